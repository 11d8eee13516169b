/*
 * Drives HuaweiCaptureActivity with no camera. barcode draws a CODE 128 picture with ZXing, show
 * decodes it with the HMS scan kit, and deliver passes the scans to the RemoteView's private
 * result callback, the entry the camera view itself uses. One test follows the institution's
 * agency scan from the profile to the camera-scan page, and one returns a code into a page's
 * JavaScript. The third covers the activity's own rules for empty results, typed input, the back
 * button and the flash.
 */
package cn.alvorio.doctorwu.web

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Looper
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.HuaweiCaptureActivity
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.switchToInstitution
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack
import com.huawei.hms.hmsscankit.OnResultCallback
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The barcode capture (issue 4): a code the camera sees goes back to whoever asked, and on to the camera-scan page. */
@RunWith(AndroidJUnit4::class)
class CaptureTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    /** A CODE 128 barcode picture of [code], black on white, as ZXing draws it. */
    private fun barcode(code: String): Bitmap {
        // Asks for a 600 by 200 matrix; the sizes used below are read back from the matrix itself.
        val matrix = MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, 600, 200)
        // Pixels are filled row by row: index i is column i % width and row i / width, so with
        // width 600, index 601 is column 1 of row 1. A set module becomes opaque black and any
        // other pixel becomes white (-1).
        val pixels = IntArray(matrix.width * matrix.height) { i -> if (matrix[i % matrix.width, i / matrix.width]) 0xff000000.toInt() else -1 }
        return Bitmap.createBitmap(matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
            .apply { setPixels(pixels, 0, matrix.width, 0, 0, matrix.width, matrix.height) }
    }

    /** What a phone's camera view does when [picture] is in front of it: decodes it and hands the codes to its result callback. */
    private fun show(capture: HuaweiCaptureActivity, picture: Bitmap) =
        deliver(capture, ScanUtil.decodeWithBitmap(capture, picture, HmsScanAnalyzerOptions.Creator().create()))

    /**
     * Whatever show decodes, including no result at all, is passed to the callback unchanged.
     */
    private fun deliver(capture: HuaweiCaptureActivity, scans: Array<HmsScan>?) {
        // single() fails the test unless the rim layout holds exactly one RemoteView.
        val view = capture.requireViewById<FrameLayout>(R.id.rim).children.filterIsInstance<RemoteView>().single()
        // The callback is a private field of RemoteView, read by reflection so the test can call
        // it as the camera view would.
        val callback = RemoteView::class.java.getDeclaredField("resultCallback").apply { isAccessible = true }.get(view) as OnResultCallback
        callback.onResult(scans)
    }

    private fun capture() = Robolectric.buildActivity(HuaweiCaptureActivity::class.java).setup().get()

    @Test fun agencyScanOpensTheCameraScanPageWithTheCode() {
        WebSteps.app.grantPermissions(Manifest.permission.CAMERA)
        WebSteps.loggedIn(rule, "13900000421").use { scenario ->
            Driver.switchToInstitution(rule, scenario)
            WebSteps.profile(rule)
            rule.onNodeWithText(Driver.text(R.string.agencyScan)).performClick()
            rule.waitForIdle()
            lateinit var main: MainActivity
            scenario.onActivity { main = it }
            val asked = shadowOf(main).nextStartedActivityForResult
            // The result comes back under this request code in receiveResult below.
            assertEquals(10087, asked.requestCode)
            // Built from the app's own intent, so the capture activity sees the extras
            // MainActivity put in it.
            val capture = Robolectric.buildActivity(HuaweiCaptureActivity::class.java, asked.intent).setup().get()
            show(capture, barcode("6901234567892"))
            // A decoded code ends the capture at once.
            assertTrue(capture.isFinishing)
            // Hands the capture's result back to MainActivity as the system would; the page this
            // starts is what gets checked.
            val page = WebSteps.started { shadowOf(main).receiveResult(asked.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent) }
            assertEquals(WebActivity::class.java.name, page.component?.className)
            // The page address is the camera-scan path, then the user's request parameters, then
            // the scanned code as barCode.
            assertEquals("https://web.clinic.example/camera-scan" + AppUserUtil.getUrlRequestParams() + "&barCode=6901234567892", page.action)
        }
    }

    /** A page's `scancode`: the code comes back into the page, quoted safely for its JavaScript. */
    @Test fun pageScanCodeHandsTheCodeToThePage() {
        WebSteps.app.grantPermissions(Manifest.permission.CAMERA)
        WebSteps.loggedIn(rule, "13900000422").use {
            val page = WebSteps.open(WebSteps.tap(rule, AppUserUtil.defaultUser!!.family_name!!))
            WebSteps.command(page, "scancode")
            val asked = shadowOf(page).nextStartedActivityForResult
            assertEquals(HuaweiCaptureActivity::class.java.name, asked.intent.component?.className)
            val capture = Robolectric.buildActivity(HuaweiCaptureActivity::class.java, asked.intent).setup().get()
            // The Kotlin literal is AB'12 followed by one backslash. The expected script shows the
            // quote prefixed with a backslash and the backslash doubled, so the string stays
            // intact inside the single-quoted argument.
            show(capture, barcode("AB'12\\"))
            shadowOf(page).receiveResult(asked.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
            assertEquals("javascript:CallJS('BarCode','AB\\'12\\\\')", WebSteps.webView(page).lastEvaluatedJavascript)
        }
    }

    /**
     * Empty results keep scanning; a typed code is returned; an empty typed code only warns; back returns nothing. Once
     * the light is usable, the flash button switches it on and off with its icon.
     */
    @Test fun captureReturnsOnlyARealCode() {
        val scanning = capture()
        // Three non-results follow: an empty array, a scan with an empty value, and an all-white
        // picture with no code in it. None of them may end the capture.
        deliver(scanning, arrayOf())
        deliver(scanning, arrayOf(HmsScan("")))
        show(scanning, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(-1) })
        assertFalse(scanning.isFinishing)
        // The same RemoteView is looked up again so its private light callback can report the
        // light as usable before the flash button is tapped.
        val view = scanning.requireViewById<FrameLayout>(R.id.rim).children.filterIsInstance<RemoteView>().single()
        (RemoteView::class.java.getDeclaredField("lightVisibleCallBack").apply { isAccessible = true }.get(view) as OnLightVisibleCallBack).onVisibleChanged(true)
        val flash = scanning.requireViewById<ImageView>(R.id.flush_btn)
        flash.performClick()
        // The light state and the button's icon are checked together after each tap.
        assertEquals(true to R.drawable.flashlight_on, view.lightStatus to shadowOf(flash.drawable).createdFromResId)
        flash.performClick()
        assertEquals(false to R.drawable.flashlight_off, view.lightStatus to shadowOf(flash.drawable).createdFromResId)

        val typing = capture()
        typing.requireViewById<android.view.View>(R.id.tv_input).performClick()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The toast is posted through the main looper, so the looper is run before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast())
        assertFalse(typing.isFinishing)
        typing.requireViewById<android.view.View>(R.id.tv_input).performClick()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText("20240101")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(typing.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(typing).resultCode)
        // The typed code comes back with RESULT_OK under the barCode extra.
        assertEquals("20240101", shadowOf(typing).resultIntent.getStringExtra("barCode"))

        val leaving = capture()
        leaving.requireViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(leaving.isFinishing)
        // Back ends the capture with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leaving).resultCode)
    }
}
