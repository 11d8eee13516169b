/*
 * Robolectric tests that tap each web link on home and on the profile tab and follow it into
 * WebActivity. opens captures the started intent through WebSteps.tap and checks the user's query
 * string from AppUserUtil. It compares the full address twice: as the intent's action, and as the
 * URL the WebView last loaded once WebSteps.open has built the activity.
 */
package cn.alvorio.doctorwu.web

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Home's and Profile's web links (issue 4): each opens WebActivity, which loads its URL with the user's parameters. */
@RunWith(AndroidJUnit4::class)
class WebLinksTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    /** Taps [text], checks the page started is WebActivity on [url] + the user's parameters (+ [tail]), and that it loads it. */
    private fun opens(text: String, url: String, tail: String = "") {
        val intent = WebSteps.tap(rule, text)
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        val params = AppUserUtil.getUrlRequestParams()
        // The params argument prints the whole string on failure; the user id must be followed by
        // another parameter and the token must come last, so any tail is added after the token.
        assertTrue(params, params.contains("userid=${AppUserUtil.getUserId()}&") && params.endsWith("usertoken=${AppUserUtil.usertoken}"))
        assertTrue(params.contains("family_id=${AppUserUtil.defaultUser!!.family_id}&"))
        // The address travels in the intent's action as url, then parameters, then tail; the about
        // page, for one, gets its version tail after the token.
        assertEquals(url + params + tail, intent.action)
        assertEquals(url + params + tail, WebSteps.webView(WebSteps.open(intent)).lastLoadedUrl)
    }

    @Test fun homeLinksOpenTheirPagesWithTheUsersParameters() {
        WebSteps.loggedIn(rule, "13900000401").use {
            opens(AppUserUtil.defaultUser!!.family_name!!, "https://web.doctor-app.example/member/list")
            // Quality control builds its query with getQcUrlRequestParams, not the shared
            // parameters, so only the started address is checked.
            assertEquals("https://web.doctor-app.example/quality-control" + AppUserUtil.getQcUrlRequestParams(), WebSteps.tap(rule, Driver.text(R.string.quality)).action)
            opens(Driver.text(R.string.projectDesc), "https://web.vendor.example/product/project-fourteen")
            Driver.await(rule) { AppUserUtil.kefu.wdfurl.isNotEmpty() }
            opens(Driver.text(R.string.onlineService), "https://web.app.example/question")
        }
    }

    @Test fun profileLinksOpenTheirPagesWithTheUsersParameters() {
        WebSteps.loggedIn(rule, "13900000402").use {
            // The profile links are on the mine tab, so the test switches there first.
            WebSteps.profile(rule)
            opens(Driver.text(R.string.myFamily), "https://web.app.example/member/list")
            opens(Driver.text(R.string.aboutUs), "https://web.app.example/about-us", "&version=4.1.16.251116")
            opens(Driver.text(R.string.setting), "https://web.app.example/setting")
        }
    }
}
