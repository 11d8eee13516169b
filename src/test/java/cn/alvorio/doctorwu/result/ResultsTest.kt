/*
 * Exercises the result screens against the test server through Driver. Each test builds a fresh
 * account with withRecord, which waits for the default member's family id, grants paper rights and
 * posts one record. It then drives the list, detail, print, reference, explanation and
 * questionnaire pages. Assertions read the UI through Compose semantics, the intents the app
 * started through Robolectric's application shadow, and the server's state through
 * ApiCall.retrofit under runBlocking. Every test closes its ActivityScenario with use, so the next
 * one starts from a fresh activity; abnormal is the text the list row and detail lookups key on.
 */
package cn.alvorio.doctorwu.result

import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.awaitText
import cn.alvorio.doctorwu.navController
import cn.alvorio.doctorwu.navTo
import cn.alvorio.doctorwu.newAccount
import cn.alvorio.doctorwu.openRecordDetail
import cn.alvorio.doctorwu.postRecord
import cn.alvorio.doctorwu.swipeDelete

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.util.SafeUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Results (issue 7): a record posted with known pad colours (the 14-pad strip of project 2, four pads read:
 * leukocytes, protein, blood, glucose) grades on the stand-in to +1(70), +2(1.0), -, -; the screens list it,
 * show it, print it and explain it (sharing: ResultShareTest).
 */
@RunWith(AndroidJUnit4::class)
class ResultsTest {
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    private val abnormal = "白细胞、蛋白质"

    /** A new account logged in on home, with one record of its default member; returns the app and the record id. */
    private fun withRecord(mobile: String): Pair<ActivityScenario<MainActivity>, Int> {
        val scenario = Driver.newAccount(rule, mobile)
        // The elvis turns a still-null user into 0, so this waits until the default member is
        // loaded; the rights and the post below both need its family id.
        Driver.await(rule) { (AppUserUtil.defaultUser?.family_id ?: 0) != 0 }
        // Rights are granted before posting, since the record is posted under the account's paper
        // rights.
        TestServer.server.grantPaperRight(mobile, 2)
        return scenario to Driver.postRecord(AppUserUtil.defaultUser!!.family_id)
    }

    /**
     * Reads page 1 of the default member's records straight from the server, so list assertions
     * check what was stored, not what the screen shows; an absent data field counts as no records.
     */
    private fun records() = runBlocking { ApiCall.retrofit.getrecordlistlist(1, family_id = AppUserUtil.defaultUser!!.family_id).data.orEmpty() }

    @Test fun recordListShowsThePostedRecordAndSwipeDeletesIt() {
        val (scenario, _) = withRecord("13800007001")
        scenario.use {
            Driver.navTo(rule, scenario, "result")
            Driver.awaitText(rule, abnormal)
            Driver.swipeDelete(rule, abnormal)
            Driver.await(rule) { rule.onAllNodes(hasText(abnormal)).fetchSemanticsNodes().isEmpty() }
            // Deleting on screen must also remove the record on the server, not only hide the row.
            assertTrue(records().isEmpty())
        }
    }

    /** Pulled down once its rows have been read, the list loads the pages that hold them again, not the rows' indexes as pages. */
    @Test fun pullingTheListDownReloadsItsRows() {
        val (scenario, _) = withRecord("13800007009")
        scenario.use {
            // withRecord's grant was spent on its one record, so eleven more are granted for the
            // posts below.
            TestServer.server.grantPaperRight("13800007009", 2, 11)
            repeat(11) { Driver.postRecord(AppUserUtil.defaultUser!!.family_id) } // two pages of ten
            Driver.navTo(rule, scenario, "result")
            Driver.awaitText(rule, abnormal)
            // Clearing the log first leaves only the pages asked for by the pull-down in the check
            // below.
            ShadowLog.clear()
            // The first scrollable node is the list; a swipe down on it is the pull-to-refresh
            // gesture.
            rule.onNode(hasScrollToNodeAction()).performTouchInput { swipeDown() }
            Driver.idle(rule, 2)
            Driver.awaitText(rule, abnormal)
            // the pager logs each page it asks for
            val pages = ShadowLog.getLogs().mapNotNull { Regex("current page: (\\d+)").find(it.msg)?.groupValues?.get(1)?.toInt() }
            // With twelve records at ten a page, a correct reload asks for pages 1 and 2 only; a
            // pager that used row indexes as pages would ask for higher numbers. The failure
            // message prints the pages that were asked for.
            assertTrue(pages.toString(), pages.isNotEmpty() && pages.all { it <= 2 })
        }
    }

    @Test fun detailShowsTheGradedItemsAndSwitchesBetweenGridAndTable() {
        val (scenario, _) = withRecord("13800007002")
        scenario.use {
            Driver.openRecordDetail(rule, scenario, abnormal)
            // grid: each item's graded value under its name
            rule.onNodeWithText("+1(70)").assertExists()
            rule.onNodeWithText("蛋白质").assertExists()
            // Units appear only in the table view, so their absence shows the grid is the layout
            // the detail opens in.
            rule.onNodeWithText("g/L").assertDoesNotExist()
            rule.onNodeWithContentDescription("list").performClick()
            Driver.idle(rule)
            // table: a row per item with its unit, value and reference
            rule.onNode(hasText("蛋白质") and hasText("g/L") and hasText("+2(1.0)")).assertExists()
            rule.onNode(hasText("白细胞") and hasText("Cell/μL") and hasText("+1(70)")).assertExists()
            rule.onNode(hasText("葡萄糖") and hasText("mmol/L") and hasText("-")).assertExists()
        }
    }

