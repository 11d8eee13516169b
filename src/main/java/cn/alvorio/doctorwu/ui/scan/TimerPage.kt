/*
 * Shows a one-minute countdown before a test-strip scan and draws a ring of tick marks for a
 * seconds value. TimerPage keeps the remaining seconds in a Compose int state that a background
 * thread decrements once per second. When the count reaches zero the thread sets a flag, and an
 * effect keyed on that flag leaves this page and navigates to the "scan" route. The page also asks
 * for camera permission on entry, and its scan button either deals with missing permission or
 * navigates at once. Chrono turns a seconds value into sixty Marker calls, and each Marker draws
 * one radial line on a shared square canvas.
 */
package cn.alvorio.doctorwu.ui.scan

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.AppToolsBarItem
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.components.SecondlyButton
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.buttonHeight
import cn.alvorio.doctorwu.ui.theme.dark_blue
import cn.alvorio.doctorwu.ui.theme.grey2
import cn.alvorio.doctorwu.ui.theme.grey4
import cn.alvorio.doctorwu.ui.theme.hot_pink
import cn.alvorio.doctorwu.ui.theme.red1
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.ui.theme.white4
import cn.alvorio.doctorwu.util.ScreenUtil
import cn.alvorio.doctorwu.util.toasty.Toasty
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.coroutines.delay
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.time.Duration.Companion.seconds

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun TimerPage(navCtrl: NavHostController, scaffoldState: ScaffoldState) {
    var shouldBeginScan by remember { mutableStateOf(false) }
    // Holds the remaining seconds, shared by the counting thread, the countdown text, the reset
    // button and onDispose; the thread writes it from off the UI thread through Compose snapshot
    // state.
    var seconds = remember {
        mutableIntStateOf(60)
    }
    var runnable = remember {
        // The loop decrements before it sleeps, so from 60 the text shows 59 at once and 0 after
        // about 59 seconds. One more sleep follows before the loop exits, and the LaunchedEffect
        // below adds another second, so navigation comes about 61 seconds after start.
        Runnable {
            while (seconds.intValue > 0) {
                seconds.intValue--
                Thread.sleep(1000)
            }
            // The equality check tells a natural finish apart from the -1 that onDispose writes:
            // both end the loop, but only the natural finish sets the flag.
            if (seconds.intValue == 0) {
                shouldBeginScan = true
            }
        }
    }

    // Keyed on the flag, so it runs again when the thread sets it to true; the first run, with
    // false, does nothing. The one-second delay keeps the 0 on screen before RouteUtils.back and
    // then RouteUtils.navTo to "scan" are called, in that order.
    LaunchedEffect(key1 = shouldBeginScan) {
        if (shouldBeginScan) {
            delay(1.seconds)
            RouteUtils.back(navCtrl)
            RouteUtils.navTo(navCtrl, "scan")
        }
    }

    val started by remember {
        mutableStateOf(false)
    }

    // `started` is never reassigned, so this effect fires once when the page enters composition
    // and starts one counting thread. Leaving the page ends the count without starting the scan.
    DisposableEffect(key1 = started) {
        Thread(runnable).start()
        onDispose { seconds.intValue = -1 }
    }

    val permissionState =
        rememberMultiplePermissionsState(
            listOf(	//权限交由accompanist框架统一处理
                Manifest.permission.CAMERA
            )
        )

    val context = LocalContext.current
    // Keyed on Unit, so the camera permission request is launched once when the page first
    // composes; the scan button handles a refusal later.
    LaunchedEffect(Unit) {
        permissionState.launchMultiplePermissionRequest()
    }

    // Resolved here because stringResource is composable and cannot be called inside the onClick
    // lambda that shows the toast.
    val pleaseOpenCameraRight = stringResource(id = R.string.please_open_camera_right)
    val tutorialTitle = stringResource(id = R.string.tutorial2)
    Column(
        modifier = Modifier.fillMaxSize().background(AppTheme.colors.mainColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // On API level 35 and above, where apps are laid out edge-to-edge by default, a 40 dp bar
        // in the page color is inserted above the toolbar.
        if (Build.VERSION.SDK_INT >= 35) {
            Spacer(modifier = Modifier.fillMaxWidth().height(40.dp).background(AppTheme.colors.mainColor))
        }
        val list = listOf(
            AppToolsBarItem(tutorialTitle) {
                val intent = Intent()
                intent.setClass(
                    MainActivity.activityContext,
                    WebActivity::class.java
                )
                // The web address, followed by AppUserUtil.getUrlRequestParams(), is passed as the
                // intent action rather than as its data, and the activity is started from
                // MainActivity.activityContext instead of the composition's context.
                intent.setAction("https://web.example/course-14" + AppUserUtil.getUrlRequestParams())
                MainActivity.activityContext.startActivity(intent)
            },
        )
        AppToolsBar(
            title = "尿液检测",
            onBack = { RouteUtils.back(navCtrl) },
            rightList = list
        )
        // Upper panel sized from ScreenUtil: the full screen width and a quarter of the screen
        // height, both taken as dp.
        Column(
            modifier = Modifier
                .width(
                    ScreenUtil.width_DP.dp
                ).height((ScreenUtil.height_DP/4f).dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 30.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Reads seconds.intValue during composition, so every decrement made by the thread
                // recomposes this text.
                Text(
                    text = "试纸反应倒计时 ${seconds.intValue} 秒",
                    color = red1,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h5
                )
            }
            // fillMaxSize(0.4f) takes 40% of the panel's constraints, which pushes the instruction
            // text toward the lower part of the quarter-height panel.
            Spacer(modifier = Modifier.fillMaxSize(0.4f))
            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "试纸从尿液中取出60秒后开始扫描,\n根据实际操作占用的时间，可随时扫描",
                    color = dark_blue,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    fontSize = 28.sp,
                    style = MaterialTheme.typography.subtitle1
                )
            }
        }

        Column(
            modifier = Modifier.fillMaxSize().background(Color.Black).padding(top = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Takes 20% of this black panel's height. The two weighted spacers below split
            // whatever is left after the fixed rows in a 0.1 to 0.05 ratio, so the gap above the
            // buttons is twice the gap below them.
            Spacer(modifier = Modifier.fillMaxSize(0.2f))

            Row(
                modifier = Modifier.align(Alignment.Start).padding(start = 20.dp, bottom = 5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "温馨提示",
                    color = white,
                    style = MaterialTheme.typography.subtitle1
                )
            }
            Row(
                modifier = Modifier.align(Alignment.Start).padding(start = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "1.自然光或白色灯无明显阴影环境下使用\n" +
                        "2.试纸放在白色纸巾或白色背景上扫描\n" +
                        "3.确保试纸完整呈现在绿色扫描框内\n" +
                        "4.扫描过程中根据提示信息调整操作\n" +
                        "5.每条试纸只能使用一次，不可重复使用\n" +
                        "6.试纸浸泡尿液时间，2～3秒即可",
                    color = grey2,
                    fontSize = 24.sp,
                    style = MaterialTheme.typography.subtitle2
                )
            }
            Row(
                modifier = Modifier.align(Alignment.Start).padding(start = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "",
                    color = grey4,
                    fontSize = 20.sp,
                    style = MaterialTheme.typography.subtitle2
                )
            }
            Spacer(modifier = Modifier.weight(0.1f))
            // Each button is 40% of the screen width, and SpaceBetween puts them at the two edges
            // inside the 20 dp horizontal padding.
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = safeSpace),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Setting 60 restarts the count only while the thread is still looping; once the
                // thread has reached zero it has exited, and nothing decrements the value again.
                SecondlyButton(
                    "重新计时",
                    Modifier.height(buttonHeight).width((ScreenUtil.width_DP * 4f/10f).dp),
                    onClick = {
                        seconds.intValue = 60
                    })
                PrimaryButton(
                    "立即扫描",
                    Modifier.height(buttonHeight).width((ScreenUtil.width_DP * 4f/10f).dp)
                ) {
                    // Without camera permission an error toast is shown. If the system still
                    // allows a rationale, the request is launched again; otherwise the app's
                    // details settings screen opens so the permission can be granted there. With
                    // permission granted, the page navigates at once instead of waiting for the
                    // countdown.
                    if (!permissionState.allPermissionsGranted) {
                        Toasty.error(MainActivity.activityContext, pleaseOpenCameraRight, Toast.LENGTH_SHORT, true).show()
                        if (permissionState.shouldShowRationale) {
                            permissionState.launchMultiplePermissionRequest()
                        } else {
                            // 打开应用详情设置
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.data = Uri.parse("package:" + context.packageName)
                            context.startActivity(intent)
                        }
                    } else {
                        RouteUtils.back(navCtrl)
                        RouteUtils.navTo(navCtrl, "scan")
                    }

                }
            }
            Spacer(modifier = Modifier.weight(0.05f))
        }
    }
}

