/*
 * Builds the account-erasure screen: an embedded web page with the terms, an agree toggle, a link
 * that opens the same page in a separate activity, and an erase button. The button opens a second
 * confirmation dialog only when the toggle is on; otherwise it shows a warning toast. Confirming
 * dispatches POST to the view model. The view model's events are collected here: PopBack logs the
 * user out locally and leaves the screen, and ErrorMessage shows an error toast. Two remembered
 * booleans keep dialog visibility and agreement across recompositions.
 */
package cn.alvorio.doctorwu.ui.profile.setting

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.components.ShowNormalDialog
import cn.alvorio.doctorwu.ui.components.WebViewPage
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.util.ScreenUtil
import cn.alvorio.doctorwu.util.toasty.Toasty

/**
 * The view model defaults to the Hilt-provided instance scoped to the current navigation entry;
 * scaffoldState is accepted but not read in this body.
 */
@Composable
fun AccountAdmin(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    model: AccountAdminViewModel = hiltViewModel()
) {
    val showConfirmDialog = remember { mutableStateOf(false) }
    // Keyed on Unit, so the collector starts once when the screen enters composition and is
    // cancelled when it leaves, not restarted on recomposition.
    LaunchedEffect(Unit) {
        model.viewEvents.collect {
            when (it) {
                is AccountAdminViewEvent.PopBack -> {
                    // Local logout runs before popping, so the previous screen already sees the
                    // logged-out state when it resumes.
                    AppUserUtil.onLogOut()
                    navCtrl.popBackStack()
                }
                is AccountAdminViewEvent.ErrorMessage -> {
                    // The toast uses the activity-level context rather than a composable-local
                    // one, matching the other toasts and the activity launch on this screen.
                    Toasty.error(
                        MainActivity.activityContext, it.message, Toast.LENGTH_SHORT, true
                    ).show()
                }
                else -> {

                }
            }
        }
    }
    /*再次确认对话框*/
    ShowNormalDialog(
        showConfirmDialog,
        stringResource(id = R.string.info),
        arrayOf(stringResource(R.string.delete_user_tips_again)),
        stringResource(R.string.cancel),
        stringResource(R.string.ok)
    ) {
        // Runs only after the user confirms the second dialog, which is reachable only when agreed
        // is true.
        model.dispatch(AccountAdminViewAction.POST)
    }
    // Starts unchecked, so a user must tap the toggle before the erase button can open the
    // confirmation dialog.
    val agreed = remember {
        mutableStateOf(false)
    }
    // The same address feeds both the embedded page and the intent started by the agreement link.
    val url = "https://www.doctor-app.example/unsubscribe?platform=3"
    // Concatenates the erase and protocol strings, then is wrapped in 《》 as link text and passed
    // as the new activity's title.
    var title = stringResource(id = R.string.erase)+stringResource(R.string.protocol)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.mainColor)

    ) {
        // Reserves 85% of the screen height in dp for the web page, leaving the rest for the
        // agreement row and button; for a 800dp screen that is 680dp.
        Column(
            modifier = Modifier.height((ScreenUtil.height_DP * 0.85f).dp)
        ) {
            WebViewPage(WebData(stringResource(id = R.string.erase)+stringResource(R.string.account),url),navCtrl)
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = safeSpace * 3, vertical = safeSpace),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.size(22.dp).clickable {
                    // Each tap flips the flag, and recomposition swaps the icon below.
                    agreed.value = !agreed.value
                },
                contentAlignment = Alignment.Center
            ) {
                if (agreed.value) {
                    Image(painter = painterResource(id = R.drawable.circle_yes), contentDescription = "", modifier = Modifier.fillMaxSize())
                } else {
                    Image(painter = painterResource(id = R.drawable.circle_no), contentDescription = "", modifier = Modifier.fillMaxSize())
                }
            }
            Text(stringResource(id = R.string.has_read_agree), color = Color.DarkGray, fontSize = 14.sp)
            val agreement = "《$title》"
            Text(
                agreement,
                modifier = Modifier.clickable {
                    // The URL travels as the intent action rather than as data or an extra, so
                    // WebActivity is expected to read it from there.
                    val intent = Intent()
                    intent.setClass(
                        MainActivity.activityContext,
                        WebActivity::class.java
                    )
                    intent.action = url
                    intent.putExtra("title", title)
                    MainActivity.activityContext.startActivity(intent)
                },
                color = primary,
                fontSize = 14.sp
            )
        }
        // Read here in composable scope because stringResource cannot be called inside the onClick
        // lambda.
        val safeInfo = stringResource(id = R.string.delete_user_agreement)
        PrimaryButton(stringResource(id = R.string.erase)+stringResource(R.string.account), Modifier.padding(horizontal = largeSpace * 2), onClick = {
            if (agreed.value)
                showConfirmDialog.value = true
            else
               Toasty.warning(
                    MainActivity.activityContext, safeInfo, Toast.LENGTH_SHORT, true
                ).show()
        })
    }
}
