/*
 * App-wide values: an app id, the push registration id and the kinds of study screen.
 */
package com.garvito.student.tools

object Constants {
    /** The app's id at WeChat's open platform. */
    const val WX_APP_ID = "YOUR_WX_APP_ID"

    /** The device's id at the push service, sent with each login; empty while there is no push service. */
    var RegistrationId = ""

    /** What a study screen practises; the value travels as the "type" extra. */
    enum class StudyType(val value: Int) {
        READ(1),
        DUBBING(2),
        WORD(3)
    }
}
