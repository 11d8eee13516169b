/*
 * Checks the refusal path of a scan. The account reaches the scan page holding no paper rights, a
 * 14-pad strip is shown to the camera for ten frames, and the latest toast must be the no-rights
 * warning. After the main clock is moved past the warning's delay, home's scan button must be
 * back, no activity may have started and the server must hold no records.
 */
package cn.alvorio.doctorwu.scan

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.CameraStandIn
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.scan.ScanSteps.app
import cn.alvorio.doctorwu.scan.ScanSteps.picture
import cn.alvorio.doctorwu.scan.ScanSteps.records
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** A strip whose kind the account holds no paper rights for: warned, back home, nothing posted. */
@RunWith(AndroidJUnit4::class)
class NoPaperRightScanTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun stripWithoutRightsIsRefusedWithTheWarning() {
        // rights = 0 skips the grant in openScan, so the account holds none for the strip's
        // colour.
        ScanSteps.openScan(rule, "13700005103", rights = 0)
        CameraStandIn.show(StripPictures.strip(picture("strip14"), StripPictures.fourteenPads), 10, rule)
        assertEquals(Driver.text(R.string.paperNoRight), ShadowToast.getTextOfLatestToast())
        // the warning stays two seconds before the page closes
        rule.mainClock.advanceTimeBy(2_500)
        Driver.idle(rule)
        rule.onNodeWithContentDescription(Driver.text(R.string.scan)).assertExists()
        // peek leaves the queue as it is; null means neither a report nor any other activity was
        // opened.
        assertNull(app.peekNextStartedActivity())
        assertTrue(records().isEmpty())
    }
}
