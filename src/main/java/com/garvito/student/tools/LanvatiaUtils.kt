/*
 * Builds recording file paths and the JSON settings text for speech evaluation, through one shared
 * instance.
 */
package com.garvito.student.tools

import android.content.Context
import org.json.JSONObject

/** The app's side of the speech engine: recording files and evaluation settings. */
class LanvatiaUtils private constructor() {
    /** A new recording file in the app's folder. */
    fun getWavFile(context: Context, name: String): String = FileUtils.getFileBasePath(context) + "/" + name + ".wav"

    fun getAudioSrc(path: String): String = path

    /** The evaluation: its kind (e.g. "en.sent.pron" for a sentence), the text to read and whether to rank. */
    fun setConfig(coreType: String, refText: String, rank: Boolean): String =
        JSONObject().put("coreType", coreType).put("refText", refText).put("rank", rank).toString()

    companion object {
        private val instance = LanvatiaUtils()

        @JvmStatic
        fun get() = instance
    }
}
