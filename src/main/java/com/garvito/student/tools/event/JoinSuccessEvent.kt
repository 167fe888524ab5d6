package com.garvito.student.tools.event

/** Posted when the student has joined a class, so the screens showing class data reload. */
class JoinSuccessEvent
