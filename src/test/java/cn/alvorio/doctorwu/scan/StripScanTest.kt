/*
 * Runs the success path of a scan. A 14-pad strip painted in fourteenPads' colours is shown to the
 * bound camera: nine frames that must not yet post a record, then a tenth that must. The test then
 * expects the report WebActivity for the single record with project 2. It checks that the server
 * graded each pad to the level it was painted from and that it stored the record's picture.
 */
package cn.alvorio.doctorwu.scan

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.CameraStandIn
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.scan.ScanSteps.app
import cn.alvorio.doctorwu.scan.ScanSteps.picture
import cn.alvorio.doctorwu.scan.ScanSteps.records
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Home's scan frame → timer → scan: a strip in front of the camera becomes a graded record with its picture. */
@RunWith(AndroidJUnit4::class)
class StripScanTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun stripOnCameraIsPostedWithItsPictureAndTheReportOpens() {
        ScanSteps.openScan(rule, "13700005101", rights = 1)
        val pads = StripPictures.fourteenPads
        // The file is written once and shown twice, so both batches of frames are the same
        // picture.
        val strip = StripPictures.strip(picture("strip14"), pads)
        // ten frames fill the collector's ten; the flow's empty start value is none of them
        CameraStandIn.show(strip, 9, rule)
        Driver.idle(rule)
        // Nine frames are one short, so no record may exist yet.
        assertTrue(records().isEmpty())
        CameraStandIn.show(strip, 1, rule)
        Driver.await(rule) { app.peekNextStartedActivity() != null }
        val report = app.nextStartedActivity
        assertEquals(WebActivity::class.java.name, report.component?.className)
        val record = records().single()
        // The report URL rides in the action and must end with this record's id and type 0.
        assertTrue(report.action!!.endsWith("&record_id=${record.record_id}&record_type=0"))
        assertEquals("2", record.project_id)
        val detail = runBlocking { ApiCall.retrofit.getResultDetail(AppUserUtil.defaultUser!!.family_id, record.record_id!!.toInt()).data!! }
        // each pad was painted in the colour of one chart level: the server grades the posted table to that level
        assertEquals(pads.map { it.categoryId to it.name }, detail.resultlist!!.map { it.category_id to it.record_detail_value })
        // The server must also hold a non-empty picture for the record.
        assertTrue(TestServer.server.recordPicture(record.record_id!!.toInt())!!.isNotEmpty())
    }
}
