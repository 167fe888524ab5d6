package com.garvito.student.tools

object Constants {
    /** The app's id at WeChat's open platform. */
    const val WX_APP_ID = "YOUR_WX_APP_ID"

    /** What a study screen practises; the value travels as the "type" extra. */
    enum class StudyType(val value: Int) {
        READ(1),
        DUBBING(2),
        WORD(3)
    }
}
