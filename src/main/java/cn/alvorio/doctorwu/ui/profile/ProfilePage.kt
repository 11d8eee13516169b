/*
 * Builds the profile tab in Jetpack Compose: a header card showing either a login prompt or the
 * signed-in user's avatar, nickname and phone, and below it a list of rows that open web pages,
 * the camera scanner or an upgrade dialog. Login, profile and scan-request state come from shared
 * AppUserUtil state, so the page redraws when those change elsewhere. Most rows start WebActivity
 * through the static MainActivity.activityContext, passing the page address plus
 * AppUserUtil.getUrlRequestParams() in the intent's action field. The scan row first asks
 * PermissionUtils about the camera permission, then probes the hardware with cameraIsCanUse before
 * starting the capture activity for a result.
 */
package cn.alvorio.doctorwu.ui.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.CenterHorizontally
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.HuaweiCaptureActivity
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.PermissionActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.Global
import cn.alvorio.doctorwu.common.WebScanPaperState
import cn.alvorio.doctorwu.data.MySelf
import cn.alvorio.doctorwu.ui.components.ArrowRightListItem
import cn.alvorio.doctorwu.ui.components.MainTitle
import cn.alvorio.doctorwu.ui.components.MiniTitle
import cn.alvorio.doctorwu.ui.components.ShowNormalDialog
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.bottomNavBarHeight
import cn.alvorio.doctorwu.ui.theme.black4
import cn.alvorio.doctorwu.ui.theme.grey4
import cn.alvorio.doctorwu.ui.theme.h45
import cn.alvorio.doctorwu.ui.theme.h7
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.shadow
import cn.alvorio.doctorwu.util.PermissionUtils
import cn.alvorio.doctorwu.util.ScreenUtil
import cn.alvorio.doctorwu.util.toasty.Toasty
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.placeholder.placeholder
import kotlinx.coroutines.flow.update

private const val MAX_SIZE = 10

/**
 * Probes the legacy camera by opening it, reading its parameters and writing them straight back.
 * Any exception in that sequence makes the result false, including the one raised when open()
 * hands back null and the parameters are read. The camera is then released so this check does not
 * leave the device held, and a failure to release is only logged without changing the result.
 */
fun cameraIsCanUse(): Boolean {
    var isCanUse = true
    var mCamera: Camera? = null
    try {
        mCamera = Camera.open()
        val mParameters = mCamera.parameters
        mCamera.parameters = mParameters
    } catch (e: Exception) {
        isCanUse = false
    }
    // mCamera is non-null whenever open() returned a camera, even if the parameter step then
    // failed, so a camera that opened but proved unusable is still released.
    if (mCamera != null) {
        try {
            mCamera.release()
        } catch (e: Exception) {
            e.printStackTrace()
            return isCanUse
        }
    }
    return isCanUse
}

/**
 * Top-level profile screen: a fixed header card sized from the screen width, then a lazy list
 * holding the footer rows. navCtrl serves in-app routes such as login and scan_timer, and
 * scaffoldState is only passed through to FooterPart.
 */
