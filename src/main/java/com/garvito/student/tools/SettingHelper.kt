/*
 * Keeps string values in one private preferences file. init must run once before any read or
 * write, because prefs is lateinit and throws until then.
 */
package com.garvito.student.tools

import android.content.Context
import android.content.SharedPreferences

/** Values kept on the device by key (WeChat's tokens and account), in SharedPreferences. */
class SettingHelper private constructor() {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context): SettingHelper {
        // The application context is used, so the shared instance holds no activity.
        prefs = context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
        return this
    }

    /** The value, or "" when none is kept. */
    fun getStringValue(key: String): String = prefs.getString(key, "") ?: ""

    /**
     * apply writes in the background; a null value removes the key, so a later read gives "".
     */
    fun saveValue(value: String?, key: String) = prefs.edit().putString(key, value).apply()

    fun removeValue(key: String) = prefs.edit().remove(key).apply()

    companion object {
        private val instance = SettingHelper()

        fun get(): SettingHelper = instance
    }
}
