/*
 * Checks the institution's member filter end to end. A new account switches to the institution
 * account, adds two people through the API and posts one scan record for the first. It then
 * applies a preset date and the checked state on the member list and expects only the person with
 * a record to remain, with both choices stored in AppUserUtil. Finally it writes a hand-picked
 * range into AppUserUtil, reopens the filter to see that range, saves, and expects the stored
 * dates to be unchanged.
 */
package cn.alvorio.doctorwu.contact

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.awaitText
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.navController
import cn.alvorio.doctorwu.navTo
import cn.alvorio.doctorwu.newAccount
import cn.alvorio.doctorwu.postRecord
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The institution's member filter (ContactFilterSetting): preset and check state are stored and the list reloads with them; a saved range shows again. */
@RunWith(AndroidJUnit4::class)
class ContactFilterTest {
    /**
     * Runs before the rule starts anything, so requests go to the test server.
     */
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test fun aSavedFilterIsStoredAndReloadsTheList() {
        Driver.newAccount(rule, "13800006101").use { scenario ->
            Driver.navTo(rule, scenario, "switch_account")
            rule.onNodeWithText(Driver.text(R.string.AgencyAccount)).performClick()
            rule.onNodeWithText(Driver.text(R.string.swap)).performClick()
            Driver.await(rule) { AppUserUtil.isInstitutionalUserState.value }
            // The first person's family id is kept for postRecord; the second person gets no
            // record, so the filter must hide them.
            val tested = runBlocking { ApiCall.retrofit.addUser("冯二", "13900006101", "", "", "", 0, "", null) }.data!!.family.family_id
            runBlocking { ApiCall.retrofit.addUser("陈三", "13900006102", "", "", "", 1, "", null) }
            // postRecord needs a paper right of type 2 on the account, which is granted directly
            // on the test server.
            TestServer.server.grantPaperRight("13800006101", 2)
            Driver.postRecord(tested)
            Driver.navTo(rule, scenario, "parent")
            Driver.awaitText(rule, "陈三")
            Driver.awaitText(rule, "冯二")

            // the filter button beside the search field
            fun openFilter() {
                // The filter button has no text to find it by. It is taken as the clickable node
                // that starts at or right of the search field's right edge (1 px slack) and whose
                // vertical centre lies within the field's height.
                val search = rule.onNode(hasSetTextAction()).fetchSemanticsNode().boundsInRoot
                val button = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
                    .first { it.boundsInRoot.left >= search.right - 1 && it.boundsInRoot.center.y in search.top..search.bottom }
                // Matching by semantics id turns the fetched node back into an interaction that
                // can be clicked.
                rule.onNode(SemanticsMatcher("filter button") { it.id == button.id }).performClick()
            }
            openFilter()
            Driver.awaitText(rule, Driver.text(R.string.latest7days))
            rule.onNodeWithText(Driver.text(R.string.latest7days)).performClick()
            rule.onNodeWithText(Driver.text(R.string.checked)).performClick()
            rule.onNodeWithText(Driver.text(R.string.save) + Driver.text(R.string.filter)).performClick()

            // Saving must return to the parent route and reload the list; all three conditions
            // must hold in the same poll.
            Driver.await(rule) { Driver.navController(scenario).currentDestination?.route == "parent" && shown("冯二") && !shown("陈三") }
            assertEquals(2, AppUserUtil.contactFilterDate)
            assertEquals(1, AppUserUtil.contactFilterType)
            // Once a preset is stored, getFilterStartDate must give some date.
            assertNotEquals("", AppUserUtil.getFilterStartDate().orEmpty())

            // a hand-picked range, as its save leaves it, is what the screen shows and saves again
            AppUserUtil.contactFilterDate = 0
            // Written straight into AppUserUtil before the filter opens, so the screen must read
            // them back rather than keep state of its own.
            AppUserUtil.startDate = "2026/01/02"
            AppUserUtil.endDate = "2026/03/04"
            openFilter()
            Driver.awaitText(rule, "2026/01/02")
            rule.onNodeWithText("2026/03/04").assertExists()
            rule.onNodeWithText(Driver.text(R.string.save) + Driver.text(R.string.filter)).performClick()
            Driver.idle(rule)
            // Saving without changes must leave both dates exactly as they were.
            assertEquals("2026/01/02" to "2026/03/04", AppUserUtil.startDate to AppUserUtil.endDate)
        }
    }
}
