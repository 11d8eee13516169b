/*
 * Shows three bad frames in turn on one scan page: an empty grey table, an all-black picture and a
 * strip turned 15 degrees. Each is paired with the tip string it must make the scan page draw. The
 * tips are read from the canvas history by ScanSteps.drawnTexts after each batch of frames. At the
 * end no activity may have started and no record may exist.
 */
package cn.alvorio.doctorwu.scan

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.CameraStandIn
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.scan.ScanSteps.app
import cn.alvorio.doctorwu.scan.ScanSteps.picture
import cn.alvorio.doctorwu.scan.ScanSteps.records
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The scan page with no readable strip in front of the camera: the tip of each error code (2 no strip, 4 too dark, 1 tilted), nothing posted. */
@RunWith(AndroidJUnit4::class)
class NoStripScanTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun eachErrorShowsItsTipAndNothingIsPosted() {
        // One right is granted, so a refusal here comes from the pictures and not from missing
        // paper rights.
        ScanSteps.openScan(rule, "13700005102", rights = 1)
        val tips = listOf(
            StripPictures.empty(picture("grey")) to R.string.scan_tips_2,
            StripPictures.empty(picture("black"), grey = 0) to R.string.scan_tips_4,
            StripPictures.strip(picture("tilted"), StripPictures.fourteenPads, tiltDegrees = 15.0) to R.string.scan_tips_1)
        for ((file, tip) in tips) {
            // Three frames per picture, against the ten StripScanTest shows to get a record.
            CameraStandIn.show(file, 3, rule)
            Driver.idle(rule)
            // DrawCropScan draws the tip on its canvas
            assertTrue(Driver.text(tip) in ScanSteps.drawnTexts())
        }
        // Extra idle passes let any late posting finish before the final checks, so an absence is
        // not just an unfinished request.
        Driver.idle(rule, 3)
        assertNull(app.peekNextStartedActivity())
        assertTrue(records().isEmpty())
    }
}
