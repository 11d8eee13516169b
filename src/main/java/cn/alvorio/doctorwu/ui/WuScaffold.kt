/*
 * Builds the app's single Compose scaffold: a chain of start-up dialogs, a set of effects that
 * reload user data, and one NavHost holding every screen. MainActivityModel's initializationState
 * picks which dialog is drawn. Each dialog's confirm callback, or an AppUserUtil flag saying it
 * was already acknowledged, calls goToNextState, so the state moves from the privacy dialog
 * through the version, permission and course dialogs to Initialized. The course step sets
 * needCheckUpdate, which starts the version check that may raise the update dialog. Login,
 * account-switch, account-update and needGetKefu flags in AppUserUtil each key a LaunchedEffect
 * that refetches data through the same model.
 */
package cn.alvorio.doctorwu.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import cn.alvorio.doctorwu.InitializationState
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.MainActivityModel
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.Global
import cn.alvorio.doctorwu.data.ResultRecordDetailItem
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.ui.components.BottomNavBarView
import cn.alvorio.doctorwu.ui.components.InfoAlertDialog
import cn.alvorio.doctorwu.ui.components.PrivacyDialog
import cn.alvorio.doctorwu.ui.components.VersionAlertDialog
import cn.alvorio.doctorwu.ui.components.WebViewPage
import cn.alvorio.doctorwu.ui.contact.AddContact
import cn.alvorio.doctorwu.ui.contact.ContactFilterSetting
import cn.alvorio.doctorwu.ui.contact.ContactPage
import cn.alvorio.doctorwu.ui.contact.MemberDetail
import cn.alvorio.doctorwu.ui.home.HomePage
import cn.alvorio.doctorwu.ui.learning.LearningPage
import cn.alvorio.doctorwu.ui.login.LoginPage
import cn.alvorio.doctorwu.ui.login.RegisterPage
import cn.alvorio.doctorwu.ui.login.logoutPage
import cn.alvorio.doctorwu.ui.profile.MyCollect
import cn.alvorio.doctorwu.ui.profile.MyQRCode
import cn.alvorio.doctorwu.ui.profile.ProfilePage
import cn.alvorio.doctorwu.ui.profile.setting.AccountAdmin
import cn.alvorio.doctorwu.ui.profile.setting.ChangePwd
import cn.alvorio.doctorwu.ui.profile.setting.SwitchAccount
import cn.alvorio.doctorwu.ui.qrcode.QrScanPage
import cn.alvorio.doctorwu.ui.qualityControl.QualityListPage
import cn.alvorio.doctorwu.ui.result.ResultDetailPage
import cn.alvorio.doctorwu.ui.result.ResultExplain
import cn.alvorio.doctorwu.ui.result.ResultItemDescription
import cn.alvorio.doctorwu.ui.result.ResultListPage
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.scan.LearningResultPage
import cn.alvorio.doctorwu.ui.scan.ScanPage
import cn.alvorio.doctorwu.ui.scan.TimerPage
import cn.alvorio.doctorwu.util.NetworkUtil
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionStatus
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.gson.Gson
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

/**
 * Runs Gson on the receiver string and catches any exception it throws, so malformed JSON comes
 * back as null, like a missing value. T must be reified because T::class.java is needed at runtime
 * to tell Gson the target class.
 */
