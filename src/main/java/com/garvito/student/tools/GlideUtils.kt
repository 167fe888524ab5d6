/*
 * Loads a url or a local file path into an image view, showing one drawable both while loading and
 * on failure.
 */
package com.garvito.student.tools

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.garvito.student.R
import com.bumptech.glide.RequestManager
import java.io.File

object GlideUtils {
    fun loadImage(requestManager: RequestManager, imageView: ImageView, url: String?, @DrawableRes placeholder: Int = R.drawable.ic_default) {
        requestManager.load(url).placeholder(placeholder).error(placeholder).into(imageView)
    }

    fun loadImageForFile(requestManager: RequestManager, imageView: ImageView, path: String?, @DrawableRes placeholder: Int) {
        // A null path stays null rather than becoming a File; any other path is read as a file on
        // the device.
        requestManager.load(path?.let { File(it) }).placeholder(placeholder).error(placeholder).into(imageView)
    }
}
