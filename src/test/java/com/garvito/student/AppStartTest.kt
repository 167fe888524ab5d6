/*
 * Starts the app on a phone, or on a landscape 800dp-wide screen when garvito.pad is true. The
 * test server comes up first, then the manifest's launcher activity, whose drawn screen is saved
 * as a PNG. The test passes when the launcher is the login screen and the file was written.
 */
package com.garvito.student

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.garvito.student.tools.UserConfig
import com.garvito.student.ui.activity.LoginActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: the backend stand-in, then the launcher activity on a phone, or on a pad with -Dgarvito.pad=true;
 * its screen goes to target/start-phone.png or target/start-pad.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun theLauncherStarts() {
        // An unset property reads as null, and null.toBoolean() is false, so the phone is the
        // default.
        val pad = System.getProperty("garvito.pad").toBoolean()
        if (pad) RuntimeEnvironment.setQualifiers("sw800dp-w1280dp-h800dp-land")
        // Reading the lazy property starts the server and points the app at it before any activity
        // runs.
        TestServer.server
        UserConfig.setAgree(true)
        val launcher = packageLauncher()
        val activity = Robolectric.buildActivity(launcher).setup().get()
        // Runs the work posted during setup, so the screen is laid out with a size before it is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target", if (pad) "start-pad.png" else "start-phone.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(activity is LoginActivity && file.length() > 0)
    }

    /** The activity that the manifest marks as the launcher. */
    @Suppress("UNCHECKED_CAST")
    private fun packageLauncher(): Class<out android.app.Activity> {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        return Class.forName(intent.component!!.className) as Class<out android.app.Activity>
    }
}
