package com.garvito.student.tools.event

/** Posted when the pieces of a recording are joined into the file at audioPath. */
class SplicingEvent(val audioPath: String)
