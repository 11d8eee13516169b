/*
 * Builds the settings screen as a Compose column with a toolbar, a lazy list of shadowed card
 * rows, and a logout button shown only while logged in. Taps either dispatch SettingViewAction
 * values to the Hilt-provided SettingViewModel or pass route names to RouteUtils. The view model
 * answers through viewStates, which supplies the cache size on the clear-cache row, and through
 * viewEvents, which a LaunchedEffect turns into toasts. A boolean state shared by the logout
 * button and the confirmation dialog decides when the dialog is visible, and confirming it pops
 * the back stack before Logout is dispatched.
 */
package cn.alvorio.doctorwu.ui.profile.setting

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.AppButton
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.ArrowRightListItem
import cn.alvorio.doctorwu.ui.components.ShowNormalDialog
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.contentSpace
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.settingItemHeight
import cn.alvorio.doctorwu.ui.theme.shadow
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.util.toasty.Toasty

/**
 * 设置页
 *
 */
@Composable
fun SettingPage(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    model: SettingViewModel = hiltViewModel()
) {
    // Read during composition; the clear-cache row shows viewStates.totalCacheSize as its value
    // text.
    val viewStates = model.viewStates
    // Dialog visibility flag, false at first, set true only by the logout button and passed to
    // ShowNormalDialog as its show state; remember keeps it across recompositions.
    val state = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Resolved here because stringResource is composable and cannot be called inside the
    // LaunchedEffect coroutine below.
    val clearCache = stringResource(id = R.string.clear_cache_succ)
    // Keyed on Unit, so collection starts once when the page enters composition and is cancelled
    // when it leaves; recompositions do not restart it.
    LaunchedEffect(Unit) {
        model.viewEvents.collect {
            // Only ClearCacheResult is handled; each such event shows one short info toast with
            // the success text.
            when (it) {
                is SettingsViewEvent.ClearCacheResult -> {
                    // The toast uses MainActivity.activityContext, not a context taken from the
                    // composition.
                    Toasty.info(
                        MainActivity.activityContext,
                        clearCache,
                        Toast.LENGTH_SHORT,
                        true
                    ).show()
                }
            }
        }
    }
    // Both dialog strings are resolved in composition and handed to the dialog as plain text.
    val quitTips = stringResource(id = R.string.quit_tips)
    val infoTitle = stringResource(id = R.string.info)
    // The trailing lambda is the dialog's action for leaving the account; the dialog itself
    // appears only while state is true.
    ShowNormalDialog(
        show = state, title = infoTitle, content = arrayOf(quitTips),
        cancelText = stringResource(id = R.string.cancel),
        okText = stringResource(id = R.string.ok),
    ) {
        // The settings page is popped off the back stack first, then Logout is dispatched to the
        // view model.
        navCtrl.popBackStack()
        model.dispatch(SettingViewAction.Logout)
    }
    // The layout runs top-down: toolbar, then the scrolling list, then a spacer and the optional
    // logout button below the list.
    Column(
        modifier = Modifier
            .padding(bottom = 5.dp)
            .fillMaxSize()
            .background(AppTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The back arrow delegates to RouteUtils.back rather than calling popBackStack directly.
        AppToolsBar(
            title = stringResource(id = R.string.setting),
            onBack = { RouteUtils.back(navCtrl) }
        )
        // The items are a spacer, the clear-cache card, a second spacer that separates the groups,
        // then the switch-account, change-password and account-admin cards.
        LazyColumn {
            item {
                Spacer(modifier = Modifier.height(largeSpace))
            }
            item {
                // Every card uses the same modifier: fixed height settingItemHeight, an inset of
                // twice safeSpace left and right and safeSpace top and bottom, and a non-clipping
                // 8dp rounded shadow at 20% alpha. The shadow is applied after the padding, so it
                // is drawn around the inset area.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(settingItemHeight)
                        .padding(horizontal = safeSpace * 2, vertical = safeSpace)
                        .shadow(
                            elevation = highElevation,
                            shape = RoundedCornerShape(8.dp),
                            clip = false,
                            ambientColor = shadow.copy(alpha = 0.2f),
                            spotColor = shadow.copy(alpha = 0.2f)),
                    color = Color.White, contentColor = Color.Black
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Only this row passes valueText; its title is built by concatenating two
                        // string resources.
                        ArrowRightListItem(
                            iconRes = painterResource(id = R.drawable.ic_clean_cache),
                            title = stringResource(id = R.string.clear) + stringResource(id = R.string.cache),
                            valueText = viewStates.totalCacheSize,
                            hasDivider = false
                        ) {
                            // Clearing is requested from the view model, and the success toast
                            // comes back later as a ClearCacheResult event.
                            model.dispatch(SettingViewAction.RequestClearCache)
                        }
                    }
                }
            }
            item {
                Spacer(modifier = Modifier.height(largeSpace))
            }
            item {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(settingItemHeight)
                        .padding(horizontal = safeSpace * 2, vertical = safeSpace)
                        .shadow(
                            elevation = highElevation,
                            shape = RoundedCornerShape(8.dp),
                            clip = false,
                            ambientColor = shadow.copy(alpha = 0.2f),
                            spotColor = shadow.copy(alpha = 0.2f)),
                    color = Color.White, contentColor = Color.Black
                ) {
                    // No valueText is given, so this row shows only its icon, title and arrow.
                    ArrowRightListItem(
                        iconRes = painterResource(id = R.drawable.ic_switch_account),
                        title = stringResource(id = R.string.swap) + stringResource(id = R.string.account),
                        hasDivider = false
                    ) {
                        // Navigation uses a plain route name string that must match a destination
                        // registered with navCtrl.
                        RouteUtils.navTo(navCtrl, "switch_account")
                    }
                }
            }
            item {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(settingItemHeight)
                        .padding(horizontal = safeSpace * 2, vertical = safeSpace)
                        .shadow(
                            elevation = highElevation,
                            shape = RoundedCornerShape(8.dp),
                            clip = false,
                            ambientColor = shadow.copy(alpha = 0.2f),
                            spotColor = shadow.copy(alpha = 0.2f)),
                    color = Color.White, contentColor = Color.Black
                ) {
                    //修改密码
                    ArrowRightListItem(
                        iconRes = painterResource(id = R.drawable.ic_reset_pwd),
                        title = stringResource(id = R.string.modify) + stringResource(id = R.string.password),
                        hasDivider = false
                    ) {
                        // The login state is checked at tap time: logged-in users open
                        // change_password, and anyone else is sent to the login route instead.
                        if (AppUserUtil.isLoginState.value) {
                            RouteUtils.navTo(navCtrl, "change_password")
                        } else {
                            RouteUtils.navTo(navCtrl, "login")
                        }
                    }
                }
            }
            item {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(settingItemHeight)
                        .padding(horizontal = safeSpace * 2, vertical = safeSpace)
                        .shadow(
                            elevation = highElevation,
                            shape = RoundedCornerShape(8.dp),
                            clip = false,
                            ambientColor = shadow.copy(alpha = 0.2f),
                            spotColor = shadow.copy(alpha = 0.2f)),
                    color = Color.White, contentColor = Color.Black
                ) {
                    ArrowRightListItem(
                        iconRes = painterResource(id = R.drawable.ic_account_safe),
                        title = stringResource(id = R.string.accountAdmin),
                        hasDivider = false
                    ) {
                        // Opens the account_erase route no matter what the login state is.
                        RouteUtils.navTo(navCtrl, "account_erase")
                    }
                }
            }
        }
        // Separates the list from the logout button below it.
        Spacer(modifier = Modifier.height(largeSpace))
        // The logout button is composed only while isLoginState is true, so logged-out users never
        // see it or the path into the dialog.
        if (AppUserUtil.isLoginState.value) {
            AppButton(
                text = (stringResource(id = R.string.quit) + stringResource(id = R.string.login)),
                modifier = Modifier
                    .padding(horizontal = safeSpace + contentSpace)
                    .background(color = white, shape = RoundedCornerShape(50)),
                containerColor = white, contentColor = Color.LightGray
            ) {
                // Tapping only opens the confirmation dialog; the logout itself happens when the
                // dialog's action runs.
                state.value = true
            }
        }
    }
}
