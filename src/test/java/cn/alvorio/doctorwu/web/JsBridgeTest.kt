/*
 * Each test logs a new account in with WebSteps, opens the member-list WebActivity from Home's
 * title and sends bridge commands with WebSteps.command. It then checks what they change: Home's
 * navigation, AppUserUtil state, started intents, MediaStore inserts, the JavaScript evaluated
 * back into the page, or WeChat SDK log lines. Whatever a page would already have done on the
 * server, such as switching the account, saving the profile or adding a member, is done first
 * through ApiCall.retrofit, and its answer becomes the command's payload. Permissions are granted
 * or denied on the application before the login, since commands that lack them are sent to
 * PermissionActivity instead.
 */
package cn.alvorio.doctorwu.web

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.provider.MediaStore
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.PermissionActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.Global
import cn.alvorio.doctorwu.awaitText
import cn.alvorio.doctorwu.navController
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.Robolectric
import cn.alvorio.doctorwu.wxapi.WXPayEntryActivity
import cn.sharesdk.onekeyshare.OnekeyShare
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp

/** The `Android` JS bridge (issue 4): each command a page sends reaches its effect in the app. */
@RunWith(AndroidJUnit4::class)
class JsBridgeTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    private val app get() = WebSteps.app

    /** The member-list page that Home's title opens. */
    private fun memberPage() = WebSteps.open(WebSteps.tap(rule, AppUserUtil.defaultUser!!.family_name!!))

    @Test fun scanPaperOpensTheTimer() {
        app.grantPermissions(Manifest.permission.CAMERA)
        WebSteps.loggedIn(rule, "13900000411").use { scenario ->
            val page = memberPage()
            // record_type 1 must end up as AppUserUtil.scan_purpose, checked below.
            WebSteps.command(page, "scanpaper", JSONObject().put("record_type", 1))
            Driver.idle(rule)
            // The page closes itself and Home moves to the scan_timer route.
            assertTrue(page.isFinishing)
            assertEquals(1, AppUserUtil.scan_purpose)
            assertEquals("scan_timer", Driver.navController(scenario).currentDestination?.route)
        }
    }

    @Test fun switchAccountTypeMakesTheUserAnInstitution() {
        WebSteps.loggedIn(rule, "13900000413").use {
            val page = memberPage()
            val oldToken = AppUserUtil.usertoken
            // the page switches on the server, then hands the answer to the app
            val answer = runBlocking { ApiCall.retrofit.switchAccount(1) }.data!!
            // serializeNulls keeps null fields as JSON null instead of dropping them, so the
            // payload holds every field of the answer; mechanism 1 is added beside them.
            val p = JSONObject(GsonBuilder().serializeNulls().create().toJson(answer)).put("mechanism", 1)
            WebSteps.command(page, "switchaccounttype", p)
            Driver.idle(rule)
            // the session bootstrap runs again and, for an institution, loads its info
            Driver.await(rule) { AppUserUtil.appInfo.app_type == 2 && !AppUserUtil.switchAccountState.value }
            assertTrue(AppUserUtil.isInstitutionalUser)
            assertEquals(answer.self.user_usertoken, AppUserUtil.usertoken)
            // The app now uses the token from the switch answer, not the one it had before.
            assertTrue(AppUserUtil.usertoken != oldToken)
            assertEquals("13900000413", AppUserUtil.appInfo.user_mobile)
            assertEquals("2", AppUserUtil.self!!.user_from_appid)
            WebSteps.profile(rule)
            // The profile shows agencyScan once the user is an institution.
            Driver.awaitText(rule, Driver.text(R.string.agencyScan))
            assertTrue(AppUserUtil.isLogged)
        }
    }

    @Test fun changeSelfShowsTheNewName() {
        WebSteps.loggedIn(rule, "13900000414").use {
            val page = memberPage()
            val self = runBlocking { ApiCall.retrofit.updateAccountInfo("Wu Lan", "1990-01-01", 2, "", "") }.data!!
            // The server's updated self is sent as the payload, and the new name must reach both
            // AppUserUtil and the profile page.
            WebSteps.command(page, "changeself", JSONObject(Gson().toJson(self)))
            Driver.idle(rule)
            assertEquals("Wu Lan", AppUserUtil.self?.username)
            WebSteps.profile(rule)
            rule.onNodeWithText("Wu Lan").assertExists()
        }
    }

    @Test fun setDefaultMemberShowsItOnHome() {
        WebSteps.loggedIn(rule, "13900000415").use {
            val page = memberPage()
            val member = runBlocking { ApiCall.retrofit.addUser("Li Na", "", "2001-02-03", "160", "50", 1, "", null) }.data!!.family
            // The new member is sent under family_data; it becomes the default and its name
            // appears on Home.
            WebSteps.command(page, "setdefaultmember", JSONObject().put("family_data", JSONObject(Gson().toJson(member))))
            Driver.idle(rule)
            assertEquals(member.family_id, AppUserUtil.defaultUser?.family_id)
            rule.onNodeWithText("Li Na").assertExists()
        }
    }

    /** `tel` dials the number, `print` hands the record's printable page to the system. */
    @Test fun telDialsAndPrintOpensTheRecord() {
        WebSteps.loggedIn(rule, "13900000416").use {
            val page = memberPage()
            WebSteps.command(page, "tel", JSONObject().put("phone_number", "4008001234"))
            // Each command starts a VIEW intent, read from the page's shadow in the order the
            // intents were started.
            val dial = shadowOf(page).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, dial.action)
            assertEquals(Uri.parse("tel:4008001234"), dial.data)
            WebSteps.command(page, "print", JSONObject().put("url", "https://web.app.example/urine-record/print?record_id=7"))
            val print = shadowOf(page).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, print.action)
            assertEquals(Uri.parse("https://web.app.example/urine-record/print?record_id=7"), print.data)
        }
    }

    @Test fun selectPhotoSendsThePickedPictureToThePage() {
        // Granted before login, so selectphoto goes straight to the picker and not to
        // PermissionActivity.
        app.grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        WebSteps.loggedIn(rule, "13900000420").use {
            val page = memberPage()
            WebSteps.command(page, "selectphoto")
            Driver.idle(rule)
            val picker = shadowOf(page).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_PICK_IMAGES, picker.intent.action)
            // A real 400 by 300 PNG file, so the app has a picture to decode.
            val photo = File.createTempFile("photo", ".png").apply { ImageIO.write(BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", this) }
            shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
            val picked = WebSteps.webView(page).lastEvaluatedJavascript
            // The page receives a JPEG data URL even though the picked file is a PNG.
            assertTrue(picked.startsWith("javascript:CallJS('SelectPhoto','data:image/jpeg;base64,"))
            // selectcamera: the camera's photo, stored in MediaStore, reaches the page the same way
            val stored = java.io.ByteArrayOutputStream()
            val images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            // Robolectric numbers inserted rows itself: whichever row the photo's entry gets, its bytes land in `stored`
            (1L..9L).forEach { shadowOf(page.contentResolver).registerOutputStream(android.content.ContentUris.withAppendedId(images, it), stored) }
            app.grantPermissions(Manifest.permission.CAMERA)
            WebSteps.command(page, "selectcamera")
            val camera = shadowOf(page).nextStartedActivityForResult
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
            // The camera's answer is a bitmap in the data extra.
            shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)))
            val shot = WebSteps.webView(page).lastEvaluatedJavascript
            assertTrue(shot != picked && shot.startsWith("javascript:CallJS('SelectPhoto','data:image/jpeg;base64,"))
            // The page's data URL must contain the Base64 of exactly the bytes written to
            // MediaStore, encoded without line breaks.
            assertTrue(stored.size() > 0 && shot.contains(android.util.Base64.encodeToString(stored.toByteArray(), android.util.Base64.NO_WRAP)))
        }
    }

    /** screenshot saves the page to Pictures; share saves it the same way and shows the share panel with that picture. */
    @Test fun screenshotAndShareSaveThePageToPictures() {
        app.grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        WebSteps.loggedIn(rule, "13900000410").use {
            val page = memberPage()
            WebSteps.command(page, "screenshot")
            // single() asserts that screenshot made exactly one insert.
            val saved = shadowOf(page.contentResolver).insertStatements.single()
            // The screenshot is inserted into the external images table as a JPEG under Pictures.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.uri)
            assertEquals("image/jpeg", saved.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
            assertEquals(Environment.DIRECTORY_PICTURES, saved.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
            // The count is taken before sharing, so the check below sees exactly one new share
            // panel.
            val shares = OnekeyShare.getShown().size
            WebSteps.command(page, "share")
            // share inserts a second picture of its own.
            assertEquals(2, shadowOf(page.contentResolver).insertStatements.size)
            assertEquals(shares + 1, OnekeyShare.getShown().size)
            val picture = File(OnekeyShare.getShown().last().imagePath!!)
            // The share panel's image path must point to a file that reads as a picture.
            assertTrue(ImageIO.read(picture).width > 0)
        }
    }

    /** No WeChat on this machine: each command reaches the SDK with its app id, which finds no WeChat and opens nothing. */
    @Test fun weChatCommandsReachTheSdk() {
        WebSteps.loggedIn(rule, "13900000417").use {
            val page = memberPage()
            // startWxKf is called only once the customer-service config has loaded.
            Driver.await(rule) { AppUserUtil.kefu.wdfurl.isNotEmpty() }
            // Clearing the log first means the counts below include only these commands.
            ShadowLog.clear()
            WebSteps.bridge(page).startWxKf()
            WebSteps.command(page, "customercare", JSONObject().put("appid", "wx0000000000000001").put("url", "https://work.weixin.example/kf/1"))
            WebSteps.command(page, "miniprogram", JSONObject().put("appId", "wx0000000000000002").put("originalId", "gh_0123456789ab").put("path", "pages/index"))
            WebSteps.command(page, "payment", JSONObject().put("appid", "wx0000000000000003").put("partnerid", "1900000109")
                .put("prepayid", "wx201410272009395522657a690389285100").put("noncestr", "5K8264ILTKCH16CQ").put("timestamp", "1412000000").put("sign", "C380BEC2BFD727A4B6845133519F3AD6"))
            Driver.idle(rule)
            val sdk = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").map { it.msg }
            // Each of these app ids must appear in an SDK init line.
            for (appId in listOf(Global.WX_APPID, "wx0000000000000001", "wx0000000000000002"))
                assertTrue(appId, sdk.any { it.startsWith("<init>, appId = $appId,") })
            // With no WeChat installed, the SDK logs one failed registration and two failed
            // requests.
            assertEquals(1, sdk.count { it.startsWith("register app failed") })
            assertEquals(2, sdk.count { it.startsWith("sendReq failed") })
            // Nothing is started and the page stays open.
            assertNull(shadowOf(page).nextStartedActivity)
            assertFalse(page.isFinishing)
        }
    }

    /** Commands that need the camera or the photos first ask for it; bad or unknown commands change nothing; goback closes. */
    @Test fun commandsAskForTheirPermissionsAndIgnoreBadInput() {
        // All three are denied so that every command below is sent to PermissionActivity first.
        app.denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        WebSteps.loggedIn(rule, "13900000418").use { scenario ->
            val page = memberPage()
            for ((command, target) in listOf("scanpaper" to "camera", "scancode" to "camera", "selectcamera" to "camera",
                    "selectphoto" to "storage", "screenshot" to "storage")) {
                // One payload serves all five commands.
                WebSteps.command(page, command, JSONObject().put("record_type", 0))
                val asked = shadowOf(page).nextStartedActivity
                // The command name is the assertion message, so a failure names the command.
                assertEquals(command, PermissionActivity::class.java.name, asked?.component?.className)
                assertEquals(command, target, asked.getStringExtra("target"))
            }
            Driver.idle(rule)
            // No command went further: Home is still on its home route.
            assertEquals("home", Driver.navController(scenario).currentDestination?.route)
            // Malformed JSON and an unknown command neither log the user out nor close the page.
            WebSteps.bridge(page).receiveData("{not json")
            WebSteps.command(page, "fly")
            assertTrue(AppUserUtil.isLogged)
            assertFalse(page.isFinishing)
            // goback is the one command here that closes the page.
            WebSteps.command(page, "goback")
            assertTrue(page.isFinishing)
        }
    }

    /** WebActivity itself: tel: links (tel:number or tel://number) dial, other links load in place, downloads go to the DownloadManager, WeChat's pay answers reach the page; no secure page takes plain-HTTP content. */
    @Test fun webActivityDialsLoadsDownloadsAndPassesPayResults() {
        WebSteps.loggedIn(rule, "13900000419").use {
            val page = memberPage()
            val web = WebSteps.webView(page)
            val view = page.findViewById<android.webkit.WebView>(R.id.webView)
            assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "tel://4008001234"))
            val dial = shadowOf(page).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, dial.action)
            assertEquals(Uri.parse("tel:4008001234"), dial.data)
            assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "tel:4008005678"))
            assertEquals(Uri.parse("tel:4008005678"), shadowOf(page).nextStartedActivity.data)
            // The view never loads plain-HTTP content into an HTTPS page.
            assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, view!!.settings.mixedContentMode)
            // An ordinary link is also reported as handled, and it is loaded into the same view.
            assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "https://web.app.example/member/detail?id=3"))
            assertEquals("https://web.app.example/member/detail?id=3", web.lastLoadedUrl)
            // A download goes to the DownloadManager, titled with the file name from the
            // Content-Disposition header.
            web.downloadListener.onDownloadStart("https://web.app.example/files/report.pdf", "Mozilla/5.0", "attachment; filename=report.pdf", "application/pdf", 1024)
            val downloads = shadowOf(page.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
            assertEquals(1, downloads.requestCount)
            // The request's id is not known here, so ids 0 to 9 are tried and the first present
            // one is used.
            val request = shadowOf((0L..9L).firstNotNullOf { downloads.getRequest(it) })
            assertEquals(Uri.parse("https://web.app.example/files/report.pdf"), request.uri)
            assertEquals("report.pdf", request.title)
            // WeChat's pay answers, delivered to WXPayEntryActivity as WeChat delivers them
            for ((code, toast) in listOf(0 to R.string.paySucc, -2 to R.string.payFail)) {
                // The message targets the app's WXPayEntryActivity and carries a PayResp written
                // into its bundle.
                val answer = MMessageActV2.Args().apply {
                    targetPkgName = page.packageName
                    targetClassName = WXPayEntryActivity::class.java.name
                    bundle = android.os.Bundle().also { PayResp().apply { errCode = code }.toBundle(it) }
                }
                MMessageActV2.send(page, answer)
                // send starts an activity on the application. That intent, given the token extra,
                // is what builds WXPayEntryActivity below.
                val delivered = app.nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, delivered).setup().get()
                Driver.idle(rule)
                // The errCode reaches the page as a Payment callback, the matching toast shows,
                // and the entry activity finishes.
                assertEquals("javascript:CallJS('Payment','$code')", web.lastEvaluatedJavascript)
                assertEquals(Driver.text(toast), ShadowToast.getTextOfLatestToast())
                assertTrue(entry.isFinishing)
            }
        }
    }
}