    @Test fun printOpensThePrintPageWithItsSignedParameters() {
        val (scenario, id) = withRecord("13800007003")
        scenario.use {
            Driver.openRecordDetail(rule, scenario, abnormal)
            rule.onNodeWithContentDescription("printer").performClick()
            // nextStartedActivity removes and returns the next intent the app started, here the
            // one the printer tap sent.
            val intent = shadowOf(app()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            val uri: Uri = intent.data!!
            assertTrue(uri.toString().startsWith("https://web.scanner.example/urine-record/print?"))
            val time = uri.getQueryParameter("time")!!.toLong()
            // The sign is recomputed from the time the URL itself carries, so the check holds
            // whenever the tap happened.
            assertEquals(SafeUtils.getSign(time), uri.getQueryParameter("sign"))
            assertEquals(AppUserUtil.usertoken, uri.getQueryParameter("token"))
            // The parameter is the record id put through this formula; record 5, for instance,
            // must be sent as 8898.
            assertEquals("${id * 2 + 8888}", uri.getQueryParameter("recordID"))
        }
    }

    @Test fun referenceOpensTheRecordsWebPage() {
        val (scenario, id) = withRecord("13800007005")
        scenario.use {
            Driver.openRecordDetail(rule, scenario, abnormal)
            // performScrollTo brings the link into the viewport before the click, since it lies
            // below the detail's first screen.
            rule.onNodeWithText(Driver.text(R.string.reference)).performScrollTo().performClick()
            val intent = shadowOf(app()).nextStartedActivity
            assertEquals(WebActivity::class.java.name, intent.component?.className)
            // WebActivity receives its URL in the intent's action, not its data, so the query
            // parameters are looked for there.
            assertTrue(intent.action!!.contains("record_id=$id"))
            assertTrue(intent.action!!.contains("token=${AppUserUtil.usertoken}"))
        }
    }

    @Test fun anItemOpensItsExplanationWithTheServersArticles() {
        val (scenario, _) = withRecord("13800007006")
        scenario.use {
            Driver.openRecordDetail(rule, scenario, abnormal)
            rule.onNodeWithText("蛋白质").performClick()
            // Waiting for an article title first confirms that the explanation has loaded the
            // server's articles before the other texts are checked.
            Driver.awaitText(rule, "尿蛋白阳性一定是肾病吗")
            rule.onNodeWithText("提示肾脏滤过功能").assertExists()
            rule.onNodeWithText("留取晨尿的正确方法").assertExists()
        }
    }

    @Test fun questionnaireSavedShowsInTheDetailAndReadsBack() {
        val (scenario, id) = withRecord("13800007007")
        scenario.use {
            Driver.openRecordDetail(rule, scenario, abnormal)
            rule.onNodeWithContentDescription("list").performClick() // the sample link follows the table
            Driver.idle(rule)
            rule.onNodeWithText(Driver.text(R.string.sample) + " >").performScrollTo().performClick()
            Driver.idle(rule, 2)
            // The first scrollable node is taken as the questionnaire form; scrolling it to each
            // label brings that option on screen before it is touched.
            val form = rule.onAllNodes(hasScrollToNodeAction())[0]
            // mood left unanswered (0)
            listOf(R.string.sample_color_qd, R.string.water_amount_middle, R.string.have_bulb, R.string.none_medicine)
                .map(Driver::text).forEach {
                    form.performScrollToNode(hasText(it))
                    // an option is the toggle at (or just above) its label
                    val label = rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.center
                    // The nearest toggle by centre distance is taken; a label centred at (300,
                    // 800) picks a toggle at (300, 760) over one at (300, 900).
                    val toggle = rule.onAllNodes(isToggleable()).fetchSemanticsNodes().minBy { n -> (n.boundsInRoot.center - label).getDistance() }
                    // Matching on the semantics id makes the click hit exactly the toggle chosen
                    // above.
                    rule.onNode(SemanticsMatcher("toggle of $it") { n -> n.id == toggle.id }).performClick()
                }
            form.performScrollToNode(hasText(Driver.text(R.string.save)))
            rule.onNodeWithText(Driver.text(R.string.save)).performClick()
            Driver.awaitText(rule, Driver.text(R.string.urin_info))
            rule.onNodeWithText(Driver.text(R.string.water_amount_middle)).assertExists()
            // Read back from the server rather than the screen, so the check covers what the save
            // request sent.
            val ext = runBlocking { ApiCall.retrofit.getResultExtends(id).data!! }
            // The list order pairs each field with the code the server must hold; mood stays 0
            // because none of its options was tapped.
            assertEquals(listOf(2, 2, 2, 1, 0), listOf(ext.color, ext.water_intake, ext.foam, ext.medicine, ext.mood))
        }
    }

    /** Status 6 (a token the server no longer knows) on the detail ends the session and opens login. */
    @Test fun anExpiredSessionOnTheDetailLogsOutToLogin() {
        val (scenario, _) = withRecord("13800007008")
        scenario.use {
            Driver.navTo(rule, scenario, "result")
            Driver.awaitText(rule, abnormal)
            // Replacing the token after the list has loaded makes the detail's request the first
            // one to be refused.
            AppUserUtil.usertoken = "expired"
            rule.onNodeWithText(abnormal).performClick()
            // The test waits for the login flag to drop before reading the route, since navigation
            // to login follows the logout.
            Driver.await(rule) { !AppUserUtil.isLoginState.value }
            assertEquals("login", Driver.navController(scenario).currentDestination?.route)
        }
    }

    /**
     * The Robolectric application whose shadow records the activities the app starts.
     */
    private fun app() = org.robolectric.RuntimeEnvironment.getApplication()
}
