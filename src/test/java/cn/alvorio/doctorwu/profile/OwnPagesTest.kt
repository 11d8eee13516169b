/*
 * Checks the user's own pages: MyAccount, SettingPage, my QR code and AboutUs. Pages without a
 * route are set as the activity's content directly, and SettingPage gets its own NavHost with
 * placeholder routes, so navigation can be read from that controller. Most tests register and log
 * in a fresh mobile first. Saved values are checked on the server through returnself, and screen
 * effects through Robolectric shadows: started intents, content resolver inserts and toasts.
 */
package cn.alvorio.doctorwu.profile

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.compose.setContent
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.BuildConfig
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.navTo
import cn.alvorio.doctorwu.ui.profile.AboutUs
import cn.alvorio.doctorwu.ui.profile.MyAccount
import cn.alvorio.doctorwu.ui.profile.setting.SettingPage
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.sharesdk.onekeyshare.OnekeyShare
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Own profile, settings, my QR code and about. MyAccount, SettingPage and AboutUs have no route: they are shown in
 * MainActivity in place of its content, with their ViewModels from the activity's Hilt graph.
 */
@RunWith(AndroidJUnit4::class)

class OwnPagesTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Starts each test logged out, since AppUserUtil's session outlives the previous test's
     * activity.
     */
    @Before fun loggedOut() = AppUserUtil.onLogOut()

    private fun t(id: Int) = Driver.text(id)
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun loggedIn(mobile: String, test: (ActivityScenario<MainActivity>) -> Unit) = Driver.start(rule).use { s ->
        Driver.registerAccount(mobile, "secret123")
        Driver.login(rule, mobile, "secret123")
        test(s)
    }

    /**
     * The nickname as the server holds it for the current token.
     */
    private fun serverName() = runBlocking { ApiCall.retrofit.returnself(null) }.data?.user_nickname

    /** Types [name] into MyAccount's name field and taps save. */
    private fun saveName(name: String) {
        Driver.field(rule, 0).performTextClearance()
        // An empty name is not typed, leaving the field cleared before save.
        if (name.isNotEmpty()) Driver.field(rule, 0).performTextInput(name)
        rule.onNodeWithText(t(R.string.save)).performClick()
        Driver.idle(rule)
    }

    private fun showMyAccount(s: ActivityScenario<MainActivity>) {
        s.onActivity { it.setContent { AppTheme { MyAccount(rememberNavController(), rememberScaffoldState()) } } }
        Driver.idle(rule)
    }

    @Test fun editedNameShowsInTheProfile() {
        loggedIn("13900001001") { s ->
            // an e-mail stored on the server beforehand, which the app's self then carries
            runBlocking { ApiCall.retrofit.updateAccountInfo("13900001001", "", 2, "me@mail.example", "") }
            // Raising this flag makes the app load self again; the await confirms the new e-mail
            // arrived.
            AppUserUtil.updateAccountState.value = true
            Driver.await(rule) { AppUserUtil.self?.user_email == "me@mail.example" }
            showMyAccount(s)
            // 女 chosen, then 拍照 asks for the camera permission, which recomposes the screen
            rule.onNodeWithText(t(R.string.female)).performClick()
            rule.onNodeWithText(t(R.string.takePhoto), substring = true).performClick()
            Driver.idle(rule)
            saveName("张三")
            Driver.await(rule) { serverName() == "张三" }
            val self = runBlocking { ApiCall.retrofit.returnself(null) }.data!!
            // Sex 1 matches the female choice, and the e-mail survives the save.
            assertEquals(1 to "me@mail.example", self.sex to self.user_email)
        }
        // A fresh start loads the profile again, so the name on the mine tab comes from the
        // server.
        Driver.start(rule).use {
            rule.onNodeWithText(t(R.string.mine)).performClick()
            Driver.await(rule) { shown("张三") }
            assertEquals("张三", AppUserUtil.self?.user_nickname)
        }
    }

    @Test fun ownProfileSendsNoEmptyOrTooLongName() = loggedIn("13900001002") { s ->
        showMyAccount(s)
        saveName("")
        saveName("一二三四五六七八九十甲乙")
        // Neither an empty nor a twelve-character name reached the server: the nickname still
        // equals the mobile.
        assertEquals("13900001002", serverName())
        // a save the server refuses shows the server's words
        AppUserUtil.usertoken = "0000"
        saveName("李四")
        Driver.await(rule) { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
    }

    @Test fun settingPageClearsCacheOpensItsPagesAndLogsOut() = loggedIn("13900001003") { s ->
        val cached = File(Driver.context.cacheDir, "page.tmp").apply { writeText("x".repeat(4096)) }
        lateinit var nav: NavHostController
        s.onActivity {
            it.setContent {
                AppTheme {
                    nav = rememberNavController()
                    // Starts at setting, with placeholder text pages for the routes it can open,
                    // so each item's target is read from nav.
                    NavHost(nav, "setting") {
                        composable("setting") { SettingPage(nav, rememberScaffoldState()) }
                        listOf("switch_account", "change_password", "account_erase", "login").forEach { r -> composable(r) { Text(r) } }
                    }
                }
            }
        }
        Driver.idle(rule)
        rule.onNodeWithText(t(R.string.clear) + t(R.string.cache)).performClick()
        Driver.await(rule) { !cached.exists() }
        for ((item, route) in listOf(t(R.string.swap) + t(R.string.account) to "switch_account",
            t(R.string.modify) + t(R.string.password) to "change_password", t(R.string.accountAdmin) to "account_erase")) {
            rule.onNodeWithText(item).performClick()
            Driver.idle(rule)
            assertEquals(route, nav.currentDestination?.route)
            // Pops back to setting on the main thread before the next item is tapped.
            s.onActivity { nav.popBackStack() }
            Driver.idle(rule)
        }
        rule.onNodeWithText(t(R.string.quit) + t(R.string.login)).performClick()
        Driver.idle(rule)
        // Confirms the logout dialog.
        rule.onNodeWithText(t(R.string.ok)).performClick()
        Driver.idle(rule)
        assertFalse(AppUserUtil.isLogged)
    }

    /** Draws the window once, as the screen would: Capturable records what it shows while it is drawn. */
    private fun drawScreen(s: ActivityScenario<MainActivity>) = s.onActivity {
        val v = it.window.decorView
        // The bitmap is sized to the decor view, so the whole window is drawn.
        v.draw(Canvas(Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)))
    }

    @Test fun myQrCodeShowsTheUserAndSavesAndShares() = loggedIn("13900001004") { s ->
        Driver.navTo(rule, s, "my_qrcode")
        assertTrue(shown("【13900001004 / 13900001004】"))
        // Counts insert statements recorded by the shadow content resolver; saving the QR image
        // adds one.
        val inserts = { shadowOf(Driver.context.contentResolver).insertStatements.size }
        val before = inserts()
        // Drawn before saving so the captured image exists when save runs.
        drawScreen(s)
        rule.onNodeWithText(t(R.string.save)).performClick()
        Driver.idle(rule)
        assertEquals(before + 1, inserts())
        // Share count taken before, so the check sees exactly one new share.
        val shares = OnekeyShare.getShown().size
        drawScreen(s)
        rule.onNodeWithText(t(R.string.share)).performClick()
        Driver.idle(rule)
        assertEquals(shares + 1, OnekeyShare.getShown().size)
        // Sharing also inserted an image, so two inserts in total.
        assertEquals(before + 2, inserts())
    }

    @Test fun aboutShowsTheVersionAndOpensPrivacyAndContract() = Driver.start(rule).use { s ->
        s.onActivity { it.setContent { AppTheme { AboutUs(rememberNavController(), rememberScaffoldState()) } } }
        Driver.idle(rule)
        assertTrue(shown("V " + BuildConfig.VERSION_NAME))
        val opened = listOf(R.string.PrivacyRule, R.string.userContract).map { id ->
            rule.onNodeWithText(t(id)).performClick()
            var started: android.content.Intent? = null
            // nextStartedActivity is consumed, so each item's result is the activity it started.
            s.onActivity { started = shadowOf(it).nextStartedActivity }
            "${started?.component?.shortClassName} ${started?.action}"
        }
        // Each item starts WebActivity with its page URL as the action.
        assertEquals(listOf(".WebActivity https://www.app.example/privacy-policy?platform=3",
            ".WebActivity https://www.app.example/user-protocol?platform=3"), opened)
    }
}
