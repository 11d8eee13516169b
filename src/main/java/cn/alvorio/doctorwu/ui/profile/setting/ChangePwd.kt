/*
 * Change-password and forgot-password screen: one composable reads the login state from
 * AppUserUtil and shows either a fixed mobile number or an editable one, plus fields for the SMS
 * code and the new password entered twice. Typed values live in remembered Compose state. They are
 * copied into the view model's txtPhone, txtSms, password1 and password2 fields only after the
 * local checks pass, and then an action is dispatched: GetSms for the code, and POST or PostForget
 * for the change. Results come back through viewModel.viewEvents, which is collected for as long
 * as the screen is shown.
 */
package cn.alvorio.doctorwu.ui.profile.setting

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.CustomEditView
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.splash.SplashTimer
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.editViewHeight
import cn.alvorio.doctorwu.ui.theme.h4
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.smallSpace
import cn.alvorio.doctorwu.util.ScreenUtil
import cn.alvorio.doctorwu.util.toasty.Toasty

/**
 * Takes the navigation controller and scaffold state from the caller. The view model defaults to a
 * Hilt-provided instance, so callers normally pass only the first two.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ChangePwd(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    model: ChangePwdViewModel = hiltViewModel()
) {
    // Local alias for the injected model. Every later read and dispatch goes through this name.
    val viewModel = model

    //得到字符串
    val smsIncorrect =  stringResource(id = R.string.sms_incorrect)
    // These messages are resolved here because stringResource is composable and cannot be called
    // inside the onClick lambdas below. The lambdas capture the already-resolved strings instead.
    val pwdIncorrect =  stringResource(id = R.string.pwd_incorrect)
    val pwdDifferent =  stringResource(id = R.string.pwd_different)
    val phoneNumIncorrect =  stringResource(id = R.string.phone_num_incorrect)

  //得到键盘控制器
    val keyboardController = LocalSoftwareKeyboardController.current
    // The returned scope is not stored, so nothing in this function launches work through it.
    rememberCoroutineScope()

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves. Events emitted by the view model are handled by ChangePwdEventCollector,
    // which receives navCtrl.
    LaunchedEffect(Unit) {
        viewModel.viewEvents.collect(ChangePwdEventCollector(navCtrl))
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.mainColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is the modify or forget string followed by the password string, chosen by
        // login state. The same state picks the layout of the phone row and the action sent on
        // confirm.
        val actionTitle = if (AppUserUtil.isLoginState.value) R.string.modify else R.string.forget
        AppToolsBar(
            title = stringResource(id = actionTitle) + stringResource(id = R.string.password),
            onBack = { RouteUtils.back(navCtrl) },
        )

        // The initial value is computed only on the first composition. When logged in it is the
        // stored user_mobile, or "" if self or its mobile is null. When logged out it starts empty
        // for the user to type.
        var inputPhone by remember { mutableStateOf(if (AppUserUtil.isLoginState.value) AppUserUtil.self?.user_mobile ?: "" else "") }
        var inputPwd by remember { mutableStateOf("") }
        var inputPwd2 by remember { mutableStateOf("") }
        var inputCheckCode by remember { mutableStateOf("") }

        val txtSms = stringResource(id = R.string.get) + stringResource(id = R.string.code)
        // Holds the current label of the send-code button: the plain "get code" text while idle
        // and "Ns" while counting down.
        var remSmsTxt by remember { mutableStateOf(txtSms) }
        // 60 is the idle value. The send button is enabled only when interval >= 60, and a request
        // is sent only when interval == 60. Any lower value means a countdown is running.
        var interval by remember { mutableStateOf(60) }

        // 验证码倒计时：每次更新按钮文字，结束后复位
        val smsCountdown = SplashTimer(
            onTickMillis = {
                if (interval >= 0) interval -= 1
                remSmsTxt = interval.toString() + "s"
            },
            onFinished = {
                interval = 60
                remSmsTxt = txtSms
            }, initValue = interval.toLong()
        )

        // Label above the phone row; it is shown in both login states.
        Text(
            text = stringResource(id = R.string.mobile),
            modifier = Modifier.padding(
                start = largeSpace,
                top = largeSpace,
                bottom = smallSpace
            ), color = Color.DarkGray, fontSize = 13.sp
        )

        // When logged in, the number comes from AppUserUtil.self and is drawn as faded text, so
        // inputPhone keeps its initial value and nothing here can change it.
        if (AppUserUtil.isLoginState.value) { // 登陆状态，电话号码不可编辑
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(editViewHeight)
                    .padding(horizontal = largeSpace)
                    .statusBarsPadding()
                    .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp)), // 边框
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val mobile = AppUserUtil.self?.user_mobile ?: ""
                Text(
                    text = mobile,
                    color = Color.Black.copy(alpha = 0.3f),
                    fontSize = h4,
                    fontWeight = FontWeight.Black,
                    modifier = Modifier.padding(start = safeSpace)
                )
            }
        }else{ // 非登录状态，电话号码可编辑
            // When logged out, the user types the number; limitSize 11 and a numeric keyboard are
            // passed to the edit view.
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CustomEditView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(editViewHeight)
                        .padding(horizontal = largeSpace)
                        .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp)) // 边框
                        .background(Color.Transparent),
                    value = inputPhone,
                    limitSize = 11,
                    onInput = { inputPhone = it },
                    onClear = { inputPhone = "" },
                    hint = stringResource(id = R.string.input) + stringResource(id = R.string.mobile),
                    paddingValues = PaddingValues(start = safeSpace, top = largeSpace),
                    icon = R.drawable.delete_text,
                    drawablePadding = safeSpace,
                    readOnly = false,
                    needDelete = false,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
            }
        }


        Text(
            text = stringResource(id = R.string.code),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(
                    start = largeSpace,
                    top = largeSpace,
                    bottom = smallSpace,
                ), color = Color.DarkGray, fontSize = 13.sp
        )

        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The code field takes 60% of the screen width in dp, as read from
            // ScreenUtil.width_DP. The send button's row then fills what is left of the line.
            CustomEditView(
                    modifier = Modifier
                        .width((ScreenUtil.width_DP * 0.6f).dp)
                        .height(editViewHeight)
                        .padding(horizontal = largeSpace)
                        .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp)) // 边框
                        .background(Color.Transparent),
                    value = inputCheckCode, limitSize = 6,
                    onInput = { inputCheckCode = it },
                    onClear = { inputCheckCode = "" },
                    hint = stringResource(id = R.string.input) + stringResource(id = R.string.code),
                    blocked = false,
                    paddingValues = PaddingValues(start = safeSpace, top = largeSpace,),
                    icon = R.drawable.ic_delete,
                    drawablePadding = safeSpace,
                    readOnly = false,
                    needDelete = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                )

            // Resolved outside the onClick lambda for the same composable-call reason as the
            // messages above.
            val inputTips = stringResource(id = R.string.input) + stringResource(id = R.string.mobile)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding( end = largeSpace, start = 1.dp),
                verticalAlignment = Alignment.Top,
            ) { // 发送验证码
                // Example: with "13800000000" typed (11 characters) and interval at 60, the button
                // is enabled at full alpha. Once the countdown ticks interval to 59, it turns
                // disabled at 0.3 alpha until onFinished sets interval back to 60.
                val canGetCode = inputPhone.trim().length >= 11 && interval >= 60
                PrimaryButton(
                    text = remSmsTxt,
                    Modifier.fillMaxWidth(),
                    alpha = if (canGetCode) 1f else 0.3f,
                    enabled = canGetCode,
                    onClick = {
                        keyboardController?.hide()

                        if (!AppUserUtil.isLoginState.value) { // 非登录状态，需要检查手机号输入的有效性
                            // Only the logged-out path checks the typed number, because the
                            // logged-in number is fixed. An empty entry after trimming shows the
                            // "input mobile" hint and returns without sending anything.
                            if (inputPhone.trim().isEmpty()) {
                                Toasty.warning(
                                    MainActivity.activityContext,
                                    inputTips, Toast.LENGTH_SHORT, true
                                ).show()
                                return@PrimaryButton
                            }

                            // A number shorter than 11 characters after trimming shows the
                            // incorrect-number message and stops. For example, "1380000" has
                            // length 7 and is rejected here.
                            if (inputPhone.trim().length < 11) {
                                Toasty.warning(
                                    MainActivity.activityContext,
                                    phoneNumIncorrect, Toast.LENGTH_SHORT, true
                                ).show()
                                return@PrimaryButton
                            }
                            // Stored as typed, without trimming; the confirm handler later
                            // overwrites it with the trimmed value. When logged in, this line is
                            // skipped and txtPhone is not set here.
                            viewModel.txtPhone = inputPhone
                        }

                        if (interval == 60) { // 倒计时未开始时才发送
                            // The countdown starts before the request is dispatched, so the next
                            // composition already sees a running countdown. Once interval drops
                            // below 60, a second tap cannot send a duplicate GetSms.
                            smsCountdown.start()
                            // The view model reads the number it needs from txtPhone, which must
                            // be assigned before this dispatch when logged out.
                            viewModel.dispatch(ChangePwdViewAction.GetSms)
                        }
                    }
                )
            }
        }

        Text(
            text = stringResource(id = R.string.new2) + stringResource(id = R.string.password),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(
                    start = largeSpace,
                    top = largeSpace,
                    bottom = smallSpace,
                ), color = Color.DarkGray, fontSize = 13.sp
        )
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CustomEditView(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(editViewHeight)
                    .padding(horizontal = largeSpace)
                    .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp)) // 边框
                    .background(Color.Transparent),
                value = inputPwd, limitSize = 18,
                onInput = { inputPwd = it },
                onClear = { inputPwd = "" },
                hint = stringResource(id = R.string.input) + stringResource(id = R.string.new2) + stringResource(id = R.string.password),
                paddingValues = PaddingValues(start = safeSpace, top = largeSpace,),
                icon = R.drawable.delete_text,blocked = true,
                showEyeIcon = true,
                drawablePadding = safeSpace,
                readOnly = false,
                needDelete = true,
            )
        }

        Text(
            text = stringResource(id = R.string.sure) + stringResource(id = R.string.new2) + stringResource(id = R.string.password),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(
                    start = largeSpace,
                    top = largeSpace,
                    bottom = smallSpace,
                ), color = Color.DarkGray, fontSize = 13.sp
        )
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CustomEditView(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(editViewHeight)
                    .padding(horizontal = largeSpace)
                    .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp)) // 边框
                    .background(Color.Transparent),
                value = inputPwd2, limitSize = 18,
                onInput = { inputPwd2 = it },
                onClear = { inputPwd2 = "" },
                hint = "请再次输入新密码",
                paddingValues = PaddingValues(start = safeSpace, top = largeSpace,),
                icon = R.drawable.delete_text,blocked = true,
                showEyeIcon = true,
                drawablePadding = safeSpace,
                readOnly = false,
                needDelete = true
            )
        }

        Row(
            modifier = Modifier.padding(vertical = largeSpace * 2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The button is enabled whenever the trimmed code is non-empty. Length, password and
            // phone rules are enforced only in the click handler below.
            val canConfirm = inputCheckCode.trim().isNotEmpty()
            PrimaryButton(
                text = stringResource(id = R.string.ok),
                Modifier.padding(horizontal = largeSpace * 2),
                alpha = if (inputCheckCode.trim().isEmpty()) 0.3f else 1f,
                enabled = canConfirm,
                onClick = {
                    keyboardController?.hide()
                    if (inputCheckCode.trim().length in 4..6) {
                        // A code of 4 to 6 characters has passed to reach this point; "12345"
                        // passes, while "123" falls through to the sms-incorrect warning at the
                        // bottom. This check requires both password fields to be non-blank,
                        // otherwise the pwdIncorrect warning is shown.
                        if (inputPwd.trim().isNotEmpty() && inputPwd2.trim().isNotEmpty()) {
                            // Both sides are compared after trimming, so "abc1 " and "abc1" count
                            // as equal. Any other difference shows pwdDifferent and stops before
                            // any view-model field is written.
                            if (inputPwd.trim() != inputPwd2.trim()) {
                                Toasty.warning(
                                    MainActivity.activityContext,
                                    pwdDifferent, Toast.LENGTH_SHORT, true
                                ).show()
                                return@PrimaryButton
                            }

                            // The forgot-password flow repeats the 11-character phone check here,
                            // because the number may have been edited after the code was
                            // requested.
                            if (!AppUserUtil.isLoginState.value) { // 忘记密码需要做手机号检查
                                if (inputPhone.trim().length < 11) {
                                    Toasty.warning(
                                        MainActivity.activityContext,
                                        phoneNumIncorrect, Toast.LENGTH_SHORT, true
                                    ).show()
                                    return@PrimaryButton
                                }
                                // The trimmed number replaces whatever GetSms stored earlier, so
                                // the forget request uses the current field value.
                                viewModel.txtPhone = inputPhone.trim()
                            }

                            // All three values are stored trimmed and assigned before dispatch,
                            // because the dispatched action reads them from the view model rather
                            // than taking them as parameters.
                            viewModel.txtSms = inputCheckCode.trim()
                            viewModel.password1 = inputPwd.trim()
                            viewModel.password2 = inputPwd2.trim()

                            // The logged-in state sends POST to change the password. The
                            // logged-out state sends PostForget, for which txtPhone was just set
                            // above.
                            if (AppUserUtil.isLoginState.value) {
                                viewModel.dispatch(ChangePwdViewAction.POST)
                            }else{
                                viewModel.dispatch(ChangePwdViewAction.PostForget)
                            }
                        }else{
                            // Reached when either password field is blank after trimming.
                            Toasty.warning(
                                MainActivity.activityContext,
                                pwdIncorrect, Toast.LENGTH_SHORT, true
                            ).show()
                        }
                    }else{
                        // Reached when the trimmed code length is outside 4..6, for example 1 to 3
                        // characters.
                        Toasty.warning(
                            MainActivity.activityContext,
                            smsIncorrect,  Toast.LENGTH_SHORT, true
                        ).show()
                    }
                }
            )
        }
    }
}
