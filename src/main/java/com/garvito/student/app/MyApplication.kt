package com.garvito.student.app

import android.app.Activity
import android.app.Application

class MyApplication : Application() {
    private val activities = ArrayList<Activity>()

    override fun onCreate() {
        super.onCreate()
        app = this
    }

    fun addActivity(activity: Activity) {
        if (!activities.contains(activity)) activities.add(activity)
    }

    /** Removes the activity from the stack and finishes it; calling it twice is harmless. */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    companion object {
        private var app: MyApplication? = null

        fun getApp(): MyApplication? = app
    }
}