@Composable
fun Chrono(seconds: Int, primaryChrono: Boolean, modifier: Modifier = Modifier) {
    // angle works out to seconds as a float (seconds / 60 * 60). For 45 seconds the target is 45f,
    // and animateFloatAsState eases toward it whenever seconds changes.
    val seconds_per = seconds / 60f
    val angle by animateFloatAsState(targetValue = 60 * seconds_per)

    // fillMaxHeight together with aspectRatio(1f) makes the box square, so the width each Marker
    // uses for its radius equals the height.
    Box(
        modifier = modifier.fillMaxHeight().aspectRatio(1f),
        contentAlignment = Alignment.TopStart
    ) {
        // Sixty markers at 6 degree steps cover the full circle. Marker i is active while i is
        // below the animated value, so 45 lights markers 0 through 44, and indices 0, 15, 30 and
        // 45 are flagged major.
        repeat(60) {
            Marker(
                angle = it * 6,
                active = it < angle,
                majorMarker = it % 15 == 0,
                primaryChrono
            )
        }
    }
}

@Composable
fun Marker(
    angle: Int,
    active: Boolean,
    majorMarker: Boolean,
    primaryChrono: Boolean,
    modifier: Modifier = Modifier,
) {
    val activeColor = if (primaryChrono) dark_blue else hot_pink
    // The primary style draws thin 4 px ticks between 72% and 82% of the half-width; the other
    // style draws thick 14 px ticks in a narrow band from 66% to 68%.
    val endRadiusPercent = if (primaryChrono) 0.72f else 0.66f
    val startRadiusPercent = if (primaryChrono) 0.82f else 0.68f
    val strokeWidth = if (primaryChrono) 4f else 14f
    // Keyed on every value the lambda captures, so drawBehind gets the same lambda instance until
    // one of them changes.
    val onDraw: DrawScope.() -> Unit = remember(
        angle,
        endRadiusPercent,
        startRadiusPercent,
        active,
        activeColor,
        strokeWidth
    ) {
        {
            val endRadius = size.width / 2 * endRadiusPercent
            val startRadius = size.width / 2 * startRadiusPercent
            // Subtracting 90 degrees puts angle 0 at twelve o'clock, and because y grows downward,
            // larger angles run clockwise. For example, angle 90 gives cos 0 = 1 and sin 0 = 0, a
            // tick pointing right.
            val x1 = endRadius * cos((angle - 90) * PI.toFloat() / 180f)
            val y1 = endRadius * sin((angle - 90) * PI.toFloat() / 180f)
            val x2 = startRadius * cos((angle - 90) * PI.toFloat() / 180f)
            val y2 = startRadius * sin((angle - 90) * PI.toFloat() / 180f)
            drawLine(
                color = if (active) activeColor else white4,
                start = center + Offset(x1, y1),
                end = center + Offset(x2, y2),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round
            )
        }
    }
    // Each Marker's box fills the whole Chrono box, so all sixty markers draw over one another
    // around the same center.
    Box(modifier = modifier.fillMaxSize().drawBehind(onDraw))
}
