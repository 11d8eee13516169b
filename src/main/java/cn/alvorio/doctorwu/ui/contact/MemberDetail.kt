/*
 * Renders a member detail screen and a reusable labelled row. MemberDetail parses the member JSON
 * it is given. On first composition it hands the member's memberBean to the view model and
 * dispatches GET. It then draws whatever state the model emits: an error toast, a one-time logout
 * with redirect to login, or on success a list of cards. The cards share the model, the nav
 * controller and locally remembered holders for the scan dialog and the bar-code text. DetailInfo
 * draws one fixed-height row with a label, an optional flag, unit and value, and a trailing icon.
 */
package cn.alvorio.doctorwu.ui.contact

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.MemberData
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.TextContent
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.contentSpace
import cn.alvorio.doctorwu.ui.theme.h7
import cn.alvorio.doctorwu.util.toasty.Toasty
import com.google.gson.Gson

@Composable
fun MemberDetail(
    memberDataStr:String? = null,
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    model: MemberDetailViewModel = hiltViewModel(),
) {
    /** 成员数据（由传入的 JSON 解析） */
    val memberDataState = remember {
        // The remember has no keys, so the JSON is parsed only on first composition and a later
        // different memberDataStr is ignored. A parse failure yields null instead of crashing.
        mutableStateOf(
            if (memberDataStr != null) {
                try{
                    Gson().fromJson(memberDataStr,MemberData::class.java)
                }catch (e:Exception){null}
            } else {
                null
            }
        )
    }

    /** 分离接收状态（只读） */
    val viewState = model.state.collectAsState()

    // This runs once when the screen enters composition. If parsing failed or memberBean is null,
    // no request is dispatched, and other states fall to the empty else branch.
    LaunchedEffect(Unit){
        if ((memberDataState.value!=null)&&(memberDataState.value?.memberBean!=null)){
            // memberBean is assigned before dispatch so the model holds it when the GET action is
            // handled.
            model.memberBean = memberDataState.value?.memberBean!!
            model.dispatch(MemberDetailViewAction.GET)
        }
    }

    //扫描对话框控制器
    val closeScanDlg = remember{ mutableStateOf(false)}

    //暂存可扫描的条码
    val txtBarCode = remember{ mutableStateOf("")}

    //登录提示是否已处理
    val loginDialogShown = remember{ mutableStateOf(false)}

    when (val currentState=viewState.value) {
        //有错误，提示
        is MemberDetailViewState.Error -> {
            // Unlike Login, this branch has no guard, so the toast is issued from composition each
            // time this branch recomposes.
            Toasty.error(MainActivity.activityContext,currentState.errorMessage,Toast.LENGTH_SHORT,true).show()
        }
        //登录
        is MemberDetailViewState.Login -> {
            // The flag is flipped before the side effects. Recompositions while the state is still
            // Login then skip the logout and navigation.
            if (!loginDialogShown.value){
                loginDialogShown.value=!loginDialogShown.value
                Toasty.error(MainActivity.activityContext,currentState.errorMessage,Toast.LENGTH_SHORT,true).show()
                AppUserUtil.onLogOut()
                // This screen is popped before navigating to login, so going back from login does
                // not return here.
                navCtrl.popBackStack()
                RouteUtils.navTo(navCtrl,"login")
            }
        }
        // 成功 发生改变时刷新数据
        is MemberDetailViewState.Success -> {
            // The result is stored on the model because the card items receive the model rather
            // than the data.
            model.accountDetailBean = currentState.data
            //检查是否获取到可扫描条码
            val sampleCodeTips="${stringResource(R.string.NO)}${stringResource(R.string.SampleCode)}"
            // The Unit key runs this once per entry into the Success branch. If content is
            // missing, e.g. bar_code_info is null, the "no sample code" text is stored instead.
            LaunchedEffect(Unit) {
                txtBarCode.value =model.accountDetailBean!!.bar_code_info?.content ?: sampleCodeTips
            }

            //定义页面主体
            Column(
                modifier = Modifier.fillMaxSize().background(AppTheme.colors.background),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //菜单栏
                AppToolsBar(stringResource(R.string.contactDetail), {
                    RouteUtils.back(navCtrl)
                })

                LazyColumn {
                    //详情
                    item { MemberDetailHeaderItem(memberDataState) }
                    item { MemberDataCardItem(model,memberDataState) }
                    item { AccountLogCardItem(model,navCtrl) }
                    //简单CODE【扫一扫】
                    item { BarCodeCardItem(txtBarCode) }
                    //扫描对话框
                    item { SampleCodeItem(closeScanDlg, navCtrl,scaffoldState,model, txtBarCode) }
                    //底部项目
                    item { ScanButtonItem(model,navCtrl) }
                }
            }
        }
        else -> {}
    }
}

@Composable
fun DetailInfo(
    label:String,
    value:String? = null,
    iconRes:ImageVector? = null,
    flag:String? = null,
    unit:String? = null,
    hintText:String="",
    onClick: (() -> Unit)? = null,
) {
    // The whole row is clickable even without a handler; a null onClick makes the click a no-op.
    Row(
        modifier = Modifier.fillMaxWidth().height(50.dp).padding(horizontal = contentSpace).clickable(onClick = {onClick?.invoke()}),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) lets the label group take the remaining width, pushing the value and icon to
        // the end of the row.
        Row(
            modifier = Modifier.align(Alignment.CenterVertically).weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            //标签
            Text(
                text = label,
                style = MaterialTheme.typography.subtitle1
            )
            //标志
            if (flag!=null){
                Text(text = flag,color = Color.Red, fontSize = h7,modifier =Modifier.align(Alignment.CenterVertically) )
            }
            //单位
            if (unit!=null){
                // The unit is wrapped in full-width parentheses, e.g. "kg" shows as "（kg）".
                Text(text = "（"+unit+"）", color = AppTheme.colors.textPrimary, fontSize = h7, modifier = Modifier.align(Alignment.CenterVertically))
            }
        }

        //值
        if (value!=null){
            // A null value hides this text entirely, while an empty string shows hintText instead.
            // For example, value "" with hintText "Not set" shows "Not set".
            TextContent(
                text = if (value!="") value else hintText,
                modifier = Modifier.padding(end = 5.dp).align(Alignment.CenterVertically),
                color=AppTheme.colors.themeUi
            )
        }
        //图标
        if (iconRes!=null){
            Icon(
                imageVector = iconRes,
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterVertically),
                tint = AppTheme.colors.textSecondary
            )
        }
    }
}
