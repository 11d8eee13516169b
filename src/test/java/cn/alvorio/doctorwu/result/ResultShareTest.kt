/*
 * Drives one share from a record's detail page end to end. A new account gets paper rights, posts
 * a record and opens its detail. The test then registers an in-memory stream for the first
 * MediaStore image URI, so the JPEG the app writes lands in a byte array. After the share tap it
 * waits for OnekeyShare to report a shown panel. It then checks the panel's text, the single
 * MediaStore insert and its MIME type, the JPEG bytes written, and that the panel points at a .jpg
 * path.
 */
package cn.alvorio.doctorwu.result

import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.newAccount
import cn.alvorio.doctorwu.openRecordDetail
import cn.alvorio.doctorwu.postRecord
import cn.sharesdk.onekeyshare.OnekeyShare
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.graphics.Bitmap
import android.graphics.Canvas

/** Share on a record's detail: the screen as last drawn is captured, saved to MediaStore and handed to the share panel. */
@RunWith(AndroidJUnit4::class)
class ResultShareTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    @Test fun shareSavesTheCapturedScreenAndHandsItToTheSharePanel() {
        Driver.newAccount(rule, "13800007104").use { scenario ->
            Driver.await(rule) { (AppUserUtil.defaultUser?.family_id ?: 0) != 0 }
            TestServer.server.grantPaperRight("13800007104", 2)
            Driver.postRecord(AppUserUtil.defaultUser!!.family_id)
            Driver.openRecordDetail(rule, scenario, "白细胞、蛋白质")
            val picture = java.io.ByteArrayOutputStream()
            val resolver = shadowOf(Driver.context.contentResolver)
            // The app's write to the image it inserts goes to this buffer; the URI takes row id 1,
            // so it matches only while the insert is the first, which the single-insert assertion
            // below also holds.
            resolver.registerOutputStream(android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture)
            // a phone draws the screen before anyone taps it; Robolectric draws only when asked
            scenario.onActivity { val v = it.window.decorView; v.draw(Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888))) }
            rule.onNodeWithContentDescription("share").performClick()
            // The share completes after the click returns, so the test polls until a panel has
            // been shown rather than reading the list at once.
            Driver.await(rule) { OnekeyShare.getShown().isNotEmpty() }
            val shared = OnekeyShare.getShown().last()
            assertEquals("#分享二维码图片#", shared.text)
            // single fails on zero or several inserts, so a second saved copy of the capture is
            // caught as well as a missing one.
            val saved = resolver.insertStatements.single()
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
            assertEquals("image/jpeg", saved.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
            val jpeg = picture.toByteArray()
            // A JPEG stream starts with the bytes FF D8, so an empty buffer, or one holding some
            // other format, fails here.
            assertTrue(jpeg.size > 2 && jpeg[0] == 0xFF.toByte() && jpeg[1] == 0xD8.toByte())
            assertTrue(shared.imagePath!!.endsWith(".jpg"))
        }
    }
}
