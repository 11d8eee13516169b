/*
 * Drives the learning feed through MainActivity against the test server. Each test starts the app
 * logged out and may first register and log in an account. It then navigates to the learning route
 * and waits for the first news title before running its body. Outcomes of clicks are reported by
 * tap as a string: an activity started, a new route, or the web_view route with its page title and
 * the URLs its WebViews loaded, after which tap presses back. WebView checks read Robolectric
 * shadows, so they see what the app asked to load rather than rendered pages. Favourites are read
 * straight from the server with the app's Retrofit service.
 */
package cn.alvorio.doctorwu.learning

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.navController
import cn.alvorio.doctorwu.navTo
import org.junit.Assert.assertEquals
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.ui.route.fromJson
import org.junit.Assert.assertTrue
import kotlinx.coroutines.runBlocking
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.swipeDelete
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The learning feed (route learning) and the news page it opens (route web_view), on the stand-in's data file. */
@RunWith(AndroidJUnit4::class)
class LearningTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    /**
     * AppUserUtil keeps its session across activities and tests, so each test starts logged out;
     * feed without a mobile relies on this for the logged-out banner case.
     */
    @Before fun loggedOut() = AppUserUtil.onLogOut()

    /** Starts the app, logs [mobile] in when given, opens the feed and waits for its tabs. */
    private fun feed(mobile: String? = null, test: (ActivityScenario<MainActivity>) -> Unit) = Driver.start(rule).use { s ->
        if (mobile != null) {
            // The account must exist on the server with this password before the login form can
            // succeed.
            Driver.registerAccount(mobile, "secret123")
            Driver.login(rule, mobile, "secret123")
        }
        Driver.navTo(rule, s, "learning")
        // This title is in the first tab's list, so seeing it means the feed data has arrived and
        // tabs are built.
        Driver.await(rule) { shown("读懂尿常规化验单") }
        test(s)
    }

    /**
     * Fetching all matches returns false on absence instead of throwing as assertExists would, and
     * tolerates the same text appearing more than once.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun webViews(s: ActivityScenario<MainActivity>): List<WebView> {
        val found = ArrayList<WebView>()
        // Depth-first walk over the view tree; a WebView is collected without descending into its
        // children.
        fun walk(v: View) { if (v is WebView) found += v else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) } }
        // onActivity runs the walk on the main thread and returns after it, so found is complete
        // when returned.
        s.onActivity { walk(it.window.decorView) }
        return found
    }

    @Test fun showsNewsTypesAsTabsWithTheirNewsAndTheFourTiles() = feed { s ->
        assertTrue(shown("健康科普") && shown("视频课堂") && shown("直播讲座") && !shown("旧栏目"))
        // Only the first tab's news is listed at first; the third title belongs to another tab and
        // appears only after its tab is clicked.
        assertTrue(shown("留取晨尿的正确方法") && shown("尿蛋白阳性一定是肾病吗") && !shown("试纸检测操作演示"))
        rule.onNodeWithText("视频课堂").performClick()
        Driver.await(rule) { shown("试纸检测操作演示") }
        rule.onNodeWithText("直播讲座").performClick()
        Driver.await(rule) { shown("肾友会：慢性肾病的居家监测") }
        // The four tiles are the first four clickable nodes with an empty content description;
        // each tap ends back on learning because tap presses back after a web page.
        val tiles = (0..3).map { tap(s, rule.onAllNodes(hasClickAction() and hasContentDescription(""))[it]) }
        assertEquals(listOf(
            "learning <- web_view ${Driver.text(R.string.hearthyQA)} [https://portal.clinic.example/yaoqing/help?from=app]",
            "learning <- web_view ${Driver.text(R.string.tutorial)} [https://www.clinic.example/course-14/tutorial]",
            "learning <- web_view ${Driver.text(R.string.hearthySheets)} [https://portal.clinic.example/yaoqing/survey?from=app]",
            "learning <- web_view ${Driver.text(R.string.hearthyBaodian)} [https://portal.clinic.example/yaoqing/baodian]"), tiles)
    }

    @Test fun newsItemOpensWithItsContent() = feed { s ->
        rule.onNodeWithText("留取晨尿的正确方法").performClick()
        // lastLoadDataWithBaseURL is set when a page is loaded from an HTML string, which is how
        // the news body reaches the WebView.
        Driver.await(rule) { webViews(s).any { shadowOf(it).lastLoadDataWithBaseURL != null } }
        assertTrue(shown("留取晨尿的正确方法"))
        val html = webViews(s).mapNotNull { shadowOf(it).lastLoadDataWithBaseURL?.data }
        // The loaded HTML list is the failure message, so a miss shows what the page actually
        // received.
        assertTrue(html.toString(), html.any { "中段尿" in it })
    }

    /** What a tap on [node] led to: the activity started, the route, or the web page opened (then left again) and the URL it loaded. */
    private fun tap(s: ActivityScenario<MainActivity>, node: SemanticsNodeInteraction): String {
        node.performClick()
        // Lets navigation and any startActivity settle before the three outcomes are checked.
        Driver.idle(rule)
        var started: android.content.Intent? = null
        // nextStartedActivity removes the intent from the shadow's queue, so each tap sees only
        // the activity it started itself.
        s.onActivity { started = shadowOf(it).nextStartedActivity }
        // For web activities the action carries the page URL, so class name plus action identifies
        // both screen and page.
        started?.let { return "${it.component?.shortClassName} ${it.action}" }
        val nav = Driver.navController(s)
        // A web_view entry carries its WebData as JSON in the "arg" argument; with no such
        // argument the tap only changed route, and that route is the result.
        val page = nav.currentBackStackEntry?.arguments?.getString("arg")?.fromJson<WebData>() ?: return "${nav.currentDestination?.route}"
        // Read before going back, while the page's WebView is still in the window.
        val loaded = webViews(s).mapNotNull { shadowOf(it).lastLoadedUrl }
        // Going back returns to the screen the tap started from, so the next tap finds the same
        // nodes; the route in the result is read after this.
        s.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        Driver.idle(rule)
        return "${nav.currentDestination?.route} <- web_view ${page.title} $loaded"
    }

    /**
     * The banner is the first clickable node described by R.string.unknown.
     */
    private fun tapBanner(s: ActivityScenario<MainActivity>) =
        tap(s, rule.onAllNodes(hasClickAction() and hasContentDescription(Driver.text(R.string.unknown)))[0])

    @Test fun bannerOpensByItsType() = feed("13900000801") { s ->
        val token = AppUserUtil.usertoken
        // After each tap the compose clock advances 3500 ms before the next one; the four results
        // differ, each matching one banner item in order.
        val seen = (1..4).map { tapBanner(s).also { rule.mainClock.advanceTimeBy(3_500); Driver.idle(rule) } }
        // The first two items start store activities whose URL carries the current token and
        // platform=3; the last two open web_view with their titles.
        assertEquals(".store.GoodsDetailActivity https://portal.clinic.example/shop/site/banner?goods_id=101&token=$token&platform=3", seen[0])
        assertEquals(".store.StoreActivity https://portal.clinic.example/shop/site/index?from=banner&token=$token&platform=3", seen[1])
        assertEquals("learning <- web_view 试纸商城 [https://portal.clinic.example/shop/site/banner?from=app&token=$token&token=$token&platform=3]", seen[2])
        assertEquals("learning <- web_view 试纸检测操作演示 [https://web.clinic.example/information/201?from=app&token=$token&mobile=13900000801&token=$token&platform=3]", seen[3])
    }

    @Test fun bannerAsksForLoginFirst() = feed { s ->
        assertEquals("login", tapBanner(s))
    }

    @Test fun collectsAndCancelsTheNews() = feed("13900000802") { s ->
        rule.onNodeWithText("读懂尿常规化验单").performClick()
        Driver.await(rule) { webViews(s).isNotEmpty() }
        // On the news page the collect toggle is the single clickable node with an empty
        // description.
        val collect = rule.onNode(hasClickAction() and hasContentDescription(""))
        collect.performClick()
        // Waits on the server's list, not the screen: the click must have stored exactly this
        // news.
        Driver.await(rule) { favourites().size == 1 }
        assertEquals("101", favourites()[0].news_id)
        // A second click on the same toggle cancels the collection.
        collect.performClick()
        Driver.await(rule) { favourites().isEmpty() }
    }

    @Test fun favouritesListCollectedNewsAndSwipeCancels() = feed("13900000803") { s ->
        rule.onNodeWithText("读懂尿常规化验单").performClick()
        Driver.await(rule) { webViews(s).isNotEmpty() }
        rule.onNode(hasClickAction() and hasContentDescription("")).performClick()
        Driver.await(rule) { favourites().size == 1 }
        Driver.navTo(rule, s, "my_collect")
        Driver.await(rule) { shown("读懂尿常规化验单") }
        // The await after the swipe needs both the server list emptied and the empty-state text
        // shown.
        Driver.swipeDelete(rule, "读懂尿常规化验单")
        Driver.await(rule) { favourites().isEmpty() && shown("暂无收藏～") }
    }

    /**
     * Page 1 of the collect list for the user's family, with family_id 0 when no self is loaded; a
     * null data list becomes empty.
     */
    private fun favourites() = runBlocking { ApiCall.retrofit.getCollectlist(1, family_id = AppUserUtil.self?.family_id ?: 0) }.data.orEmpty()
}
