/*
 * Renders a login form that takes a phone number or email plus either an SMS code or a password,
 * checks the input locally, and passes it to LoginViewModel. It does this by writing the values
 * into the view model's viewStates and then dispatching LoginViewAction.Login or
 * LoginViewAction.GetSms. Events the view model emits are collected for as long as the page stays
 * composed, by a LoginEventCollector bound to the nav controller. Login is gated by an agreement
 * checkbox: while it is unchecked, the login button opens a dialog, and that dialog's confirm
 * action dispatches Login itself. logoutPage has no UI and only dispatches LoginViewAction.Logout
 * when it enters composition.
 */
package cn.alvorio.doctorwu.ui.login

import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.components.CustomEditView
import cn.alvorio.doctorwu.ui.components.ShowLoginAgreePrivacyDialog
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.splash.SplashTimer
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.smallSpace
import cn.alvorio.doctorwu.ui.theme.toolBarHeight
import cn.alvorio.doctorwu.ui.theme.editViewHeight
import cn.alvorio.doctorwu.ui.theme.buttonHeight
import cn.alvorio.doctorwu.ui.theme.h6
import cn.alvorio.doctorwu.util.AccountValidatorUtil
import cn.alvorio.doctorwu.util.PhoneFormatCheckUtil
import cn.alvorio.doctorwu.util.ScreenUtil
import cn.alvorio.doctorwu.util.toasty.Toasty

/**
 * The form's state lives here in remembered MutableStates and is copied into
 * loginViewModel.viewStates only at the moment an action is dispatched, so the view model never
 * sees partial edits.
 */