@Composable
fun ProfilePage(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState
) {

    //是否已经登录
    var loginState by remember {
        // remember keeps the shared state object itself rather than a copy of its value, so the
        // delegated reads below follow changes made through AppUserUtil and recompose this page.
        AppUserUtil.isLoginState
    }

    //自身信息
    var self by remember {
        // Same pattern as loginState; self may be null, so every field read from it below goes
        // through a null-safe call.
        AppUserUtil.selfState
    }

    // Collected as Compose state, so a scan request posted to the shared flow reaches this page
    // even while it is already on screen.
    val webScanPaperState by AppUserUtil.webScanPaperState.collectAsState()
    // Keyed on the value: on Scan it routes to scan_timer and then puts Idle back into the flow,
    // so one request navigates once. The reset changes the key, which relaunches the effect with
    // Idle, and that does nothing.
    LaunchedEffect(webScanPaperState) {
        if (webScanPaperState == WebScanPaperState.Scan) {
            RouteUtils.navTo(navCtrl, "scan_timer")
            //恢复状态
            AppUserUtil._webScanPaperState.update {
                WebScanPaperState.Idle
            }
        }
    }

    Column(
        modifier = Modifier
            .padding(bottom = bottomNavBarHeight)
            .fillMaxSize()
            .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Header height is two thirds of the screen width in dp, e.g. a 360 dp wide screen gives a
        // 240 dp tall card. The background image fills the width and is anchored at the top, so an
        // image taller than the card is cut off at the bottom.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height((ScreenUtil.width_DP * 2 / 3).dp)
                .padding(bottom = 5.dp)
                .shadow(
                    elevation = highElevation,
                    shape = RoundedCornerShape(8.dp),
                    ambientColor = shadow.copy(alpha = 0.2f),
                    spotColor = shadow.copy(alpha = 0.2f)
                )
        ) {

            Image(
                modifier = Modifier.fillMaxSize(),
                painter = painterResource(id = R.drawable.profilebackgrund),
                contentDescription = "",
                alignment = Alignment.TopCenter,
                contentScale = ContentScale.FillWidth
            )

            // Drawn over the background image because the card stacks its children. Vertical
            // centering puts the avatar block in the middle of the space left after the 20 dp top
            // padding.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .padding(top = 20.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {

                // extra top space on API 35 and above
                if (Build.VERSION.SDK_INT >= 35)
                    Spacer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .background(Color.Transparent)
                    )

                // Logged-out branch: the placeholder icon and the unLogin text both route to the
                // login screen, so either one can be tapped.
                if (!loginState) {
                    //用户未登录
                    val painter = painterResource(id = R.drawable.ic_author)
                    Icon(
                        modifier = Modifier
                            .size(60.dp)
                            .align(alignment = CenterHorizontally)
                            .clickable {
                                RouteUtils.navTo(navCtrl, "login")
                            },
                        painter = painter,
                        contentDescription = null,
                        tint = AppTheme.colors.textSecondary
                    )

                    Text(
                        modifier = Modifier
                            .align(
                                alignment = CenterHorizontally
                            )
                            .padding(top = 10.dp) //左右居中
                            .clickable {
                                RouteUtils.navTo(navCtrl, "login")
                            },
                        text = stringResource(R.string.unLogin),
                        style = TextStyle(fontSize = h45, fontWeight = FontWeight.Bold),
                        color = black4
                    )
                } else {
                    val context = LocalContext.current
                    // The avatar path is the institutional head image when that is non-empty,
                    // otherwise the user's family head image, appended to the icon server's base
                    // address.
                    val imgUrl =
                        "https://image.app.example/icons/" + if (!AppUserUtil.institutionalHeadImgUrl.isNullOrEmpty()) {
                            AppUserUtil.institutionalHeadImgUrl
                        } else {
                            self?.family_headimgurl
                        }

                    // crossfade fades the loaded avatar in over the ic_author placeholder painter.
                    val request = ImageRequest.Builder(context)
                        .data(imgUrl)
                        .crossfade(true)
                        .build()
                    val painter = painterResource(id = R.drawable.ic_author)
                    AsyncImage(
                        model = request,
                        contentDescription = stringResource(R.string.unknown),
                        modifier = Modifier
                            .align(alignment = CenterHorizontally)
                            .clip(CircleShape)
                            .size(60.dp)
                            .clickable {
                                // Tapping the avatar opens the account-info web page in
                                // WebActivity. The target address travels in the intent's action
                                // field with the user's request parameters appended.
                                val intent = Intent()
                                intent.setClass(
                                    MainActivity.activityContext,
                                    WebActivity::class.java
                                )
                                intent.action =
                                    "https://web.app.example/account/info" + AppUserUtil.getUrlRequestParams()
                                MainActivity.activityContext.startActivity(intent)
                            },
                        placeholder = painter,
                        contentScale = ContentScale.Crop
                    )

                    // Nickname and mobile fall back to empty text while self is null, so both
                    // lines still take their place in the header until the profile arrives.
                    Text(
                        modifier = Modifier
                            .align(
                                alignment = CenterHorizontally
                            )
                            .padding(top = 10.dp), //左右居中
                        text = self?.user_nickname ?: "",
                        style = TextStyle(fontSize = h45, fontWeight = FontWeight.Bold),
                        color = black4
                    )
                    Text(
                        modifier = Modifier
                            .align(
                                alignment = CenterHorizontally
                            )
                            .padding(top = 4.dp), //左右居中
                        text = self?.user_mobile ?: "",
                        style = TextStyle(fontSize = h7, fontWeight = FontWeight.SemiBold),
                        color = grey4
                    )
                }
            }
        }


        // The list holds a single item, so all footer rows scroll together as one block below the
        // fixed header.
        LazyColumn {
            // footer part in the last item
            item {
                FooterPart(navCtrl = navCtrl, scaffoldState = scaffoldState)
            }
        }
    }
}

