/*
 * Follows a quality-control scan from a web page to the QC list. The account gets rights and the
 * camera, logs in, and opens the default member's web page, whose scanpaper command with
 * record_type 1 leads to the timer and the scan. A 14-pad strip shown for ten frames must produce
 * exactly one record of type 1 under the user's own member and a report intent carrying that type.
 * After that the scan purpose must be reset, and the quality_list route must show the positive-QC
 * entry.
 */
package cn.alvorio.doctorwu.scan

import android.Manifest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.CameraStandIn
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.awaitText
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.navTo
import cn.alvorio.doctorwu.scan.ScanSteps.app
import cn.alvorio.doctorwu.scan.ScanSteps.picture
import cn.alvorio.doctorwu.scan.ScanSteps.records
import cn.alvorio.doctorwu.web.WebSteps
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Quality control on the scan path: a web page asks for a positive-QC scan (scanpaper, record_type 1; QualityPage,
 * which sets the same scan_purpose, has no route), the strip is posted as a QC record of the user's own member, the
 * report opens with record_type 1, and QualityListPage (route quality_list) lists it.
 */
@RunWith(AndroidJUnit4::class)
class QcScanTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun qcScanIsPostedAsQcAndListed() {
        val mobile = "13700005104"
        // Granted before the app starts, so the scan page binds the camera without asking.
        app.grantPermissions(Manifest.permission.CAMERA)
        Driver.registerAccount(mobile, "scan1234")
        TestServer.server.grantPaperRight(mobile, 2)
        Driver.start(rule).use { scenario ->
            Driver.login(rule, mobile, "scan1234")
            // self must be loaded as well, since the QC record is expected under self's family id,
            // not just the default member's.
            Driver.await(rule) { AppUserUtil.hasInitPaperRight && AppUserUtil.defaultUser != null && AppUserUtil.self != null }
            // Tapping the default member's name on home opens its web page, and the returned
            // handle is what WebSteps sends commands through.
            val page = WebSteps.open(WebSteps.tap(rule, AppUserUtil.defaultUser!!.family_name!!))
            WebSteps.command(page, "scanpaper", JSONObject().put("record_type", 1))
            Driver.idle(rule)
            rule.onNodeWithText("立即扫描").performClick()
            Driver.idle(rule)
            CameraStandIn.show(StripPictures.strip(picture("strip14"), StripPictures.fourteenPads), 10, rule)
            // The report intent is the first sign the record was posted, so the server is read
            // only after one is queued.
            Driver.await(rule) { app.peekNextStartedActivity() != null }
            val record = records().single()
            assertEquals("1", record.record_type)
            // family_id comes back from the server as a string, hence the template on the expected
            // value.
            assertEquals("${AppUserUtil.self!!.family_id}", record.family_id)
            // The report URL rides in the action, and its tail must carry both the new record's id
            // and type 1.
            assertTrue(app.nextStartedActivity.action!!.endsWith("&record_id=${record.record_id}&record_type=1"))
            // After posting, the purpose must be back at 0.
            assertEquals(0, AppUserUtil.scan_purpose)
            Driver.navTo(rule, scenario, "quality_list")
            Driver.awaitText(rule, Driver.text(R.string.positive) + Driver.text(R.string.quality))
        }
    }
}
