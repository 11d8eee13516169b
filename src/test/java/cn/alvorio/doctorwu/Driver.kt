/*
 * Drives the app under Robolectric for the tests. Driver launches MainActivity with the first-run
 * flags preset, advances the main looper and Compose, registers accounts by calling the API
 * through ApiCall.retrofit and logs in through the screens. The extension functions find the live
 * NavHostController by reflection, open routes, swipe-delete rows, post a scan record and switch
 * to the institution account. All of them share AppUserUtil's global state and TestServer.server,
 * so a test normally calls newAccount before navTo or postRecord, which need a logged-in user
 * token. Waits advance the main looper by hand, since delayed work posted there runs only when the
 * looper is idled.
 */
package cn.alvorio.doctorwu

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.click
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cn.alvorio.doctorwu.api.ApiCall
import cn.alvorio.doctorwu.common.AppUserUtil
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Shared set-up of the tests: start the app as a returning user, create accounts on the stand-in, log in. */
object Driver {
    /**
     * This is a getter, so it is read on every access and always returns the application
     * Robolectric set up for the current test.
     */
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Resolves a string resource, so tests match on-screen text through the same resources the app
     * uses rather than hard-coded words.
     */
    fun text(id: Int): String = context.getString(id)

    /** Lets [seconds] of timers and posted work run on the main looper, then waits for Compose. */
    fun idle(rule: ComposeTestRule, seconds: Long = 1) {
        // idleFor advances Robolectric's clock by the given time and runs everything that falls
        // due meanwhile; for example, the 4 s used by start lets the splash's delayed work fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        // Lets Compose recompose and lay out whatever the looper work just changed, before the
        // caller queries nodes.
        rule.waitForIdle()
    }

    /** Waits (up to 10 s) for an answer of the stand-in to reach the app, running the main looper meanwhile. */
    fun await(rule: ComposeTestRule, condition: () -> Boolean) {
        // waitUntil polls the lambda, so each poll first drains the main looper to deliver
        // callbacks posted there and then evaluates the condition; if it is still false after 10
        // 000 ms the test fails.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
        rule.waitForIdle()
    }

    /** The [index]-th text field on the screen (0 = topmost). */
    fun field(rule: ComposeTestRule, index: Int): SemanticsNodeInteraction = rule.onAllNodes(hasSetTextAction())[index]

    /** Starts MainActivity with the first-run dialogs already accepted, lets the splash end, closes the self-check: home. */
    fun start(rule: ComposeTestRule): ActivityScenario<MainActivity> {
        // These are the three flags the first-run dialogs set once accepted. Setting them before
        // launch skips those dialogs, and only the self-check is left to close.
        AppUserUtil.privacy = true
        AppUserUtil.productinfo = true
        AppUserUtil.course = true
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        // Four seconds of looper time is what these tests give the splash to hand over to home;
        // the assertion below fails if the self-check is not showing by then.
        idle(rule, 4)
        rule.onNodeWithText(text(R.string.self_check) + text(R.string.info)).assertExists()
        rule.onNodeWithText(text(R.string.ok)).performClick()
        rule.waitForIdle()
        // the self-check's camera request, left unanswered, is not what a test's next tap starts
        scenario.onActivity { while (shadowOf(it).nextStartedActivity != null) Unit }
        return scenario
    }

    /** Creates the account on the stand-in through the app's own HttpService: SMS code, then site/register. */
    fun registerAccount(mobile: String, password: String) = runBlocking {
        // Registration goes straight to the API rather than through the screens, and runs blocking
        // on the test thread.
        val api = ApiCall.retrofit
        check(api.getSmsCode(mobile).status == 0)
        // The SMS code is read back from the test server for this mobile; the !! fails the test if
        // the server holds none.
        val code = TestServer.server.smsCode(mobile)!!
        // The password is passed twice, as password and confirmation; a non-zero status fails
        // check with the server's message.
        val answer = api.register(mobile, code, password, password)
        check(answer.status == 0) { "register $mobile: ${answer.message}" }
    }

    /** Opens login from home, switches to password login, types, and confirms the agreement dialog; waits for the login. */
    fun login(rule: ComposeTestRule, mobile: String, password: String) {
        // Precondition: home is showing with nobody logged in, since the unLogin text is the way
        // into the login page.
        rule.onNodeWithText(text(R.string.unLogin)).performClick()
        rule.waitForIdle()
        fillLogin(rule, mobile, password)
        // The login answer arrives asynchronously, so this polls AppUserUtil's login state; idle
        // then gives home one more second to load.
        await(rule) { AppUserUtil.isLoginState.value }
        idle(rule)
    }

