/*
 * Tests joining a class from JoinClassActivity, by typed code and by scanned QR code. It checks
 * the toast, the activity result, the JoinSuccessEvent and the server's class list for the login
 * token. The test instance subscribes to EventBus between setUp and tearDown and collects each
 * event. scan() plays the scanner: it takes the CaptureActivity launch the join screen asked for,
 * renders the text as a QR image, passes the file path through a system property, runs
 * CaptureActivity and feeds its result back. Native graphics mode gives real pixel storage and PNG
 * encoding for that image.
 */
package com.garvito.student.ui.activity

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.garvito.student.TestServer
import com.garvito.student.tools.event.JoinSuccessEvent
import com.google.gson.JsonPrimitive
import com.google.zxing.BarcodeFormat
import com.google.zxing.activity.CaptureActivity
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.android.synthetic.main.activity_join_class.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class JoinClassActivityTest {
    /**
     * Filled by onJoinSuccess. JUnit builds a new instance for each test, so the list starts empty
     * every time.
     */
    private val events = ArrayList<JoinSuccessEvent>()
    /**
     * The login token, used to ask the server which classes that account has joined.
     */
    private lateinit var token: String

    @Subscribe
    fun onJoinSuccess(event: JoinSuccessEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        token = TestServer.login()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // Unregistering keeps this instance from collecting events posted during later tests.
        EventBus.getDefault().unregister(this)
    }

    /**
     * In the test data, class 102 is the one that code D4E5F6 joins.
     */
    private fun joinedClass102() = TestServer.server.classIdsOf(token).contains(JsonPrimitive(102))

    @Test
    fun joinByTypedCode() {
        val activity = Robolectric.buildActivity(JoinClassActivity::class.java).setup().get()
        // Join stays disabled while the code field is empty and turns enabled once it holds text.
        assertFalse(activity.btn_join.isEnabled)
        activity.edt_code.setText("D4E5F6")
        assertTrue(activity.btn_join.isEnabled)
        activity.btn_join.performClick()
        TestServer.waitFor { activity.isFinishing }
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Exactly one event shows the join was announced once.
        assertEquals(1, events.size)
        assertTrue(joinedClass102())
    }

    @Test
    fun refusedCodeShowsTheServersMessage() {
        val activity = Robolectric.buildActivity(JoinClassActivity::class.java).setup().get()
        // ZZZZZZ is refused by the server, and the test expects the server's message as the toast.
        activity.edt_code.setText("ZZZZZZ")
        activity.btn_join.performClick()
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("班级码不存在", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertTrue(events.isEmpty())
        // Clearing the field disables the button again.
        activity.edt_code.setText("")
        assertFalse(activity.btn_join.isEnabled)
    }

    /** The scanner's answer to a camera that sees a QR code of this text. */
    private fun scan(activity: JoinClassActivity, text: String) {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CaptureActivity::class.java.name, started.intent.component!!.className)
        // The request code the join screen uses when it launches the scanner.
        assertEquals(1001, started.requestCode)
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val image = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        // A true module in matrix[x, y] becomes one black pixel in the 240-square image, every
        // other one white.
        for (x in 0 until 240) for (y in 0 until 240) image.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val file = File.createTempFile("scan", ".png")
        file.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The image path is handed to CaptureActivity through the system property named by
        // CaptureActivity.IMAGE.
        System.setProperty(CaptureActivity.IMAGE, file.path)
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, started.intent).setup().get()
        // receiveResult hands the scanner's result code and intent to the join screen, as
        // onActivityResult would.
        shadowOf(activity).receiveResult(started.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
    }

    @Test
    fun joinByScannedQrCodeAfterAskingForTheCamera() {
        val activity = Robolectric.buildActivity(JoinClassActivity::class.java).setup().get()
        // Without camera permission, tapping scan first shows an explaining dialog, and confirming
        // it leads to the permission request.
        activity.iv_scan.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1003, request.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not answer permission requests itself, so the test grants the camera
        // and calls onRequestPermissionsResult directly.
        activity.onRequestPermissionsResult(1003, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The accepted form is the prefix, then the class code after a ':'.
        scan(activity, "VICTORIA_QR_CODE_CONTENT:D4E5F6:student")
        TestServer.waitFor { activity.isFinishing }
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast())
        assertTrue(joinedClass102())
    }

    @Test
    fun qrCodeOfAnotherKindIsInvalid() {
        // With the camera already granted, the scan tap goes straight to the scanner, without the
        // dialog or the request.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(JoinClassActivity::class.java).setup().get()
        activity.iv_scan.performClick()
        // Text without the expected prefix is rejected with a toast, and the screen stays open.
        scan(activity, "https://example.com/D4E5F6")
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // the prefix without a code after a ':'
        ShadowToast.reset()
        TestServer.tap(activity.iv_scan)
        scan(activity, "VICTORIA_QR_CODE_CONTENT")
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast())
        assertFalse(joinedClass102())
    }
}