/**
 * Renders the action rows and owns the upgrade dialog. upgradeOperation is the only local state:
 * the upgrade row sets it, and the dialog below both checks it and receives it as its show state.
 */
@Composable
fun FooterPart(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState
) {

    val mContext = LocalContext.current
    val scope = rememberCoroutineScope()

    val upgradeOperation = remember {
        mutableStateOf(false)
    }

    Column(
        modifier = Modifier
            .padding(bottom = 5.dp)
            .background(AppTheme.colors.mainColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Logged-in institutional users get agency member and agency scan rows. Everyone else gets
        // only the family row; the about, upgrade and setting rows follow for all users.
        if (AppUserUtil.isInstitutionalUserState.value && AppUserUtil.isLogged) {
            ArrowRightListItem(
                painterResource(id = R.drawable.ic_familymember),
                stringResource(R.string.agencyMember),
                null,
                "",
            ) {
                // Login is checked again at tap time, so a user who has logged out since this row
                // was drawn is sent to login instead of the member list.
                if (!AppUserUtil.isLogged) {
                    RouteUtils.navTo(navCtrl, "login")
                } else {
                    val intent = Intent()
                    intent.setClass(
                        MainActivity.activityContext,
                        WebActivity::class.java
                    )
                    intent.action =
                        "https://web.app.example/member/list" + AppUserUtil.getUrlRequestParams()
                    MainActivity.activityContext.startActivity(intent)
                }
            }
            ArrowRightListItem(
                painterResource(id = R.drawable.ic_scan),
                stringResource(R.string.agencyScan),
                null,
                "",
            ) {
                // Three outcomes. Without camera permission, PermissionActivity opens with target
                // set to camera. With permission and a working camera, the capture activity starts
                // for a result tagged with the scan request code from Global, which MainActivity
                // receives because it is the activity that starts it. Otherwise a warning toast
                // asks the user to allow the camera in settings.
                if (!PermissionUtils.checkPermission(
                        MainActivity.activityContext as Activity,
                        Manifest.permission.CAMERA,
                        1
                    )
                ) {
                    val intent = Intent()
                    intent.setClass(
                        MainActivity.activityContext,
                        PermissionActivity::class.java
                    )
                    intent.putExtra("target", "camera")
                    (MainActivity.activityContext as Activity).startActivity(intent)
                } else {
                    // Permission alone is not enough: this hardware probe catches a camera that is
                    // granted but cannot be opened, for example one held by another app.
                    if (cameraIsCanUse()) {
                        val intent = Intent(
                            MainActivity.activityContext,
                            HuaweiCaptureActivity::class.java
                        )
                        (MainActivity.activityContext as Activity).startActivityForResult(
                            intent,
                            Global.REQUEST_SCAN_HUAWEI
                        )
                    } else {
                        Toasty.warning(
                            MainActivity.activityContext,
                            "请在设置里允许打开相机"
                        ).show()
                    }
                }
            }
        } else {
            // Non-institutional users reach the same member-list web page under the family title,
            // and logged-out taps go to login.
            ArrowRightListItem(
                painterResource(id = R.drawable.ic_familymember),
                stringResource(R.string.myFamily),
                null,
                "",
            ) {
                if (!AppUserUtil.isLogged) {
                    RouteUtils.navTo(navCtrl, "login")
                } else {
                    val intent = Intent()
                    intent.setClass(
                        MainActivity.activityContext,
                        WebActivity::class.java
                    )
                    intent.action =
                        "https://web.app.example/member/list" + AppUserUtil.getUrlRequestParams()
                    MainActivity.activityContext.startActivity(intent)
                }
            }
        }
        ArrowRightListItem(
            painterResource(id = R.drawable.ic_aboutus),
            stringResource(R.string.aboutUs),
            null,
            "",
        ) {
            // The about page gets the app version as an extra query parameter, placed after the
            // user's request parameters.
            val intent = Intent()
            intent.setClass(
                MainActivity.activityContext,
                WebActivity::class.java
            )
            intent.action =
                "https://web.app.example/about-us" + AppUserUtil.getUrlRequestParams() + "&version=" + MainActivity.app_version
            MainActivity.activityContext.startActivity(intent)
        }
        // Resolved here because stringResource is composable and cannot be called inside the click
        // lambda, which runs outside composition.
        val versionIsLatest = stringResource(R.string.versionIsLatest)
        ArrowRightListItem(
            painterResource(id = R.drawable.ic_update),
            stringResource(R.string.upgrade),
            null,
            MainActivity.app_version,
        ) {
            // Global.VerNumber (51) is the local version code, which the upgrade dialog also prints
            // after app_version. With cloud 51 or lower the toast says the app is
            // current; with 52 the dialog opens.
            if (Global.VerNumber >= MainActivity.cloudVersionNumber) {
                Toasty.info(
                    MainActivity.activityContext,
                    versionIsLatest,
                    Toast.LENGTH_SHORT,
                    true
                ).show()
            } else {
                // Only raises the flag; the dialog appears on the next recomposition, provided a
                // cloud version name is known.
                upgradeOperation.value = true
            }
        }
        ArrowRightListItem(
            painterResource(id = R.drawable.ic_setting),
            stringResource(R.string.setting),
            null,
            "",
        ) {
            val intent = Intent()
            intent.setClass(
                MainActivity.activityContext,
                WebActivity::class.java
            )
            intent.action =
                "https://web.app.example/setting" + AppUserUtil.getUrlRequestParams()
            MainActivity.activityContext.startActivity(intent)
        }
    }

    // Both conditions must hold. With the flag set but an empty version_xsapp_number, nothing is
    // shown, and the flag stays set until a recomposition finds a non-empty name.
    if (upgradeOperation.value && MainActivity.version_xsapp_number.isNotEmpty()) {
        // Lists the local and the cloud version, each as a name with its version code in
        // parentheses. A third line shows the must-update notice when mustUpdate is positive,
        // otherwise the optional-update notice.
        ShowNormalDialog(
            show = upgradeOperation,
            title = stringResource(R.string.upgrade),
            content = arrayOf(
                "${
                    stringResource(R.string.localVersion)
                }\n\t${MainActivity.app_version} (${Global.VerNumber})",
                "${
                    stringResource(R.string.cloudVersion)
                }\n\t${MainActivity.version_xsapp_number} (${MainActivity.cloudVersionNumber})",
                if (MainActivity.mustUpdate > 0) {
                    stringResource(R.string.HasNewMustVersion)
                } else {
                    stringResource(R.string.HasNewVersion)
                }
            ),
            okText = stringResource(R.string.UpdateNow),
            cancelText = stringResource(R.string.cancel),
            onClick = {
                val uri = Uri.parse(MainActivity.version_url)
                if (uri != null) {
                    // Update Now hands the download address to whichever app can handle
                    // ACTION_VIEW for it.
                    val statusIntent = Intent(Intent.ACTION_VIEW, uri)
                    MainActivity.activityContext.startActivity(statusIntent)
                }
            }
        )
    }
}