    /** On the login page: password mode, account and password typed, login tapped, agreement confirmed. */
    fun fillLogin(rule: ComposeTestRule, mobile: String, password: String) {
        // Fields 0 and 1 are treated as account and password only after this switch to password
        // mode.
        rule.onNodeWithText(text(R.string.password) + text(R.string.login)).performClick()
        field(rule, 0).performTextInput(mobile)
        field(rule, 1).performTextInput(password)
        rule.onNodeWithText(text(R.string.login)).performClick()
        rule.waitForIdle()
        // The test expects the agreement dialog to appear after the login tap; performClick fails
        // if it is not there.
        rule.onNodeWithText(text(R.string.IAgreeLogin)).performClick()
        rule.waitForIdle()
    }
}

// ---- added by the members-results helper: reaching a route that no button on home/profile names

/** WuScaffold's NavHostController, found through the lifecycle observer its NavHost registers on MainActivity. */
fun Driver.navController(scenario: ActivityScenario<MainActivity>): androidx.navigation.NavHostController {
    // Filled inside onActivity, which runs on the main thread and returns before the value is read
    // below.
    var nav: androidx.navigation.NavHostController? = null
    // observerMap is a private field of LifecycleRegistry, read by reflection. Its entries' keys
    // are the registered observers, and each one is searched for the controller.
    scenario.onActivity { activity ->
        val map = androidx.lifecycle.LifecycleRegistry::class.java.getDeclaredField("observerMap")
            .apply { isAccessible = true }.get(activity.lifecycle) as Iterable<*>
        // Depth 3 examines the observer and up to three levels of fields below it. The first match
        // wins, and later entries are skipped once nav is set.
        map.forEach { e -> if (nav == null) nav = findNav((e as Map.Entry<*, *>).key, 3) }
    }
    // Fails the test with a clear message when no observer leads to a controller within that
    // depth.
    return nav ?: error("WuScaffold's NavHostController not found")
}

/**
 * Depth-limited reflective search. It returns o if o is a NavHostController; otherwise it walks
 * the instance fields of o's class and its superclasses and recurses with depth - 1. The depth
 * limit also ends any reference cycles.
 */
private fun findNav(o: Any?, depth: Int): androidx.navigation.NavHostController? {
    // This check comes before the depth test, so a controller reached at depth 0 is still
    // recognised, just not opened.
    if (o is androidx.navigation.NavHostController) return o
    // Strings and boxed numbers hold no references worth following, so they end the branch.
    if (o == null || depth == 0 || o is String || o is Number) return null
    var c: Class<*>? = o.javaClass
    while (c != null && c != Any::class.java) {
        for (f in c.declaredFields) {
            // Static fields belong to the class, not to this object, and primitive fields cannot
            // hold an object.
            if (java.lang.reflect.Modifier.isStatic(f.modifiers) || f.type.isPrimitive) continue
            // setAccessible or get can throw, for example on module-protected JDK classes; such a
            // field is skipped instead of failing the search.
            val v = try { f.isAccessible = true; f.get(o) } catch (e: Exception) { continue }
            // The first non-null result is returned at once and ends the whole walk.
            findNav(v, depth - 1)?.let { return it }
        }
        // declaredFields lists only the fields of one class, so inherited fields are reached by
        // climbing to each superclass.
        c = c.superclass
    }
    return null
}

/** Opens [route] the way the app's own code does (RouteUtils.navTo) and lets the screen load. */
fun Driver.navTo(rule: ComposeTestRule, scenario: ActivityScenario<MainActivity>, route: String) {
    // Uses the app's own RouteUtils.navTo with the live controller, so routes that no button names
    // can be opened. idle then gives the destination a second to compose and start loading.
    cn.alvorio.doctorwu.ui.route.RouteUtils.navTo(navController(scenario), route)
    idle(rule)
}

