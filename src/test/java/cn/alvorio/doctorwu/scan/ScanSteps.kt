/*
 * Shared steps for the scan tests. openScan registers an account, grants the camera and any
 * rights, logs in and walks home, timer and scan page, failing if no camera got bound. drawnTexts
 * renders the window onto an off-screen canvas and returns the texts the shadow canvas recorded.
 * records lists the server's records of the logged-in account, and picture names a PNG under
 * target/scan-pictures that StripPictures writes. The steps read and set global state (the
 * application shadow, AppUserUtil, CameraStandIn.bound), so each test class keeps to one account
 * and one test.
 */
package cn.alvorio.doctorwu.scan

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cn.alvorio.doctorwu.CameraStandIn
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.common.AppUserUtil
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCanvas
import java.io.File

/** The way to the scan page shared by the scan tests (one account and one test a class). */
object ScanSteps {
    /**
     * A getter, so each use fetches the shadow of the current application rather than one captured
     * when the object was first loaded.
     */
    val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * A new account holding [rights] strips of paper colour 2 (the 14-pad strip), camera allowed, logged in from home;
     * taps the scan frame on home, then "scan now" on the timer: the scan page.
     */
    fun openScan(rule: ComposeTestRule, mobile: String, rights: Int) {
        // Granted before start, so the scan page finds the camera allowed and shows no request.
        app.grantPermissions(Manifest.permission.CAMERA)
        Driver.registerAccount(mobile, "scan1234")
        if (rights > 0) TestServer.server.grantPaperRight(mobile, 2, rights)
        Driver.start(rule)
        Driver.login(rule, mobile, "scan1234")
        // Rights must be loaded before scanning, since hasPaperRight lets every kind pass until
        // they are.
        Driver.await(rule) { AppUserUtil.hasInitPaperRight && AppUserUtil.defaultUser != null }
        rule.onNodeWithContentDescription(Driver.text(R.string.scan)).performClick()
        Driver.idle(rule)
        rule.onNodeWithText("立即扫描").performClick()
        Driver.idle(rule)
        // Failing here names the broken step, instead of a later frame being shown to no camera.
        checkNotNull(CameraStandIn.bound) { "the scan page bound no camera" }
    }

    /** The texts the app's window draws (Robolectric's canvas keeps them), e.g. what DrawCropScan paints. */
    fun drawnTexts(): List<String> {
        val view = (MainActivity.activityContext as Activity).window.decorView
        // The bitmap matches the window's size; a window not yet laid out, with zero width or
        // height, makes createBitmap throw.
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        val shadow = Shadow.extract<ShadowCanvas>(canvas)
        // The history lists each drawText call on this canvas in order, and a fresh canvas per
        // call keeps earlier draws out.
        return (0 until shadow.textHistoryCount).map { shadow.getDrawnTextEvent(it).text }
    }

    /** The records of the logged-in account, as the app's HttpService reads them. */
    fun records() = runBlocking { ApiCall.retrofit.getrecordlistlist(1, 10, 0, 0, 0, 0).data.orEmpty() }

    fun picture(name: String) = File("target/scan-pictures/$name.png")
}