/**
 * Compact user row: a 48 dp round avatar pinned to the top start, with the username and mobile
 * stacked to its right. While myself is null the avatar is not composed, and the username shows a
 * placeholder block in the theme's placeholder color.
 */
@Composable
fun UserInfoItem(
    myself: MySelf?
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(AppTheme.colors.themeUi)
    ) {

        // Both refs are created even when the avatar is skipped, and the text column stays linked
        // to imgRef's top and end either way.
        val (imgRef, textRef) = createRefs()

        if (myself != null) {
            val context = LocalContext.current
            // Unlike the header, this row uses only the family head image, with no institutional
            // override.
            val imgUrl =
                "https://image.app.example/icons/" + myself.family_headimgurl

            val request = ImageRequest.Builder(context)
                .data(imgUrl)
                .crossfade(true)
                .build()
            val painter = painterResource(id = R.drawable.ic_author)

            AsyncImage(
                model = request,
                contentDescription = stringResource(R.string.unknown),
                modifier = Modifier
                    .clip(CircleShape)
                    .size(48.dp)
                    .constrainAs(imgRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    },
                placeholder = painter,
                contentScale = ContentScale.Crop
            )
        }


        Column(
            modifier = Modifier
                .padding(start = 10.dp, bottom = 20.dp)
                .constrainAs(textRef) {
                    top.linkTo(imgRef.top)
                    start.linkTo(imgRef.end)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MainTitle(
                text = myself?.username ?: "",
                modifier = Modifier
                    .placeholder(
                        visible = myself == null,
                        color = AppTheme.colors.placeholder
                    ),
            )
            // The mobile line appears only for a loaded profile with a non-empty number.
            if (myself != null) {
                if (!myself.user_mobile.isNullOrEmpty()) {
                    MiniTitle(
                        title = "${stringResource(R.string.mobile)}: ${myself.user_mobile}",
                        modifier = Modifier
                            .padding(top = 5.dp)
                    )
                }
            }
        }

    }
}