/** Waits until a node showing [text] is on screen. */
fun Driver.awaitText(rule: ComposeTestRule, text: String, substring: Boolean = false) =
    await(rule) { rule.onAllNodes(androidx.compose.ui.test.hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

/** Swipes the row showing [text] to the left and taps the delete icon its red pane uncovers at the right end of the row's window. */
fun Driver.swipeDelete(rule: ComposeTestRule, text: String) {
    val row = rule.onNodeWithText(text)
    // Walks up the parents to the root before the swipe; the root's bounds give the window's right
    // edge used for the tap.
    var root = row.fetchSemanticsNode()
    while (root.parent != null) root = root.parent!!
    // A 160 dp leftward drag whose start and end are both relative to the row's centre.
    row.performTouchInput { swipeLeft(startX = centerX + 100.dp.toPx(), endX = centerX - 60.dp.toPx()) }
    idle(rule)
    // The row's left edge is read after the swipe because click offsets are relative to the node,
    // not to the root.
    val left = row.fetchSemanticsNode().boundsInRoot.left
    // Target x is root right − 40 dp − row left, which turns a root-coordinate point into a
    // node-local one. For example, root right 720 px, 40 dp as 80 px and row left 0 give x = 640,
    // at half the row's height.
    row.performTouchInput { click(androidx.compose.ui.geometry.Offset(root.boundsInRoot.right - 40.dp.toPx() - left, height / 2f)) }
    idle(rule)
}

/**
 * Posts result/addrecord for member [familyId] as ScanViewModel does after a scan of a 14-pad strip (paper type 2,
 * project 2), one frame in which four pads were read, as CIE Lab: leukocytes, protein, blood and glucose, whose
 * colours the stand-in's chart grades +1(70), +2(1.0), - and -. The account needs a paper right of type 2.
 */
fun Driver.postRecord(familyId: Int): Int = runBlocking {
    // Seconds since the epoch. The same ts goes into both sign and time, so the signature is
    // computed for the time the server reads.
    val ts = System.currentTimeMillis() / 1000
    val pads = mapOf(0 to "70, 14, 2", 3 to "66, -32, 26", 5 to "82, 5, 62", 9 to "70, -30, -10")
    // Each pad becomes {id, value}, where value is three leading numbers followed by the pad's Lab
    // triple. All four go into one array, which data wraps as the single frame.
    val frame = org.json.JSONArray(pads.map { (i, lab) -> org.json.JSONObject().put("id", i).put("value", "1.0, 2.0, 3.0, $lab") })
    // The body is built by hand in the shape addrecord takes. usertoken, userid and the SafeUtils
    // sign come from the current session, so a login must come first.
    val body = org.json.JSONObject().put("extend", org.json.JSONObject().put("color_14i", 2).put("method", 1).put("type", 2))
        .put("usertoken", AppUserUtil.usertoken).put("family_id", familyId)
        .put("sign", cn.alvorio.doctorwu.util.SafeUtils.getSign(ts)).put("time", ts).put("project_id", 2)
        .put("userid", AppUserUtil.getUserId()).put("channel", cn.alvorio.doctorwu.util.SafeUtils.channel)
        .put("record_type", 0).put("data", org.json.JSONArray().put(frame))
    // Sent as a raw JSON body; a non-zero status fails the test with the server's message.
    val answer = ApiCall.retrofit.addResultRecord(body.toString().toRequestBody("application/json".toMediaType()))
    check(answer.status == 0) { "addrecord: ${answer.message}" }
    // The new record's id is the result; the !! fails if the answer carries no data.
    answer.data!!.record_id
}

// ---- added by the web helper

/** Settings' switch-account screen (route switch_account), to the institution account; waits for the switch. */
fun Driver.switchToInstitution(rule: ComposeTestRule, scenario: ActivityScenario<MainActivity>) {
    // The switch screen has no button on home, so it is opened by route.
    navTo(rule, scenario, "switch_account")
    rule.onNodeWithText(text(R.string.AgencyAccount)).performClick()
    rule.onNodeWithText(text(R.string.swap)).performClick()
    // The switch is confirmed by AppUserUtil's institutional flag, polled while the looper
    // delivers the server's answer.
    await(rule) { AppUserUtil.isInstitutionalUserState.value }
    idle(rule)
}

/** A new account on the stand-in, logged in on home through the screens (leaving any session an earlier test of the JVM kept). */
fun Driver.newAccount(rule: ComposeTestRule, mobile: String, password: String = "secret12"): ActivityScenario<MainActivity> {
    registerAccount(mobile, password)
    // Clears any login AppUserUtil kept from an earlier test in this JVM, so start shows home
    // logged out and login finds the unLogin entry.
    AppUserUtil.onLogOut()
    val scenario = start(rule)
    login(rule, mobile, password)
    // The caller owns the scenario; the tests close it through use.
    return scenario
}

/** From home to the record list (route result), then the row showing [row] to its record's detail. */
fun Driver.openRecordDetail(rule: ComposeTestRule, scenario: ActivityScenario<MainActivity>, row: String) {
    navTo(rule, scenario, "result")
    awaitText(rule, row)
    rule.onNodeWithText(row).performClick()
    // This text is the grading shown on the detail of a record that postRecord posted. Waiting for
    // it confirms the detail loaded, so the helper fits only such records.
    awaitText(rule, "+2(1.0)")
}
