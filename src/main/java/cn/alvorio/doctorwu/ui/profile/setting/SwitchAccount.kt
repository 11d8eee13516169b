/*
 * A Compose screen where the user picks one of two account types from image cards and submits the
 * choice. The pick is kept as a label string in local state. That state starts from
 * AppUserUtil.isInstitutionalUserState. On the button press it becomes a Boolean in
 * model.switchType, and POST is dispatched only when that Boolean differs from the stored flag.
 * The view model's viewEvents flow is collected for as long as the screen is composed: PopBack
 * pops the back stack and ErrorMessage shows an error toast.
 */
package cn.alvorio.doctorwu.ui.profile.setting

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.IconToggleButton
import androidx.compose.material.MaterialTheme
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
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.buttonHeight
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.util.toasty.Toasty

// 切换账户
@Composable
fun SwitchAccount(
    navCtrl: NavHostController, scaffoldState: ScaffoldState,
    model: SwitchAccountViewModel = hiltViewModel()
) {

    // The selection holds the shown label, not an index. It stays empty until the effect below
    // runs, so no card is selected on the first frame.
    val selectedValue = remember { mutableStateOf("") }
    // Order matters: index 1 is treated as the institutional type both when the state is set up
    // and when the button is pressed, so swapping these two strings would invert the mapping.
    val accountItems = listOf(
        stringResource(id = R.string.PersonalAccount),
        stringResource(id = R.string.AgencyAccount)
    )
    // The Unit key runs this once per entry into composition. A flag of true picks index 1, while
    // false or null picks index 0. For example, a true flag sets the selection to the
    // AgencyAccount label.
    LaunchedEffect(Unit) {
        selectedValue.value =
            accountItems[if (AppUserUtil.isInstitutionalUserState.value == true) 1 else 0]
    }

    LaunchedEffect(Unit) {
        // The collection is cancelled when the screen leaves composition, and event types not
        // matched below are ignored.
        model.viewEvents.collect { ev ->
            when (ev) {
                is SwitchAccountViewEvent.PopBack -> {
                    navCtrl.popBackStack()
                }
                is SwitchAccountViewEvent.ErrorMessage -> {
                    Toasty.error(MainActivity.activityContext, ev.message, Toast.LENGTH_SHORT, true)
                        .show()
                }
                else -> {}
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.mainColor)
    ) {
        AppToolsBar(stringResource(R.string.swap) + stringResource(R.string.account), {
            RouteUtils.back(
                navCtrl,
            )
        })

        // There is one card per item. The column's selectable modifier and the toggle button both
        // write the same state, so tapping either one selects the card.
        for (item in accountItems) {
            Row(
                modifier = Modifier
                    .height(200.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AppTheme.colors.mainColor)
                        .selectable(
                            selected = (selectedValue.value == item),
                            onClick = {
                                selectedValue.value = item
                            },
                            role = Role.RadioButton
                        ),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    IconToggleButton(
                        checked = selectedValue.value == item,
                        onCheckedChange = {
                            selectedValue.value = item
                        },
                        modifier = Modifier.size(140.dp)
                    ) {
                        // The icon choice depends on there being exactly two items. If the
                        // personal label is selected, the selected card shows personal_checked and
                        // the other shows org_unchecked. Otherwise the selected card shows
                        // org_checked and the other shows personal_unchecked. While the selection
                        // is still empty, both cards take personal_unchecked.
                        Image(
                            painterResource(
                                if (selectedValue.value == stringResource(R.string.PersonalAccount)) {
                                    if (selectedValue.value == item) R.drawable.btn_change_personal_checked else R.drawable.btn_change_org_unchecked
                                } else {
                                    if (selectedValue.value == item) R.drawable.btn_change_org_checked else R.drawable.btn_change_personal_unchecked
                                }
                            ), null, Modifier.size(120.dp)
                        )
                    }


                    // The label takes the theme colour when its card is selected and translucent
                    // black otherwise.
                    Text(
                        item, color = when (selectedValue.value) {
                            item -> AppTheme.colors.themeUi
                            else -> Color.Black.copy(alpha = 0.6f)
                        }, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.subtitle1
                    )
                }
            }
        }


        Spacer(Modifier.height(safeSpace * 2))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = largeSpace * 2, vertical = safeSpace)
                .align(Alignment.CenterHorizontally),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This line reads the stored flag rather than the pending selection, so it does not
            // change when the user taps the other card.
            Text(
                stringResource(R.string.CurrentAccountType) + accountItems[if (AppUserUtil.isInstitutionalUserState.value == true) 1 else 0],
                color = Color.Gray,
                style = MaterialTheme.typography.subtitle1
            )
        }

        // The string is resolved here because stringResource is composable and cannot be called
        // inside the click lambda.
        val switchTips = stringResource(id = R.string.TipsSwitchAccount)
        PrimaryButton(
            text = stringResource(id = R.string.swap),
            modifier = Modifier
                .padding(horizontal = largeSpace * 2)
                .height(buttonHeight)
        ) {
            // The result is true only when the agency label is selected. For example, if the flag
            // is false and the user picks agency, switchType becomes true, the two values differ,
            // and POST is dispatched. A null flag never equals either Boolean, so it always leads
            // to a dispatch.
            model.switchType.value = selectedValue.value == accountItems[1]
            // 防止用户没有修改
            if (AppUserUtil.isInstitutionalUserState.value == model.switchType.value) {
                Toasty.info(
                    MainActivity.activityContext,
                    switchTips,
                    Toast.LENGTH_SHORT,
                    true
                )
                    .show()
            } else {
                // switchType is assigned above before this call, so it already holds the new
                // choice when the action is dispatched.
                model.dispatch(SwitchAccountViewAction.POST)
            }
        }
    }

}
