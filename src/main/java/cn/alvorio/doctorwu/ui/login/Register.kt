/*
 * A single Compose screen that handles both sign-up (type 1) and password reset (any other type),
 * collecting an account (phone number or email), an SMS code, a password and its repeat in
 * remembered state. Validation runs in the two button handlers; on success the trimmed values are
 * copied into the view model's fields and a RegisterViewAction is dispatched. Results come back
 * through viewModel.viewEvents, which a LaunchedEffect hands to a RegisterPageCollector bound to
 * navCtrl. A shared countDown value ties the get-code button to a SplashTimer to limit repeated
 * code requests. Submission also depends on an agreement checkbox; if it is unchecked, a dialog
 * can complete the submission instead.
 */
package cn.alvorio.doctorwu.ui.login

import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.components.ShowLoginAgreePrivacyDialog
import cn.alvorio.doctorwu.ui.components.CustomEditView
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.splash.SplashTimer
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.ui.theme.editViewHeight
import cn.alvorio.doctorwu.ui.theme.h6
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.smallSpace
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.util.AccountValidatorUtil
import cn.alvorio.doctorwu.util.PhoneFormatCheckUtil
import cn.alvorio.doctorwu.util.ScreenUtil
import cn.alvorio.doctorwu.util.toasty.Toasty

/**
 * Draws the register or reset form; type 1 selects sign-up, and the default 0 (like any other
 * value) selects reset, both for the title and for the action dispatched on submit.
 */
