/*
 * Keeps the process-wide instance in app for static access, and owns the IWXAPI handle and a list
 * of open activities that screens add and finish. onCreate sets app first and calls init only when
 * the terms were agreed on an earlier start. Until init runs, api stays null.
 */
package com.garvito.student.app

import android.Manifest
import android.app.Activity
import android.app.Application
import androidx.core.app.ActivityCompat
import com.garvito.student.tools.Constants
import com.garvito.student.tools.UserConfig
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class MyApplication : Application() {
    /**
     * Each activity appears at most once, in the order added.
     */
    private val activities = ArrayList<Activity>()

    /** WeChat's SDK, made by init(). */
    var api: IWXAPI? = null

    override fun onCreate() {
        super.onCreate()
        // Set before init, so getApp() already works while the SDKs start.
        app = this
        // A later start, the privacy terms agreed to before.
        if (UserConfig.isAgree()) init()
    }

    /** Starts the SDKs, once the user has agreed to the privacy terms. */
    fun init() {
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true)
        api!!.registerApp(Constants.WX_APP_ID)
    }

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    /** Removes the activity from the stack and finishes it; calling it twice is harmless. */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    fun finishActivity(cls: Class<*>) {
        // Iterates over a copy, because finishActivity removes from activities during the loop;
        // every open instance of cls is finished.
        for (activity in ArrayList(activities)) if (activity.javaClass == cls) finishActivity(activity)
    }

    /** Asks at once for what the app's practices need: the microphone, the camera and storage. */
    fun requestPermission(activity: Activity) {
        // The results come back to that activity's onRequestPermissionsResult with request code
        // 1000.
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000)
    }

    /** Finishes every screen of the stack, as at logout or when the privacy terms are refused. */
    fun finishAllActivity() {
        for (activity in ArrayList(activities)) finishActivity(activity)
    }

    companion object {
        @JvmField
        var app: MyApplication? = null

        /**
         * Returns null until onCreate has run.
         */
        fun getApp(): MyApplication? = app
    }
}
