package com.garvito.student.tools.event

/** Posted by a screen (className: its simple name) after a change that the home and study tabs show. */
class UpdateEvent(val className: String?)
