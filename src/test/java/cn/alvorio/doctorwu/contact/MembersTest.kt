/*
 * UI tests of member management against the test API server. Each test registers and logs in a
 * fresh account with Driver.newAccount, and adds members or records through ApiCall.retrofit
 * wherever the screens are not the subject. It then opens routes with Driver.navTo and drives the
 * screens by text, by hint or by position, since several icons carry no text. Results are checked
 * both on screen and on the server through getfamily or getAccountDetails. The QR tests render a
 * code with ZXing into a picture and pass it to CameraStandIn.show.
 */
package cn.alvorio.doctorwu.contact

import android.Manifest
import android.view.ViewGroup
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import cn.alvorio.doctorwu.ui.home.PopupFamilyLst
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import cn.alvorio.doctorwu.CameraStandIn
import cn.alvorio.doctorwu.Driver
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.TestServer
import cn.alvorio.doctorwu.switchToInstitution
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.awaitText
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.navTo
import cn.alvorio.doctorwu.navController
import cn.alvorio.doctorwu.newAccount
import cn.alvorio.doctorwu.postRecord
import cn.alvorio.doctorwu.swipeDelete
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * Members (issue 6): the family list of a personal account and the monitored people of an institution, reached by
 * the routes WuScaffold registers (parent, add_contact, contact_detail, scan_qrcode), on the API stand-in.
 */
@RunWith(AndroidJUnit4::class)
class MembersTest {
    /**
     * Runs before the rule starts anything, so the app's requests go to the test server.
     */
    init { TestServer.pointAppAtIt() }

    @get:Rule val rule = createEmptyComposeRule()

    /** A member created through the app's HttpService (family/addone), for tests about other jobs. */
    private fun addMember(name: String, mobile: String = "", barCode: String? = null): Int = runBlocking {
        // Every field other than name, mobile and sample code is fixed; a non-zero status fails
        // the test with the server's message.
        val answer = ApiCall.retrofit.addUser(name, mobile, "1990-05-01", "170", "60", 0, "", barCode)
        check(answer.status == 0) { "addone: ${answer.message}" }
        // The family id is returned for postRecord or for detail lookups.
        answer.data!!.family.family_id
    }

    /**
     * Matches exactly one node by semantics id, turning a fetched SemanticsNode back into an
     * interaction that can take actions.
     */
    private fun node(n: SemanticsNode): SemanticsNodeInteraction = rule.onNode(SemanticsMatcher("node ${n.id}") { it.id == n.id })

    /** The text field that shows [hint] while empty. */
    private fun field(hint: String): SemanticsNodeInteraction {
        // The centre of the hint text is used as a probe, and the editable node whose bounds
        // contain that point is the field; first throws if no field covers it.
        val at = rule.onNodeWithText(hint).fetchSemanticsNode().boundsInRoot.center
        return node(rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().first { it.boundsInRoot.contains(at) })
    }

    /**
     * Hints read as the input text followed by the field's name, for example text(R.string.input)
     * + text(R.string.name).
     */
    private fun hint(id: Int) = Driver.text(R.string.input) + Driver.text(id)