@Composable
fun LoginPage(navCtrl: NavHostController, scaffoldState: ScaffoldState, loginViewModel: LoginViewModel = hiltViewModel()) {
    // Holds the PrivacyRule text used in the privacy-policy link.
    val privacyRule = stringResource(R.string.PrivacyRule)
    val userContract = stringResource(R.string.userContract)
    // stringResource is composable and cannot be called inside the click lambdas below, so every
    // message those lambdas toast is resolved here, during composition.
    val phoneLenIncorrect = stringResource(R.string.phone_len_incorrect)
    val phoneNumIncorrect = stringResource(R.string.phone_num_incorrect)
    val aggreePrivacy = stringResource(R.string.agree_privacy)
    val smsIncorrect = stringResource(R.string.sms_incorrect)
    val pwdIncorrect = stringResource(R.string.pwd_incorrect)
    // Two resources are joined to form the warning shown when the send-code button is tapped with
    // a blank account.
    val checkAccountTips = stringResource(R.string.input) + stringResource(R.string.mobile)
    // viewStates is the view model's own object: each dispatch below is preceded by assignments to
    // its fields, and the view model reads those fields when it handles the action.
    val viewStates = loginViewModel.viewStates
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on Unit, this collection starts once when the page enters composition, survives
    // recompositions, and is cancelled when the page leaves.
    LaunchedEffect(Unit){
        loginViewModel.viewEvents.collect(
            LoginEventCollector(navCtrl)
        )
    }

    // These states use remember, not rememberSaveable, so typed input survives recomposition but
    // is lost if the page leaves composition or the activity is recreated.
    val accountState = remember {mutableStateOf("")}
    val passwordState = remember {mutableStateOf("")}
    // true means SMS-code mode (code label, numeric keyboard, 6-character limit, send button
    // shown); false means password mode.
    val codeOrPwdState = remember { mutableStateOf(true) }
    // Never changed in this page; it starts false and is copied into viewStates.personalOrAgency
    // with each login.
    val personalOrAgencyState = remember { mutableStateOf(false) }
    var context = LocalContext.current
    val agreedState = remember { mutableStateOf(false) }
    val isAgreeDialog = remember { mutableStateOf(false) }

    // The confirm action repeats the login button's final step: it copies all four inputs, toggles
    // agreedState and dispatches Login. The login button opens this dialog only while agreedState
    // is false, so on that path the toggle sets it to true.
    ShowLoginAgreePrivacyDialog(
        isAgreeDialog,
        stringResource(R.string.info),
        arrayOf(stringResource(R.string.login_agree_privacy1)),
        stringResource(R.string.IDisagree),
        stringResource(R.string.IAgreeLogin),
        onClick = {
            viewStates.account = accountState.value
            viewStates.password = passwordState.value
            viewStates.codeOrPwd = codeOrPwdState.value
            viewStates.personalOrAgency = personalOrAgencyState.value
            agreedState.value = !agreedState.value
            loginViewModel.dispatch(LoginViewAction.Login)
        }
    )

    Column(
        modifier = Modifier
            .background(white)
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only on API level 35 and above, a 20dp strip in the theme's main color is drawn above
        // the toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(20.dp)
                .background(AppTheme.colors.mainColor)
            )

        // statusBarsPadding keeps the back icon below the status bar; the row's height is
        // toolBarHeight.
        Row(modifier = Modifier
            .statusBarsPadding()
            .height(toolBarHeight),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Icon(
                painter = painterResource(id = R.drawable.btn_back),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = largeSpace)
                    .size(44.dp)
                    .clickable {
                        // The only way out of this page shown here: navigation back through
                        // RouteUtils.
                        RouteUtils.back(navCtrl)
                    },
                tint = AppTheme.colors.textPrimary
            )
            Spacer(modifier = Modifier.weight(1f))
        }

        Image(
            painter = painterResource(id = R.drawable.logo),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(start = largeSpace, top = safeSpace, bottom = largeSpace),
            contentDescription = ""
        )

        // Countdown state for the send-code button. btnSendState holds the seconds left, and the
        // value 120 means idle, which is what the enabled check and the click handler both test.
        val sRetryString = stringResource(R.string.get) + stringResource(R.string.code)
        val btnSendTxt = remember{ mutableStateOf(sRetryString) }
        val btnSendState = remember { mutableStateOf(120) }
        // Each tick lowers the count while it is at least 0 and shows it with an "s" suffix. For
        // example, the first tick goes from 120 to 119 and shows "119s".
        val onRetryTick = {
            if(btnSendState.value >= 0)
                btnSendState.value--
            btnSendTxt.value = btnSendState.value.toString()+"s"
        }
        // At the end of the countdown, the count returns to 120 and the label returns to the
        // original "get code" text, which re-enables the button.
        val onRetryFinish ={
            btnSendState.value = 120
            btnSendTxt.value = sRetryString
        }
        // This is not wrapped in remember, so a new SplashTimer is built on every recomposition
        // from the current count. The instance started is the one captured by the send button's
        // onClick, and that handler starts it only when the count is 120.
        val timer = SplashTimer(onRetryTick,onRetryFinish,btnSendState.value.toLong())

        var account = stringResource(R.string.account)
        Text(
            text = account,
            modifier = Modifier.align(
                Alignment.Start).padding(start = largeSpace, bottom = smallSpace),
            color = Color.DarkGray,
            fontSize = 13.sp
        )
        /** 手机号*/
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            // A text keyboard and a 50-character limit are used because this field accepts either
            // a phone number or an email address; onClear empties it.
            CustomEditView(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(editViewHeight)
                    .padding(horizontal = largeSpace)
                    .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp))
                    .background(Color.Transparent),
                value = accountState.value,
                onInput = { accountState.value = it },
                onClear = {
                    accountState.value = ""
                },
                hint = stringResource(R.string.input) + stringResource(R.string.mobile) + stringResource(R.string.or) + stringResource(R.string.email),
                paddingValues = PaddingValues(start = safeSpace,top = largeSpace),
                icon = R.drawable.delete_text,
                drawablePadding = safeSpace,
                singleLine = false,
                limitSize = 50,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text)
            )
        }

        // The label follows the mode, as do the field's hint, width, length limit and keyboard
        // below.
        val codeAndpwd = if(codeOrPwdState.value) stringResource(R.string.code) else stringResource(R.string.password)
        Text(
            text = codeAndpwd,
            modifier = Modifier
                .align(Alignment.Start)
                .padding(start = largeSpace, top = largeSpace, bottom = smallSpace),
            color = Color.DarkGray,
            fontSize = 13.sp
        )
        /** 验证码和密码*/
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            // In code mode the field takes 60% of ScreenUtil.width_DP to leave room for the send
            // button; for example, 360 gives 216dp. In password mode it spans the full width.
            CustomEditView(
                modifier = Modifier
                    .width((if(codeOrPwdState.value) ScreenUtil.width_DP * 0.6f else ScreenUtil.width_DP).dp)
                    .height(editViewHeight)
                    .padding(horizontal = largeSpace)
                    .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp))
                    .background(Color.Transparent),
                value = passwordState.value,
                onInput = { passwordState.value = it },
                onClear = {
                    passwordState.value = ""
                },
                hint = if(codeOrPwdState.value)stringResource(R.string.input)+stringResource(R.string.code) else stringResource(R.string.input)+stringResource(R.string.password),
                blocked = !codeOrPwdState.value,
                paddingValues = PaddingValues(start = safeSpace,top = largeSpace),
                icon = R.drawable.delete_text,
                drawablePadding = safeSpace,
                singleLine = true,
                limitSize = if(codeOrPwdState.value) 6 else 18,
                keyboardOptions = if(codeOrPwdState.value) KeyboardOptions(keyboardType = KeyboardType.Number) else null
            )
            // The send-code button exists only in code mode; switching to password mode removes
            // it, but btnSendState keeps its value.
            if(codeOrPwdState.value){
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 1.dp, end = largeSpace),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                   // alpha is 0.3f exactly when enabled is false: the account is neither
                   // a phone number nor an email, or a countdown is running.
                   PrimaryButton(
                        text = btnSendTxt.value,
                        modifier = Modifier.fillMaxWidth(),
                        alpha = if((!PhoneFormatCheckUtil.isChinaPhoneLegal(accountState.value.trim()) &&
                             !AccountValidatorUtil.isEmail(accountState.value.trim())) || btnSendState.value < 120) 0.3f else 1f,
                        enabled = (PhoneFormatCheckUtil.isChinaPhoneLegal(accountState.value.trim()) ||
                             AccountValidatorUtil.isEmail(accountState.value.trim())) && btnSendState.value >= 120,
                        onClick = {
                            softwareKeyboardController?.hide()
                            if (accountState.value.trim().isEmpty()) {
                                // A blank trimmed account gets the "input mobile" warning; the
                                // checks after this one use the trimmed value too.
                                Toasty.warning(MainActivity.activityContext, checkAccountTips, Toast.LENGTH_SHORT, true).show()
                            } else if(!PhoneFormatCheckUtil.isChinaPhoneLegal(accountState.value.trim()) &&
                                !AccountValidatorUtil.isEmail(accountState.value.trim())) {
                                // An account that is neither a legal China phone number nor an
                                // email gets the phone-format warning.
                                Toasty.warning(MainActivity.activityContext, phoneNumIncorrect, Toast.LENGTH_SHORT, true).show()
                            }else{
                                // The count must be exactly 120, meaning no countdown is running.
                                // The timer starts first, then the account is copied into
                                // viewStates before GetSms is dispatched, so the view model reads
                                // the current account.
                                if(btnSendState.value == 120){
                                    timer.start()
                                    viewStates.account = accountState.value
                                    loginViewModel.dispatch(LoginViewAction.GetSms)
                                }
                            }
                        }
                    )
                }
            }
        }

        // This hint text switches with the mode, like the label above the second field.
        Text(
            text = if(codeOrPwdState.value) stringResource(R.string.unRegNumAutoCrt) else stringResource(R.string.useRegNumLogin),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(start = 40.dp, top = largeSpace, end = 0.dp, bottom = 0.dp),
            color = AppTheme.colors.textSecondary,
            fontSize = 13.sp
        )

        /**  登录按钮 */
        PrimaryButton(
            modifier = Modifier
                .padding(horizontal = largeSpace, vertical = 5.dp)
                .height(buttonHeight)
                .fillMaxWidth(),
            text = stringResource(R.string.login),
            alpha = if((!PhoneFormatCheckUtil.isChinaPhoneLegal(accountState.value.trim()) &&
                 !AccountValidatorUtil.isEmail(accountState.value.trim())) || passwordState.value.trim().isEmpty()) 0.3f else 1f,
            enabled = (PhoneFormatCheckUtil.isChinaPhoneLegal(accountState.value.trim()) ||
                 AccountValidatorUtil.isEmail(accountState.value.trim())) && passwordState.value.trim().isNotEmpty(),
            onClick = {
                softwareKeyboardController?.hide()
                if (accountState.value.trim().length < 8) {
                    // Checks run in order and stop at the first failure: account length, then
                    // account format, then code or password rules, then agreement. A trimmed
                    // account under 8 characters shows the phone-format message.
                    Toasty.warning(MainActivity.activityContext, phoneNumIncorrect, Toast.LENGTH_SHORT, true).show()
                } else if(!PhoneFormatCheckUtil.isChinaPhoneLegal(accountState.value.trim()) &&
                    !AccountValidatorUtil.isEmail(accountState.value.trim())) {
                    // The same message is shown when the account is 8 or more characters but
                    // matches neither validator.
                    Toasty.warning(MainActivity.activityContext, phoneNumIncorrect, Toast.LENGTH_SHORT, true).show()
                } else {
                    // In code mode, the untrimmed input must be 4 to 6 characters long and the
                    // trimmed input must be numeric. For example, "1234" passes, while "123" and
                    // "12a4" get the SMS warning.
                    if (codeOrPwdState.value && (passwordState.value.length < 4 || passwordState.value.length > 6 || !PhoneFormatCheckUtil.isNumeric(passwordState.value.trim()))) {
                        Toasty.warning(MainActivity.activityContext, smsIncorrect, Toast.LENGTH_SHORT, true).show()
                    } else if (!codeOrPwdState.value && (passwordState.value.length < 6 || passwordState.value.length > 18)) {
                        // In password mode, the untrimmed length must be 6 to 18. For example,
                        // "abc12" (5 characters) is rejected and "abc123" is accepted.
                        Toasty.warning(MainActivity.activityContext, pwdIncorrect, Toast.LENGTH_SHORT, true).show()
                    } else {
                        if(!agreedState.value){
                            // If the agreement box is unchecked, no dispatch happens here; the
                            // dialog is opened instead and its confirm action performs the login.
                            isAgreeDialog.value = true
                        }else{
                            // All four inputs are copied just before dispatch, so the view model
                            // sees the final values rather than partial edits.
                            viewStates.account = accountState.value
                            viewStates.password = passwordState.value
                            viewStates.codeOrPwd = codeOrPwdState.value
                            viewStates.personalOrAgency = personalOrAgencyState.value
                            loginViewModel.dispatch(LoginViewAction.Login)
                        }
                    }
                }
            })

        //切换登录方式
        Row (
            modifier = Modifier.fillMaxWidth().height(36.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ){
            // This flips the mode without clearing passwordState, so text typed in one mode
            // carries over and is then checked against the other mode's rules.
            TextButton(
                onClick = {
                    codeOrPwdState.value = !codeOrPwdState.value
                },
                content = {
                    val switchText = if(codeOrPwdState.value) stringResource(R.string.password) + stringResource(R.string.login) else stringResource(R.string.code) + stringResource(R.string.login)
                    Text(switchText, color = Color.DarkGray,
                        fontSize = 13.sp
                    )
                }
            )
            // A 1dp-wide, 13dp-tall divider, centered vertically, that separates the text buttons.
            Divider(color = Color.DarkGray,
                modifier = Modifier
                    .width(1.dp)
                    .padding(top = 3.dp)
                    .height(13.dp)
                    .align(Alignment.CenterVertically)
            )

            // type=0 opens the forgot-password form; the other link passes type=1 to register.
            TextButton(
                onClick = {
                    RouteUtils.navTo(navCtrl,"register?type=0")
                },
                content = {
                    Text(stringResource(R.string.register_person), color = Color.DarkGray,
                        fontSize = 13.sp
                    )
                }
            )
            Divider(color = Color.DarkGray,
                modifier = Modifier
                    .width(1.dp)
                    .padding(top = 3.dp)
                    .height(13.dp)
                    .align(Alignment.CenterVertically)
            )

            // The same register route as the link before it, differing only in the type query
            // value.
            TextButton(
                onClick = {
                    RouteUtils.navTo(navCtrl,"register?type=1")
                },
                content = {
                    Text(stringResource(R.string.register_agency), color = Color.DarkGray,
                        fontSize = 13.sp)
                }
            )
        }

        /**是否同意协议*/
        Row (
            modifier = Modifier.fillMaxSize().padding(vertical = largeSpace * 2 ),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ){
            // The 22dp box acts as the agreement checkbox: tapping it toggles agreedState, and the
            // login button reads that state.
            Box(
                modifier = Modifier.size(22.dp).clickable {
                    agreedState.value = !agreedState.value
                },
                contentAlignment = Alignment.Center
            ){
                // Shows the filled circle image while the user has agreed and the empty one
                // otherwise.
                if(agreedState.value){
                    Image(painter = painterResource(id = R.drawable.circle_yes), modifier = Modifier
                        .fillMaxSize(),
                        contentDescription = "")
                }else{
                    Image(painter = painterResource(id = R.drawable.circle_no), modifier = Modifier
                        .fillMaxSize(),
                        contentDescription = "")
                }
            }
            Text(
                stringResource(R.string.has_read_agree), color = Color.DarkGray,
                fontSize = h6)
            // Opens WebActivity through MainActivity.activityContext rather than the local
            // context. The page address is carried in the Intent's action field, not its data.
            Text(
                modifier = Modifier.clickable {
                    val agreementIntent = Intent()
                    agreementIntent.setClass(MainActivity.activityContext, WebActivity::class.java)
                    agreementIntent.action = "https://web.clinic.example/about-us/user-protocol?platform=3"
                    MainActivity.activityContext.startActivity(agreementIntent)
                },
                text =  "《$userContract》",
                color = primary,
                fontSize = h6)
            // Built the same way as the user-agreement link, with the privacy-policy address in
            // the action field.
            Text(
                modifier = Modifier.clickable {
                    val privateIntent = Intent()
                    privateIntent.setClass(MainActivity.activityContext, WebActivity::class.java)
                    privateIntent.action = "https://web.clinic.example/about-us/privacy-policy?platform=3"
                    MainActivity.activityContext.startActivity(privateIntent)
                },
                    text = "《$privacyRule》",
                color = primary,
                fontSize = h6)
        }
    }
}