private inline fun <reified T> String.jsonToObject(): T? {
    val result = kotlin.runCatching {
        Gson().fromJson(this,T::class.java)
    }
    // exceptionOrNull is non-null only when parsing failed, so the message is printed only on
    // failure, and getOrNull then yields null.
    result.exceptionOrNull()?.apply {
        println("json parse ERROR = $message")
    }
    return result.getOrNull()
}
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun WuScaffold() {

    val navController = rememberNavController()
    // Observing the back stack as state makes this composable recompose on every navigation, which
    // is what lets the bottom bar below follow the current route.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination

    // Passed to almost every page so that they can post messages to the SnackbarHost set up in the
    // Scaffold below.
    val scaffoldState = rememberScaffoldState()

    // Requested outside the NavHost, so the HomePage route receives this same instance that the
    // start-up dialogs and effects in this function use.
    val mainActivityModel: MainActivityModel = hiltViewModel()
    // Set to true only by the update-check effect. The same state object is handed to
    // VersionAlertDialog, which can therefore close the dialog.
    val showUpdateDlg = remember { mutableStateOf(false) }


    /************************** INIT ************************************/
    LaunchedEffect(Unit) { mainActivityModel.getSettingConfig() }

    // Only the camera is requested. The returned state changes when the user answers, which
    // recomposes this function and reruns the permission loop below.
    val permissionState = rememberMultiplePermissionsState(
        listOf(
            android.Manifest.permission.CAMERA,
        )
    )

    // 权限弹窗
    var showPermissionRequest = remember { mutableStateOf(false) }
    // The flag is never set back to false here, so the Unit-keyed effect starts the system request
    // once, when this block first enters composition.
    if (showPermissionRequest.value) {
        LaunchedEffect(Unit) {
            permissionState.launchMultiplePermissionRequest()
        }
    }

    // 是否本机授权相机权限
    val hasCameraPermission = remember { mutableStateOf(false) }
    // Runs on every recomposition but can only set the flag to true. A permission that is later
    // denied is never written back as false here.
    for (p in permissionState.permissions) {
        if (p.permission == android.Manifest.permission.CAMERA && p.status == PermissionStatus.Granted) {
            hasCameraPermission.value = true
        }
    }

    // 是否本机有可访问的网络
    val hasNetPermission = remember { mutableStateOf(NetworkUtil.isConnected()) }

    // 一些参数变化之后需要触发检查更新
    val needCheckUpdate = remember { mutableStateOf(false) }

    // Reading the delegated state subscribes this composable to it, so each goToNextState call
    // recomposes and switches the branch drawn below.
    val initializationState by mainActivityModel.initializationState

    // The dialogs are drawn in addition to the Scaffold further down, so the screens sit beneath
    // whichever dialog is active.
    when (initializationState) {
        InitializationState.PrivacyDialog -> {
            // If privacy was already accepted, the state advances directly during composition and
            // no dialog is drawn.
            if (AppUserUtil.privacyState.value)
                mainActivityModel.goToNextState()
            else {
                // Agreeing advances the state and stores the privacy flag. Disagreeing ends the
                // whole process with System.exit(0).
                PrivacyDialog(
                    navController,
                    scaffoldState,
                    stringResource(R.string.privacy_guide),
                    arrayOf(stringResource(R.string.privacy_content1),stringResource(R.string.privacy_content2),stringResource(R.string.privacy_content3)),
                    stringResource(R.string.disagree),
                    stringResource(R.string.agree),
                    onAgree = {
                        mainActivityModel.goToNextState()
                        AppUserUtil.privacy = true
                    },
                    onDisagree = {

                        System.exit(0)
                    }
                )
            }
        }

        InitializationState.VersionDialog -> {
            // Like the privacy step, this is skipped once the product-info flag has been stored.
            if (AppUserUtil.productinfoState.value)
                mainActivityModel.goToNextState()
            else {
                // Back press and outside clicks are disabled, so the OK callback is the only way
                // past this step. That callback advances the state and records that the product
                // info was seen.
                InfoAlertDialog(
                    stringResource(R.string.product_info),
                    stringResource(R.string.ok),
                    arrayOf(
                        "${stringResource(R.string.product_name)} ${mainActivityModel.productinfo.product_name}",
                        "${stringResource(R.string.product_version)} ${mainActivityModel.productinfo.version}",
                        "${stringResource(R.string.product_certificate)} ${mainActivityModel.productinfo.certificate_number}",
                    ),
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                ) {
                    mainActivityModel.goToNextState()
                    AppUserUtil.productinfo = true
                }
            }
        }

        // This step has no stored flag, so the self-check dialog is shown on every launch that
        // reaches it.
        InitializationState.PermissionsDialog -> {
            // Without the camera the request is shown over the self-check, which updates once it
            // is answered.
            if (!hasCameraPermission.value) showPermissionRequest.value = true
            // The check passes only when both the camera and the network are available. For
            // example, camera granted but no network gives the fail heading followed by the
            // network-unavailable line.
            val content1 = if(hasCameraPermission.value && hasNetPermission.value)
                "${stringResource(R.string.self_check)}${stringResource(R.string.pass)}" else
                "${stringResource(R.string.self_check)}${stringResource(R.string.unpass)}"
            // Starts with the pass/fail heading, then adds one line per missing capability, so
            // there are one to three lines before the final empty entry.
            val content2 = mutableListOf<String>(content1)
            if(!hasNetPermission.value){
                content2.add(stringResource(R.string.network_unavailable))
            }
            if(!hasCameraPermission.value){
                content2.add(stringResource(R.string.camera_unavailable))
            }
            content2.add("")
            InfoAlertDialog(
                "${stringResource(R.string.self_check)}${stringResource(R.string.info)}",
                stringResource(R.string.ok),
                content2.toTypedArray(),
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ) {
                // Advances regardless of the check result, so a failed self-check does not block
                // the app.
                mainActivityModel.goToNextState()
            }
        }

        InitializationState.CourseDialog -> {
            //从新手教程中返回
            val tutorial = stringResource(R.string.tutorial)

            // The update check is requested only here. On a run where the course dialog is shown
            // instead, needCheckUpdate stays false, because advancing moves the state to
            // Initialized and this branch is not composed again.
            if(AppUserUtil.courseState.value){
                needCheckUpdate.value = true
                mainActivityModel.goToNextState()

            }else{
                InfoAlertDialog(
                    stringResource(R.string.recommended_advice),
                    stringResource(R.string.view_course),
                    arrayOf(
                        stringResource(R.string.course_info)
                    ),
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                ) {
                    // Opens WebActivity and passes the course URL, with AppUserUtil's request
                    // parameters appended, as the intent's action. The state then advances and the
                    // course flag is stored, so later launches skip this dialog.
                    val intent = Intent()
                    intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                    intent.setAction("https://web.example/course-14${AppUserUtil.getUrlRequestParams()}")
                    MainActivity.activityContext.startActivity(intent)
                    mainActivityModel.goToNextState()
                    AppUserUtil.course = true
                }
            }
        }

        // Once initialized, no dialog is drawn and only the Scaffold below remains.
        InitializationState.Initialized -> {

        }
    }

    /************************** WHEN LOGIN ************************************/
    // 登录状态切换
    LaunchedEffect(AppUserUtil.isLoginState.value) {
        // The effect restarts whenever the login flag changes, but data is loaded only on the
        // change to true. App info is fetched only for institutional users.
        if (AppUserUtil.isLoginState.value) {
            mainActivityModel.getSelf()
            mainActivityModel.getPaperRight()
            if (AppUserUtil.isInstitutionalUser)
                mainActivityModel.getAppInfo()
            mainActivityModel.getDefaultUser()
            mainActivityModel.uploadDeviceInfo()
        }
    }
    // 更新版本信息
    LaunchedEffect(needCheckUpdate.value) {
        // The first run, with the key still false, does nothing. The effect does its work only
        // after the course step sets the flag to true.
        if(!needCheckUpdate.value) return@LaunchedEffect
        mainActivityModel.UpdateVer()
        // The comparison reads whatever cloudVersionNumber and mustUpdate hold after this fixed 3
        // s wait. For example, cloud 12 over local 11 with mustUpdate 1 and the hide flag off
        // shows the dialog, while mustUpdate 0 does not.
        delay(3.seconds)
        if(mainActivityModel.cloudVersionNumber > Global.VerNumber &&
            mainActivityModel.mustUpdate > 0 && !AppUserUtil.hideUpdateVerDlgState.value) {
            showUpdateDlg.value = true
        }
        delay(3.seconds)
        // After a further 3 s, device info is uploaded again with the push registration ID, but
        // only if that ID is non-empty.
        if(MainActivity.registrationID.length > 0) {
            mainActivityModel.uploadDeviceInfo(MainActivity.registrationID)
        }
    }
    // 更新版本弹窗
    if(showUpdateDlg.value && MainActivity.version_xsapp_number.length > 0){
        // The dialog is drawn only when MainActivity's cloud version name is also non-empty. Its
        // text comes from fields read through MainActivity, not from the model values used in the
        // check above.
        VersionAlertDialog(
            showUpdateDlg,
            AppUserUtil.hideUpdateVerDlgState,
            stringResource(R.string.upgrade),
            arrayOf(
                "${stringResource(R.string.localVersion)}\n" +
                        "\t${MainActivity.app_version} (${Global.VerNumber})",
                "${stringResource(R.string.cloudVersion)}\n" +
                        "\t${MainActivity.version_xsapp_number} (${MainActivity.cloudVersionNumber})",
                "${stringResource(if(MainActivity.mustUpdate > 0) R.string.HasNewMustVersion else R.string.HasNewVersion )}",
            ),
            stringResource(R.string.cancel),
            stringResource(R.string.UpdateNow),
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
        ) {
            // Confirming hands version_url to any app that handles ACTION_VIEW for that URI.
            Uri.parse(MainActivity.version_url)?.apply {
                MainActivity.activityContext.startActivity(Intent(Intent.ACTION_VIEW,this))
            }
        }
    }
    // 切换用户之后要重建用户信息
    LaunchedEffect(AppUserUtil.switchAccountState.value) {
        // Reloads the same data as a login, except the device upload. Resetting the flag
        // afterwards restarts the effect with false, which does nothing and leaves it ready for
        // the next switch.
        if (AppUserUtil.switchAccountState.value) {
            mainActivityModel.getSelf()
            mainActivityModel.getPaperRight()
            if (AppUserUtil.isInstitutionalUser)
                mainActivityModel.getAppInfo()
            mainActivityModel.getDefaultUser()
            AppUserUtil.switchAccountState.value = false
        }
    }
    // 更新用户信息
    LaunchedEffect(AppUserUtil.updateAccountState.value) {
        // A lighter refresh that reloads only the user and the default user, then resets its flag
        // the same way.
        if (AppUserUtil.updateAccountState.value) {
            mainActivityModel.getSelf()
            mainActivityModel.getDefaultUser()
            AppUserUtil.updateAccountState.value = false
        }
    }
    LaunchedEffect(AppUserUtil.needGetKefu.value){
        // Fetches the setting config again on request, on top of the fetch at start-up, and then
        // clears the request flag.
        if(AppUserUtil.needGetKefu.value){
            mainActivityModel.getSettingConfig()
            AppUserUtil.needGetKefu.value = false
        }
    }

    // The bottom bar is drawn only on the home and profile routes. Every other route shows no bar.
    Scaffold(
        bottomBar = {
            when (currentDestination?.route) {
                "home" -> {
                    BottomNavBarView(navController)
                }
                "profile" -> {
                    BottomNavBarView(navController)
                }
            }
        },
        snackbarHost = {
            SnackbarHost(scaffoldState.snackbarHostState) { snackbarData ->
                Snackbar(snackbarData)
            }
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = "home"
        ) {
            /* 主要页面 */
            composable("home") {
                // HomePage is the only page given the shared model directly.
                HomePage(navController, scaffoldState, mainActivityModel)
            }
            composable("profile") {
                ProfilePage(navController, scaffoldState)
            }

            /* Login & Logout */
            composable("login") {
                LoginPage(navController, scaffoldState)
            }
            composable("logout") {
                logoutPage(navController, scaffoldState)
            }

            /* 扫描页面 */
            composable("scan") {
                // A logged-out user sees LoginPage in place at the scan route rather than being
                // navigated away. The paper-right fetch runs during composition, so it is called
                // again on each recomposition while hasInitPaperRight is still false.
                if (AppUserUtil.isLoginState.value) {
                    if(!AppUserUtil.hasInitPaperRight){
                        mainActivityModel.getPaperRight()
                    }
                    ScanPage(navController, scaffoldState)
                } else {
                    LoginPage(navController, scaffoldState)
                }
            }
            composable("scan_timer") {
                // Same login guard as the scan route, without the paper-right fetch.
                if (AppUserUtil.isLoginState.value) {
                    TimerPage(navController, scaffoldState)
                } else {
                    LoginPage(navController, scaffoldState)
                }
            }
            composable(
                route = "learning_scan_result"
            ) {
                // Unlike the scan and timer routes, this result page has no login check.
                LearningResultPage(navController, scaffoldState)
            }

            composable(
                route = "register?type={type}",
                arguments = listOf(
                    navArgument("type") {
                        defaultValue = 0
                        type = NavType.IntType
                    }
                )
            ) {
                // Reads the argument from the outer current-entry state, not from the entry passed
                // to this lambda. If no entry or argument is available, the type falls back to 0,
                // matching the declared default.
                val type = navBackStackEntry?.arguments?.getInt("type") ?: 0
                RegisterPage(navController,scaffoldState, type)
            }

            /* 学习 */
            composable("learning") {
                LearningPage(navController, scaffoldState)
            }
            // navTo hands its third argument over as JSON in the "arg" query argument
            composable(
                route = "web_view?${RouteUtils.ARG}={${RouteUtils.ARG}}",
                arguments = listOf(navArgument(RouteUtils.ARG) {
                    type = NavType.StringType
                    nullable = true
                })
            ) {
                // A missing argument or JSON that fails to parse yields null, and then nothing is
                // drawn for this route.
                it.arguments?.getString(RouteUtils.ARG)?.jsonToObject<WebData>()?.let { webData ->
                    WebViewPage(webData, navController)
                }
            }

            /* 成员 */
            composable("parent") {
                ContactPage(navController, scaffoldState)
            }
            composable(
                route = "add_contact?memberData={memberData}",
                arguments = listOf(navArgument("memberData") {
                    type = NavType.StringType
                    nullable = true
                })
            ) {
                // The member data is passed on as the raw string and is null when the route omits
                // it.
                AddContact(it.arguments?.getString("memberData"), navController, scaffoldState)
            }
            composable(
                route = "contact_detail?memberData={memberData}",
                arguments = listOf(navArgument("memberData") {
                    type = NavType.StringType
                    nullable = true
                })
            ) {
                // Same raw, nullable member string as the add-contact route.
                MemberDetail(it.arguments?.getString("memberData"), navController, scaffoldState)
            }
            composable("contact_filter_setting") {
                ContactFilterSetting(navController, scaffoldState)
            }
            composable("scan_qrcode") {
                QrScanPage(navController, scaffoldState)
            }

            /* 检测结果 */
            composable("result") {
                ResultListPage(navController, scaffoldState)
            }
            composable(
                route = "result_detail?recordId={recordId}",
                arguments = listOf(navArgument("recordId") {
                    defaultValue = 0
                    type = NavType.IntType
                })
            ) {
                // An omitted recordId arrives as the declared default 0, and the trailing fallback
                // also gives 0 if the arguments are missing.
                ResultDetailPage(navController, scaffoldState, it.arguments?.getInt("recordId") ?: 0)
            }
            composable(
                route = "result_explain?recordId={recordId}",
                arguments = listOf(navArgument("recordId") {
                    defaultValue = 0
                    type = NavType.IntType
                })
            ) {
                // Uses the same recordId handling as the detail route.
                ResultExplain(navController, scaffoldState, it.arguments?.getInt("recordId") ?: 0)
            }
            composable(
                route = "result_item_desc?${RouteUtils.ARG}={${RouteUtils.ARG}}",
                arguments = listOf(navArgument(RouteUtils.ARG) {
                    type = NavType.StringType
                    nullable = true
                })
            ) {
                // Same decode-or-draw-nothing handling as the web view route, here decoding a
                // ResultRecordDetailItem.
                it.arguments?.getString(RouteUtils.ARG)?.jsonToObject<ResultRecordDetailItem>()?.let { item ->
                    ResultItemDescription(item, navController)
                }
            }
            composable("quality_list") {
                QualityListPage(navController, scaffoldState)
            }

            /* 我的 */
            composable("switch_account") {
                SwitchAccount(navController, scaffoldState)
            }
            composable("change_password") {
                ChangePwd(navController, scaffoldState)
            }
            composable("account_erase") {
                AccountAdmin(navController, scaffoldState)
            }
            composable("my_qrcode") {
                MyQRCode(navController, scaffoldState)
            }
            composable("my_collect") {
                MyCollect(navController, scaffoldState)
            }
        }
    }
}