    /** The icons at the right end of the title bar, left to right. */
    private fun toolbarIcons(): List<SemanticsNodeInteraction> {
        // The title bar is taken as the clickable nodes within 20 px of the topmost clickable's
        // top and in the right half of the root's width. On a 720 px root, for example, an icon at
        // left 650 counts and one at left 16 does not.
        val width = rule.onAllNodes(isRoot())[0].fetchSemanticsNode().boundsInRoot.width
        val top = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes().minOf { it.boundsInRoot.top }
        return rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.boundsInRoot.top < top + 20 && it.boundsInRoot.left > width / 2 }
            .sortedBy { it.boundsInRoot.left }.map(::node)
    }

    private fun shown(text: String) = rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Reads the family list straight from the server; a null data list counts as empty.
     */
    private fun family() = runBlocking { ApiCall.retrofit.getfamily(1).data.orEmpty() }

    @Test fun aMemberAddedThroughTheScreenAppearsInTheFamilyList() {
        Driver.newAccount(rule, "13800006001").use { scenario ->
            repeat(11) { addMember("成员$it") } // a family of more than ten, which the list shows whole
            Driver.navTo(rule, scenario, "parent")
            Driver.awaitText(rule, "13800006001")
            // On a personal account the rightmost icon leads to the form filled in next.
            toolbarIcons().last().performClick()
            Driver.idle(rule)
            field(hint(R.string.name)).performTextInput("李小明")
            // An age is typed rather than a birth date; the birth year the server stores is
            // checked against it at the end.
            field(hint(R.string.age)).performTextInput("30")
            // The save button may sit below the visible part of the form, hence the scroll.
            rule.onNodeWithText(Driver.text(R.string.save)).performScrollTo().performClick()
            Driver.await(rule) { Driver.navController(scenario).currentDestination?.route == "parent" }
            // With more than ten members the new row may be off screen. The scroll is retried
            // until the scrollable list contains it, and the test fails after 10 s.
            Driver.await(rule) { runCatching { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("李小明")) }.isSuccess }
            rule.onNodeWithText(Driver.text(R.string.myFamily)).assertExists()
            val added = family().single { it.family_name == "李小明" }
            // Only the year prefix is compared, so the check holds whatever month and day the app
            // derives from the age.
            assertTrue(added.family_birth!!.startsWith("${java.time.LocalDate.now().year - 30}"))
        }
    }

    @Test fun swipingAMemberAwayAndConfirmingDeletesIt() {
        Driver.newAccount(rule, "13800006002").use { scenario ->
            addMember("赵六")
            Driver.navTo(rule, scenario, "parent")
            Driver.awaitText(rule, "赵六")
            // Swipes the row and taps the uncovered delete icon; nothing is deleted until the
            // confirm dialog's ok is tapped.
            Driver.swipeDelete(rule, "赵六")
            rule.onNodeWithText(Driver.text(R.string.ok)).performClick()
            Driver.await(rule) { !shown("赵六") }
            // The server's family list must agree with the screen that the member is gone.
            assertTrue(family().none { it.family_name == "赵六" })
        }
    }

    /** 320 dp wide: under Robolectric a text field in a Compose dialog never settles on wider screens (robolectric#8460). */
    @Config(qualifiers = "w320dp-h780dp-xhdpi")
    @Test fun theDetailShowsTheMemberAndOpensItsRecords() {
        Driver.newAccount(rule, "13800006003").use { scenario ->
            val id = addMember("钱七", "13900006003")
            // The paper right lets postRecord's addrecord call succeed, giving the member exactly
            // one record.
            TestServer.server.grantPaperRight("13800006003", 2)
            Driver.postRecord(id)
            Driver.navTo(rule, scenario, "parent")
            Driver.awaitText(rule, "钱七")
            rule.onNodeWithText("钱七").performClick()
            // Waiting for the text tied to the posted record confirms that the detail has finished
            // loading.
            Driver.awaitText(rule, "1条记录")
            rule.onNodeWithText(Driver.text(R.string.contactDetail)).assertExists()
            rule.onNodeWithText("13900006003").assertExists()
            // 样本码有误？: 确定 on an empty field keeps the dialog open, a typed code is bound and shown
            rule.onNodeWithText(Driver.text(R.string.SampleCodeWrong)).performClick()
            Driver.idle(rule)
            // The field is cleared first, so the empty-field case is tested whatever the dialog
            // prefilled.
            rule.onNode(hasSetTextAction()).performTextClearance()
            // The dialog must stay open; the input on the next line targets the same field and
            // would fail if the dialog had closed.
            rule.onNodeWithText("确定").performClick()
            Driver.idle(rule)
            rule.onNode(hasSetTextAction()).performTextInput("WDF0000000002")
            rule.onNodeWithText("确定").performClick()
            // The binding is confirmed on the server through getAccountDetails for this id, polled
            // until the sample code matches.
            Driver.await(rule) { runBlocking { ApiCall.retrofit.getAccountDetails(id.toString(), "0") }.data?.bar_code_info?.content == "WDF0000000002" }
            rule.onNodeWithText("确定").assertDoesNotExist()
            rule.onNodeWithText("WDF0000000002").assertExists()
            rule.onNodeWithText("1条记录").performClick()
            // Tapping the record line opens that member's records, whose row is awaited by the
            // pads it names.
            Driver.awaitText(rule, "白细胞、蛋白质")
        }
    }

    /**
     * An institution adds a person with name and mobile from "+". A QR of a sample code issued to a person of no account
     * yet opens add_contact to bind that person; family/addone refuses the sample code typed over it, which the server
     * does not know, and the screen shows the server's words. The sample-code scan dialog lets the camera go when it
     * closes (at 320 dp for its text field, as the detail test).
     */
    @Config(qualifiers = "w320dp-h780dp-xhdpi")
    @Test fun anInstitutionAddsAPersonAndAnInvalidSampleCodeIsRefused() {
        Driver.newAccount(rule, "13800006004").use { scenario ->
            Driver.switchToInstitution(rule, scenario)
            Driver.navTo(rule, scenario, "parent")
            Driver.awaitText(rule, Driver.text(R.string.agencyMember))
            toolbarIcons().first().performClick()
            Driver.idle(rule)
            field(hint(R.string.name)).performTextInput("孙八")
            field(hint(R.string.mobile)).performTextInput("13900006044")
            rule.onNodeWithText(Driver.text(R.string.save)).performScrollTo().performClick()
            // the new person's detail opens; back, the list shows the person
            Driver.await(rule) { Driver.navController(scenario).currentDestination?.route?.startsWith("contact_detail") == true }
            Driver.awaitText(rule, "13900006044")
            // Back through the activity's dispatcher returns to the member list.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            Driver.awaitText(rule, "孙八")
            toolbarIcons().last().performClick()
            Driver.idle(rule)
            // The app decodes the QR in the picture; for a code the server has issued to someone
            // without an account, it opens the bind form.
            CameraStandIn.show(qrPicture("WDF0000000004"))
            Driver.awaitText(rule, Driver.text(R.string.bindContact))
            // The prefilled name comes from the server's record for the scanned code.
            rule.onNodeWithText("王芳").assertExists()
            // The sample-code field is found by its current text, since it is prefilled with the
            // scanned code; the replacement is a code the server does not know.
            field("WDF0000000004").performTextReplacement("WDF9999999999")
            rule.onNodeWithText(Driver.text(R.string.save)).performScrollTo().performClick()
            // The refusal arrives as a toast carrying the server's message, while the bind form
            // stays open.
            Driver.await(rule) { ShadowToast.getTextOfLatestToast() == "条码无效或已被使用" }
            rule.onNodeWithText(Driver.text(R.string.bindContact)).assertExists()
            rule.onNodeWithText(Driver.text(R.string.scanVerb) + Driver.text(R.string.SampleCode)).performClick()
            Driver.idle(rule)
            // CameraStandIn.bound must be set while the sample-code scan dialog is open. Showing
            // another code closes the dialog, after which bound must return to null.
            checkNotNull(CameraStandIn.bound)
            CameraStandIn.show(qrPicture("WDF0000000003"))
            Driver.await(rule) { CameraStandIn.bound == null }
        }
    }

    @Test fun aQrPictureOfABoundCodeOpensThatMember() {
        Driver.newAccount(rule, "13800006005").use { scenario ->
            Driver.switchToInstitution(rule, scenario)
            // The sample code is bound when the member is created, so scanning it should find this
            // member.
            addMember("周九", "13900006005", "WDF0000000001")
            // Camera permission is granted up front here, unlike the other scan test.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
            Driver.navTo(rule, scenario, "parent")
            Driver.awaitText(rule, "周九")
            toolbarIcons().last().performClick()
            Driver.idle(rule)
            rule.onNodeWithText(Driver.text(R.string.scanBar)).assertExists()
            CameraStandIn.show(qrPicture("WDF0000000001"))
            // The bound member's detail must open directly, without the bind form.
            Driver.awaitText(rule, Driver.text(R.string.contactDetail))
            rule.onNodeWithText("13900006005").assertExists()
        }
    }

    /** PopupFamilyLst, which no screen shows yet, composed over home with the app's own NavHost and MainActivityModel. */
    @Test fun theHomeFamilyPopupChoosesTheDefaultDeletesAndAdds() {
        // The account is registered and logged in, then its scenario is closed. The login kept in
        // AppUserUtil carries over to the next start.
        Driver.newAccount(rule, "13800006006").close()
        addMember("吴十")
        addMember("郑一")
        Driver.start(rule).use { scenario ->
            Driver.await(rule) { AppUserUtil.familyLst.size == 3 }
            // visible is the popup's show flag. The callback sets it to false, and the test sets
            // it to true again to reopen the popup.
            val visible = mutableStateOf(true)
            val nav = Driver.navController(scenario)
            // PopupFamilyLst goes into its own ComposeView added over the activity's content. It
            // uses the live NavHostController and the activity's MainActivityModel from
            // hiltViewModel.
            scenario.onActivity { activity ->
                activity.addContentView(ComposeView(activity).apply {
                    setContent { PopupFamilyLst(nav, rememberScaffoldState(), hiltViewModel(), visible.value) { visible.value = false } }
                }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            Driver.awaitText(rule, "郑一")
            rule.onNodeWithText("吴十").performClick()
            // Choosing a member must close the popup through the callback and make that member the
            // default.
            Driver.await(rule) { !visible.value }
            assertEquals("吴十", AppUserUtil.defaultUser?.family_name)
            rule.onNodeWithText("吴十").assertExists() // home's top bar names the default member

            visible.value = true
            Driver.awaitText(rule, "郑一")
            Driver.swipeDelete(rule, "郑一")
            rule.onNodeWithText(Driver.text(R.string.ok)).performClick()
            // The deletion is checked on the server, polled until the member is gone.
            Driver.await(rule) { family().none { it.family_name == "郑一" } }

            visible.value = true
            Driver.awaitText(rule, "+ " + Driver.text(R.string.addContact))
            rule.onNodeWithText("+ " + Driver.text(R.string.addContact)).performClick()
            // The add entry must move the shared controller to add_contact, whose route may carry
            // arguments.
            Driver.await(rule) { nav.currentDestination?.route?.startsWith("add_contact") == true }
        }
    }

    /** An upright 720x1280 photo of a QR code of [text], as the phone's camera would see it. */
    private fun qrPicture(text: String): File {
        // A 500x500 module matrix; set bits become black and everything else white.
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 500, 500)
        val img = BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 720) for (y in 0 until 1280)
            // The code is placed at x 110..609 and y 300..799, centred horizontally because (720 −
            // 500) / 2 = 110.
            img.setRGB(x, y, if (x in 110 until 610 && y in 300 until 800 && code[x - 110, y - 300]) 0 else 0xffffff)
        // The PNG goes to a temp file that is deleted when the JVM exits.
        return File.createTempFile("qrcode", ".png").also { ImageIO.write(img, "png", it); it.deleteOnExit() }
    }
}