@Composable
fun CircleCheckBox(
    isChecked: Boolean,
    modifier: Modifier = Modifier,
    color: Color,
    onChecked: () -> Unit = {}
) {
}

/**
 * One modifier is shared by all three icons. Because clip and background come before
 * padding(10.dp).size(30.dp), each circle is 50dp across around 30dp of icon.
 */
@Composable
private fun OtherLoginComposable(){
    val modifierIcon = Modifier
        .clip(CircleShape)
        .background(MaterialTheme.colors.background)
        .padding(10.dp)
        .size(30.dp)
    // 40dp side margins and a 90dp top offset; SpaceEvenly then spreads the three icons across the
    // remaining width.
    val modifier =
        Modifier
            .padding(start = 40.dp,top = 90.dp, end = 40.dp)
            .fillMaxWidth()

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(R.drawable.ic_action_share_wechat_grey),
            contentDescription = null,
            modifier = modifierIcon,
            tint = MaterialTheme.colors.secondaryVariant
        )
        Icon(
            painter = painterResource(R.drawable.ic_action_share_weibo_grey),
            contentDescription = null,
            modifier = modifierIcon,
            tint = MaterialTheme.colors.secondaryVariant
        )
        Icon(
            painter = painterResource(R.drawable.ic_action_share_qq_grey),
            contentDescription = null,
            modifier = modifierIcon,
            tint = MaterialTheme.colors.secondaryVariant
        )
    }
}

/**
 * With the effect keyed on Unit, Logout is dispatched each time this page enters composition, such
 * as on each navigation to it, but not again on recomposition.
 */
@Composable
fun logoutPage(navCtrl: NavHostController, scaffoldState: ScaffoldState, loginViewModel: LoginViewModel = hiltViewModel()) {
    // Emits no UI. It only dispatches Logout to the view model, once.
    LaunchedEffect(Unit) { loginViewModel.dispatch(LoginViewAction.Logout) }
}