@Composable
fun RegisterPage(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    type: Int = 0,
    viewModel: RegisterViewModel = hiltViewModel()
) {

    // Used to hide the soft keyboard at the start of each button click, before any warning toast
    // or dispatch.
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()

    // Keyed on Unit, so the collection starts once when the page enters composition and is not
    // restarted on recomposition; it is cancelled when the page leaves composition.
    LaunchedEffect(key1 = Unit){
        viewModel.viewEvents.collect(RegisterPageCollector(navCtrl))
    }
    // These strings are resolved here because stringResource is composable and cannot be called
    // inside the onClick lambdas that show the warnings.
    val info = stringResource(R.string.input) + stringResource(R.string.mobile)
    val wrongNum = stringResource(R.string.phone_num_incorrect)
    Column(
        modifier = Modifier
            .background(color = white)
            .fillMaxWidth()
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only on VANILLA_ICE_CREAM and later, a 40dp strip in the theme's main color is drawn
        // above the toolbar; older versions start directly with the toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(AppTheme.colors.mainColor)
            )
        // Worked example: type 1 gives register + newUser, while type 0 or 2 gives forget +
        // password.
        val appBarTitle = if (type == 1)
                stringResource(R.string.register) + stringResource(R.string.newUser)
            else
                    stringResource(R.string.forget) + stringResource(R.string.password)
        AppToolsBar(appBarTitle, onBack = { RouteUtils.back(navCtrl) })

        // Each field is held with remember, so its text survives recomposition but, unlike
        // rememberSaveable, not a recreated activity.
        val mobile = remember {
            mutableStateOf("")
        }
        val password = remember {
            mutableStateOf("")
        }
        val repeatPassword = remember {
            mutableStateOf("")
        }
        val code = remember {
            mutableStateOf("")
        }
        // Kept as the idle label for the get-code button; onFinished writes it back when the
        // countdown ends.
        var defaultCodeText = stringResource(R.string.get) + stringResource(R.string.code)
        val codeText = remember {
            mutableStateOf(defaultCodeText)
        }
        // 120 means no countdown is running. Both the enabled flag and the click handler of the
        // get-code button test for 120 (or above), so a lower value blocks new requests.
        val countDown = remember {
            mutableStateOf(120)
        }
        // On each tick the counter drops by one while it is still at least 0 and the label shows
        // the value with an "s" suffix, e.g. 120 becomes 119 and shows "119s". On finish it is
        // reset to 120 and the label restored, which re-enables the button. initValue is read from
        // countDown when the composable runs.
        val myCountDownTimer = SplashTimer(
            onTickMillis = {
                if (countDown.value >= 0)
                    countDown.value = countDown.value - 1
                codeText.value = countDown.value.toString() + "s"
            },
            onFinished = {
                countDown.value = 120
                codeText.value = defaultCodeText
            },
            initValue = countDown.value.toLong()
        )
        // 用户隐私政策
        val privacy = stringResource(R.string.PrivacyRule)
        val agree = stringResource(R.string.userContract)

        // showAgreeDialog controls whether the agreement dialog is shown; agreed backs the
        // checkbox at the bottom and is also checked by the submit button.
        val showAgreeDialog = remember {
            mutableStateOf(false)
        }
        val agreed = remember {
            mutableStateOf(false)
        }
        // The dialog is opened only from the submit handler when agreed is false, so its onClick
        // flips agreed to true and then performs the same copy-and-dispatch as the submit button.
        // It does not repeat the code and password checks, because the submit handler has already
        // passed them before opening it.
        ShowLoginAgreePrivacyDialog(
            showAgreeDialog,
            title = stringResource(R.string.info),
            message = arrayOf(
                stringResource(R.string.login_agree_privacy1)
            ),
            negativeBtn = stringResource(R.string.IDisagree),
            positiveBtn = stringResource(R.string.IAgreeLogin),
            onClick = {
                agreed.value = !agreed.value
                viewModel.txtMobile = mobile.value.trim()
                viewModel.txtSms = code.value.trim()
                viewModel.password = password.value.trim()
                viewModel.repeatPassword = repeatPassword.value.trim()
                if (type == 1)
                    viewModel.dispatch(RegisterViewAction.POST)
                else
                    viewModel.dispatch(RegisterViewAction.ResetPwd)
            }
        )

        // Caption above the account field; the captions for the code, password and repeat fields
        // below use the same padding, color and size.
        Text(
            text = stringResource(R.string.account),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(largeSpace, largeSpace, 0.dp, smallSpace),
            color = Color.DarkGray,
            fontSize = 13.sp
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Account input that takes a phone number or an email, so it uses a plain text
            // keyboard and a 50-character limitSize, while the buttons check it with both
            // PhoneFormatCheckUtil and AccountValidatorUtil.
            CustomEditView(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(editViewHeight)
                    .padding(horizontal = largeSpace, vertical = 0.dp)
                    .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp))
                    .background(color = Color.Transparent),
                value = mobile.value,
                limitSize = 50,
                onInput = { mobile.value = it },
                onClear = { mobile.value = "" },
                hint = stringResource(R.string.input) +
                        stringResource(R.string.mobile) +
                        stringResource(R.string.or) +
                        stringResource(R.string.email),
                needDelete = false,
                blocked = false,
                paddingValues = PaddingValues(safeSpace, largeSpace, 0.dp, 0.dp),
                icon = R.drawable.delete_text,
                drawablePadding = safeSpace,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text)
            )
        }
        Text(
            text = stringResource(R.string.code),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(largeSpace, largeSpace, 0.dp, smallSpace),
            color = Color.DarkGray,
            fontSize = 13.sp
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The code field is fixed at 60% of ScreenUtil.width_DP, and the nested Row fills the
            // rest of the line with the get-code button; limitSize 6 and a number keyboard match
            // the 4–6 length check done on submit.
            CustomEditView(
                modifier = Modifier
                    .width((ScreenUtil.width_DP * 0.6f).dp)
                    .height(editViewHeight)
                    .padding(horizontal = largeSpace, vertical = 0.dp)
                    .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp))
                    .background(color = Color.Transparent),
                value = code.value,
                limitSize = 6,
                onInput = {
                    code.value = it
                },
                onClear = { code.value = "" },
                hint = stringResource(R.string.input) +
                        stringResource(R.string.code),
                needDelete = false,
                blocked = false,
                paddingValues = PaddingValues(safeSpace, largeSpace, 0.dp, 0.dp),
                icon = R.drawable.ic_delete,
                drawablePadding = safeSpace,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 1.dp, end = largeSpace),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // alpha and enabled use the same condition (valid phone or email, and countDown at
                // 120 or above), so the button is dimmed to 0.3 exactly when it cannot be pressed.
                PrimaryButton(
                    text = codeText.value,
                    modifier = Modifier
                        .fillMaxWidth(),
                    alpha = if ((PhoneFormatCheckUtil.isChinaPhoneLegal(mobile.value.trim()) ||
                                AccountValidatorUtil.isEmail(mobile.value.trim())) && countDown.value >= 120) 1.0f else 0.3f,
                    enabled = (PhoneFormatCheckUtil.isChinaPhoneLegal(mobile.value.trim()) ||
                            AccountValidatorUtil.isEmail(mobile.value.trim())) && countDown.value >= 120,
                    onClick = {
                        keyboardController?.hide()
                        if(mobile.value.trim().isEmpty())
                        {
                            Toasty.warning(MainActivity.activityContext,info, Toast.LENGTH_SHORT,true).show()
                            return@PrimaryButton
                        }
                        if(mobile.value.trim().length < 11)
                        {
                            Toasty.warning(MainActivity.activityContext, wrongNum, Toast.LENGTH_SHORT,true).show()
                            return@PrimaryButton
                        }
                        if (!PhoneFormatCheckUtil.isChinaPhoneLegal(mobile.value.trim()) &&
                            !AccountValidatorUtil.isEmail(mobile.value.trim())) {
                            Toasty.warning(MainActivity.activityContext, wrongNum, Toast.LENGTH_SHORT,true).show()
                            return@PrimaryButton
                        }
                        viewModel.txtMobile = mobile.value
                        if (countDown.value == 120) {
                            // The countDown == 120 guard lets only an idle state start the timer
                            // and send GetSms, so a click that arrives after the countdown has
                            // begun does not send a second request.
                            myCountDownTimer.start()
                            viewModel.dispatch(RegisterViewAction.GetSms)
                        }
                    }
                )
            }
        }
        Text(
            text = stringResource(R.string.password),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(largeSpace, largeSpace, 0.dp, smallSpace),
            color = Color.DarkGray,
            fontSize = 13.sp
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Password input capped at 18 characters; needDelete and blocked are set to true here
            // and for the repeat field, unlike the account and code fields.
            CustomEditView(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(editViewHeight)
                    .padding(horizontal = largeSpace, vertical = 0.dp)
                    .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp))
                    .background(color = Color.Transparent),
                value = password.value,
                limitSize = 18,
                onInput = {
                    password.value = it
                },
                onClear = { password.value = "" },
                hint = stringResource(R.string.input) +
                        stringResource(R.string.password),
                needDelete = true,
                blocked = true,
                paddingValues = PaddingValues(safeSpace, largeSpace, 0.dp, 0.dp),
                icon = R.drawable.delete_text,
                drawablePadding = safeSpace
            )
        }
        Text(
            text = stringResource(R.string.repeat) + stringResource(R.string.password),
            modifier = Modifier
                .align(Alignment.Start)
                .padding(largeSpace, largeSpace, 0.dp, smallSpace),
            color = Color.DarkGray,
            fontSize = 13.sp
        )
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            CustomEditView(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(editViewHeight)
                    .padding(horizontal = largeSpace, vertical = 0.dp)
                    .border(1.5.dp, Color.DarkGray, RoundedCornerShape(10.dp))
                    .background(color = Color.Transparent),
                value = repeatPassword.value,
                limitSize = 18,
                onInput = {
                    repeatPassword.value = it
                },
                onClear = { repeatPassword.value = "" },
                hint = stringResource(R.string.input) +
                        stringResource(R.string.repeat) +
                        stringResource(R.string.password),
                needDelete = true,
                blocked = true,
                paddingValues = PaddingValues(safeSpace, largeSpace, 0.dp, 0.dp),
                icon = R.drawable.delete_text,
                drawablePadding = safeSpace
            )
        }

        // Resolved here, outside the submit lambda, for the same composable-context reason as info
        // and wrongNum.
        val tvInputSms = stringResource(R.string.sms_incorrect)
        val tvInputPWD = stringResource(R.string.pwd_incorrect)
        val tvPwdDif = stringResource(R.string.pwd_different)

        Row(
            modifier = Modifier.padding(horizontal = 0.dp, vertical = 2 * largeSpace),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Enabled once the account is a valid phone or email and the code is non-empty; the
            // alpha expression is the negation of the same test. The label and the dispatched
            // action both depend on type.
            PrimaryButton(
                text = if (type == 1) stringResource(R.string.register) else stringResource(R.string.ok),
                modifier = Modifier.padding(horizontal = 2 * largeSpace, vertical = 5.dp),
                alpha = if (!PhoneFormatCheckUtil.isChinaPhoneLegal(mobile.value.trim()) &&
                    !AccountValidatorUtil.isEmail(mobile.value.trim()) || code.value.trim().isEmpty()) 0.3f else 1.0f,
                enabled = (PhoneFormatCheckUtil.isChinaPhoneLegal(mobile.value.trim()) ||
                        AccountValidatorUtil.isEmail(mobile.value.trim())) && code.value.trim().isNotEmpty(),
                onClick = {
                    keyboardController?.hide()
                    if (code.value.trim().length < 4 || code.value.trim().length > 6) {
                        // Checks run in order and stop at the first failure with a toast. The
                        // trimmed code must be 4 to 6 characters, e.g. "123" fails and "1234"
                        // passes.
                        Toasty.warning(MainActivity.activityContext, tvInputSms, Toast.LENGTH_SHORT,true)
                            .show()
                        return@PrimaryButton
                    }
                    if (password.value.trim().isEmpty() || repeatPassword.value.trim().isEmpty()) {
                        // Both password fields must be non-empty after trimming before they are
                        // compared.
                        Toasty.warning(MainActivity.activityContext, tvInputPWD, Toast.LENGTH_SHORT,true).show()
                        return@PrimaryButton
                    }
                    if (password.value.trim() != repeatPassword.value.trim()) {
                        // The comparison uses trimmed values, so "abc " and "abc" count as the
                        // same password.
                        Toasty.warning(MainActivity.activityContext, tvPwdDif, Toast.LENGTH_SHORT,true).show()
                        return@PrimaryButton
                    }
                    if (!agreed.value) {
                        // If the agreement is not ticked, the dialog is opened and the handler
                        // returns; the dialog's onClick then copies the fields and dispatches.
                        // Otherwise the trimmed values are written to the view model, and POST
                        // (type 1) or ResetPwd (any other type) is dispatched.
                        showAgreeDialog.value = true
                        return@PrimaryButton
                    }
                    viewModel.txtMobile = mobile.value.trim()
                    viewModel.txtSms = code.value.trim()
                    viewModel.password = password.value.trim()
                    viewModel.repeatPassword = repeatPassword.value.trim()
                    if (type == 1)
                        viewModel.dispatch(RegisterViewAction.POST)
                    else
                        viewModel.dispatch(RegisterViewAction.ResetPwd)
                }
            )
        }
        // fillMaxSize with Alignment.Bottom moves this agreement row to the bottom of the space
        // left in the column.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = largeSpace * 2),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            // Tapping the 22dp box toggles agreed; the image below switches between circle_yes and
            // circle_no to show the current state.
            Box(
                modifier = Modifier
                    .size(22.dp)
                    .clickable { agreed.value = !agreed.value },
                contentAlignment = Alignment.Center
            ) {
                if (agreed.value)
                    Image(
                        painter = painterResource(id = R.drawable.circle_yes),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize()
                    )
                else
                    Image(
                        painter = painterResource(id = R.drawable.circle_no),
                        contentDescription = "",
                        modifier = Modifier.fillMaxSize()
                    )
            }
            Text(
                text = stringResource(R.string.has_read_agree),
                color = Color.DarkGray,
                fontSize = h6
            )
            // Opens WebActivity for the user agreement. The page address goes in the intent's
            // action field, not its data URI, and the activity is started from
            // MainActivity.activityContext instead of a local context.
            Text(
                text = "《$agree》",
                modifier = Modifier
                    .clickable {
                        val mIntent = Intent()
                        mIntent.setClass(MainActivity.activityContext, WebActivity::class.java)
                        mIntent.action = "https://web.clinic.example/about-us/user-protocol?platform=3"
                        MainActivity.activityContext.startActivity(mIntent)
                    },
                color = primary,
                fontSize = h6
            )
            // Same launch pattern as the agreement link above, but it passes the privacy policy
            // page address.
            Text(
                text = "《$privacy》",
                modifier = Modifier
                    .clickable {
                        val mIntent = Intent()
                        mIntent.setClass(MainActivity.activityContext, WebActivity::class.java)
                        mIntent.action = "https://web.clinic.example/about-us/privacy-policy?platform=3"
                        MainActivity.activityContext.startActivity(mIntent)
                    },
                color = primary,
                fontSize = h6
            )
        }
    }
}
