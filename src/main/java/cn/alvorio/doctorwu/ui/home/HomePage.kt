/*
 * Builds the home screen from a top bar with the user's family name, a scan frame, and tool and
 * module bars whose heights come from the screen width. Every tap first checks login and sends
 * logged-out users to the "login" route. Logged-in users either get a WebActivity opened with a
 * URL plus the user's request parameters, or reach "scan_timer" after a camera permission check.
 */
package cn.alvorio.doctorwu.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.MainActivityModel
import cn.alvorio.doctorwu.PermissionActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.WebScanPaperState
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.util.PermissionUtils
import cn.alvorio.doctorwu.util.ScreenUtil
import kotlinx.coroutines.flow.update

@Composable
fun HomePage(controller: NavHostController, state: ScaffoldState, model: MainActivityModel) {
    val _unUser = stringResource(R.string.unLogin)
    val scanState = AppUserUtil.webScanPaperState.collectAsState()
    // A scan request from a web page opens the scan screen once, then the request is cleared
    LaunchedEffect(scanState.value){
        if (scanState.value == WebScanPaperState.Scan) {
            RouteUtils.navTo(controller, "scan_timer")
            // The effect is keyed on the state value, so setting Idle starts it again, and that
            // run does nothing.
            AppUserUtil._webScanPaperState.update { WebScanPaperState.Idle }
        }
    }
    Column(modifier = Modifier
        .fillMaxSize()
        .background(color = AppTheme.colors.background)) {
        // On API 35 and above, a 40 dp strip in the main color is drawn above the top bar.
        if (Build.VERSION.SDK_INT >= 35) {
            Spacer(modifier = Modifier.fillMaxWidth().height(40.dp).background(AppTheme.colors.mainColor))
        }
        val m = AppUserUtil.defaultUserState.value
        // Falls back to the unLogin text when there is no default user, or when family_name is
        // null or empty.
        val d_name = if (m == null) _unUser else {
            m.family_name?.ifEmpty { _unUser } ?: _unUser
        }
        val d_title = stringResource(R.string.quality)
        val app_ver = "V4"
        HomeTopBar(d_name, d_title, app_ver, {
            if (!AppUserUtil.isLogged) {
                RouteUtils.navTo(controller, "login")
            } else {
                val intent = Intent()
                intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                val hosFam = "https://web.doctor-app.example/member/list".plus(AppUserUtil.getUrlRequestParams())
                // The page URL is carried in the intent's action, not in its data.
                intent.setAction(hosFam)
                MainActivity.activityContext.startActivity(intent)
            }
        }, onLeftClick = {
            if (!AppUserUtil.isLogged) {
                RouteUtils.navTo(controller, "login")
            } else {
                val intent = Intent()
                intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                val hosFam = "https://web.doctor-app.example/quality-control".plus(AppUserUtil.getQcUrlRequestParams())
                intent.setAction(hosFam)
                MainActivity.activityContext.startActivity(intent)
            }
        })
        // The main frame is nine tenths of the screen width in dp, so a width of 360 gives 324.
        val mainFrameHeight = ScreenUtil.getWidth_DP() * 9 / 10
        HomeMainFrame(mainFrameHeight) {
            if (!AppUserUtil.isLogged) {
                RouteUtils.navTo(controller, "login")
                return@HomeMainFrame
            }
            // If the camera check fails, PermissionActivity opens with target "camera" and the tap
            // ends there without navigating.
            if(!PermissionUtils.checkPermission(MainActivity.activityContext as Activity, Manifest.permission.CAMERA, 1)){
                val intent = Intent()
                intent.setClass(MainActivity.activityContext, PermissionActivity::class.java)
                intent.putExtra("target", "camera")
                (MainActivity.activityContext as Activity).startActivity(intent)
                return@HomeMainFrame
            }
            // Only this tap path sets scan_purpose to 0; the web-triggered path in the effect
            // above leaves it unchanged.
            AppUserUtil.scan_purpose = 0
            RouteUtils.navTo(controller, "scan_timer")
        }
        // The bar height is a quarter of the screen width, so a width of 360 gives 90.
        val modBarHeight = ScreenUtil.getWidth_DP() * 25 / 100
        HomeToolBar(controller, modBarHeight)
        HomeModBar(controller, model)
    }
}
