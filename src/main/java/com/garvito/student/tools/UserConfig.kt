/*
 * Reads and writes the student's session values in one private preferences file. Each getter has
 * its own default, and each setter writes in the background with apply(). Java callers use the
 * @JvmStatic methods. Kotlin code can also use the name and classId properties, which go through
 * the same keys.
 */
package com.garvito.student.tools

import android.content.Context
import android.content.SharedPreferences
import com.garvito.student.app.MyApplication

/**
 * The logged-in student's session, kept in SharedPreferences.
 */
object UserConfig {
    /**
     * Looked up on every call; the application must already be set, or the !! throws.
     */
    private fun prefs(): SharedPreferences =
        MyApplication.getApp()!!.getSharedPreferences("user_config", Context.MODE_PRIVATE)

    /**
     * An empty string when no token is stored; setToken(null) removes the key, so this returns ""
     * again.
     */
    @JvmStatic
    fun getToken(): String = prefs().getString("token", "")!!

    @JvmStatic
    fun setToken(token: String?) = prefs().edit().putString("token", token).apply()

    @JvmStatic
    fun setName(name: String?) = prefs().edit().putString("name", name).apply()

    /** The student's name; setName() writes it too. */
    var name: String
        /**
         * Both accessors get new JVM names because the default setter, setName(String), would
         * clash with the setName(String?) above.
         */
        @JvmName("nameValue") get() = prefs().getString("name", "")!!
        @JvmName("setNameValue") set(value) = setName(value)

    /** The current class, as getClassId() and setClassId() have it. */
    var classId: Long
        /**
         * Renamed for the same reason: the default accessors would be getClassId() and
         * setClassId(Long), which are the methods below.
         */
        @JvmName("classIdValue") get() = getClassId()
        @JvmName("setClassIdValue") set(value) = setClassId(value)

    /** -1 until a class is chosen. */
    @JvmStatic
    fun getClassId(): Long = prefs().getLong("classId", -1)

    @JvmStatic
    fun setClassId(classId: Long) = prefs().edit().putLong("classId", classId).apply()

    /** Whether the student wants message notices; on until turned off. */
    @JvmStatic
    fun isNotice(): Boolean = prefs().getBoolean("notice", true)

    @JvmStatic
    fun setNotice(notice: Boolean) = prefs().edit().putBoolean("notice", notice).apply()

    /** Whether the privacy terms were agreed to. */
    @JvmStatic
    fun isAgree(): Boolean = prefs().getBoolean("agree", false)

    @JvmStatic
    fun setAgree(agree: Boolean) = prefs().edit().putBoolean("agree", agree).apply()

    @JvmStatic
    fun setUserHead(head: String?) = prefs().edit().putString("head", head).apply()

    /** 0 until the profile is completed. */
    @JvmStatic
    fun getConfig(): Int = prefs().getInt("config", 0)

    @JvmStatic
    fun setConfig(config: Int) = prefs().edit().putInt("config", config).apply()

    /** 1 when a phone number is bound. */
    @JvmStatic
    fun setBind(bind: Int) = prefs().edit().putInt("bind", bind).apply()
}
