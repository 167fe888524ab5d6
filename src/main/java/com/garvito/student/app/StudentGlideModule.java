package com.garvito.student.app;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/** Makes Glide generate GlideApp. */
@GlideModule
public final class StudentGlideModule extends AppGlideModule {
}
