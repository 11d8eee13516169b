/*
 * Renders the contact filter settings screen, where the user picks a date range and a check
 * status. The range comes from two wheel date pickers or from four preset buttons. Four pieces of
 * Compose state hold the choices; they are seeded once from AppUserUtil, change as the user taps,
 * and go back to AppUserUtil only when Save is pressed. Saving stores the period and status as
 * numeric codes, sets _contactFilterState to Reset after those writes, and navigates back, while
 * "restore default" only clears the screen's own state.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconToggleButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.ContactFilterState
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.AppToolsBarItem
import cn.alvorio.doctorwu.ui.components.DialogAndShowButton
import cn.alvorio.doctorwu.ui.components.MainTitle
import cn.alvorio.doctorwu.ui.components.MediumTitle
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.components.WheelPicker.WheelDatePicker
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.black2
import cn.alvorio.doctorwu.ui.theme.buttonHeight
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.ui.theme.white4
import cn.alvorio.doctorwu.util.DateUtil
import cn.alvorio.doctorwu.util.ScreenUtil
import kotlinx.coroutines.flow.update

/**
 * navCtrl is used only to go back, from the toolbar's back arrow and after saving.
 */
@Composable
fun ContactFilterSetting(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
){
    // Both dates start as today's date in yyyy/MM/dd form, and an empty selection string means no
    // preset or status is chosen; plain remember keeps these across recompositions but not across
    // configuration changes.
    var startDate by remember(){mutableStateOf(DateUtil.getCurrentTime("yyyy/MM/dd"))}
    var endDate by remember(){mutableStateOf(DateUtil.getCurrentTime("yyyy/MM/dd"))}
    var selectedPeriodValue by remember(){mutableStateOf("")}
    var selectedStatusValue by remember(){mutableStateOf("")}

    // These localized strings serve both as button labels and as keys: selection is tested by
    // string equality, and the when blocks map them to the codes that are saved, so the stored
    // value does not depend on the language.
    var today = stringResource(R.string.today)

    var latest7days = stringResource(R.string.latest7days)
    var latest30days = stringResource(R.string.latest30days)
    var latest90days = stringResource(R.string.latest90days)

    val periodOptions  = listOf(
        today,
        latest7days,
        latest30days,
        latest90days
    )

    var checked = stringResource(R.string.checked)

    var unchecked = stringResource(R.string.unchecked)

    val statusOptions  = listOf(
        checked ,
        unchecked
    )


    // Runs once after the first composition and restores the saved filter, so the first frame
    // shows the defaults. Codes 1 to 4 match the period options in order; any other code shows the
    // saved hand-picked range, or keeps the current-date defaults when there is none.
    LaunchedEffect(Unit){
        when(AppUserUtil.contactFilterDate){
            1->{
                // The start is the date 86,400,000 ms (one day) before now; Int arithmetic is
                // enough here and for 7 days (604,800,000), since both fit below Int.MAX_VALUE.
                startDate = DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000 * 60 * 60 * 24)?:""
                endDate = DateUtil.getCurrentTime("yyyy/MM/dd")
                selectedPeriodValue = today
            }
            2->{
                startDate = DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7)?:""
                endDate = DateUtil.getCurrentTime("yyyy/MM/dd")
                selectedPeriodValue = latest7days
            }
            3->{
                // 30 days is 2,592,000,000 ms, which is past Int.MAX_VALUE (2,147,483,647), so the
                // 1000L literal makes the product a Long and stops it from wrapping negative; the
                // 90-day case needs the same.
                startDate = DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30)?:""
                endDate = DateUtil.getCurrentTime("yyyy/MM/dd")
                selectedPeriodValue = latest30days
            }
            4->{
                startDate = DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 90)?:""
                endDate = DateUtil.getCurrentTime("yyyy/MM/dd")
                selectedPeriodValue = latest90days
            }
            else -> if (AppUserUtil.startDate.isNotEmpty()) {
                startDate = AppUserUtil.startDate
                endDate = AppUserUtil.endDate
            }
        }

        // Codes 1 and 2 map to the two status options, and any other code leaves the status
        // unselected.
        when(AppUserUtil.contactFilterType){
            1->{
                selectedStatusValue = checked
            }
            2->{
                selectedStatusValue = unchecked
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.mainColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // The restore action clears only the local state, so nothing is persisted until Save;
        // saving right after it stores empty dates and codes 0.
        AppToolsBar(
            title = stringResource(R.string.filter)+stringResource(R.string.setting),
            onBack = {
                RouteUtils.back(navCtrl)
            },
            rightList = listOf(
                AppToolsBarItem(
                    content = stringResource(R.string.restore)+stringResource(R.string.set_default),
                    click = {
                        selectedStatusValue = ""
                        selectedPeriodValue = ""
                        startDate = ""
                        endDate = ""
                    }
                )
            )
        )
        Row(
            modifier = Modifier.padding(start = 10.dp,top = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            cn.alvorio.doctorwu.ui.components.MediumTitle(title = stringResource(R.string.bindingTime))
        }
        // Each date box is two fifths of the screen width, for example 144 dp when width_DP is
        // 360.
        Row(
            modifier = Modifier.fillMaxWidth().height(80.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier.width((ScreenUtil.width_DP*2/5).dp),
                contentAlignment = Alignment.TopStart) {
                // The button's title shows the current start date, which is blank after restore.
                DialogAndShowButton(
                    title = startDate,
                    buttons = {},
                    dialogContent = {
                        MediumTitle(stringResource(R.string.startTime))
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(top = 5.dp, bottom = 5.dp),
                            contentAlignment = Alignment.Center) {
                            WheelDatePicker(
                                onSelect = {
                                    selectedPeriodValue = ""
                                    startDate = it.toString()
                                }
                            )
                        }
                    })
            }
            MainTitle(text = "-")
            Box(
                modifier = Modifier.width((ScreenUtil.width_DP*2/5).dp),
                contentAlignment = Alignment.TopStart){
                DialogAndShowButton(
                    title = endDate,
                    buttons = {},
                    dialogContent = {
                        MediumTitle(stringResource(R.string.endTime))
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(top = 5.dp, bottom = 5.dp),
                            contentAlignment = Alignment.Center) {
                            WheelDatePicker(
                                onSelect = {
                                    selectedPeriodValue = ""
                                    endDate = it.toString()
                                }
                            )
                        }
                    })
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().height(80.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ){
            // The onCheckedChange handler ignores the Boolean it gets, so tapping a preset that is
            // already selected keeps it selected and recomputes its range from the current time.
            periodOptions.forEach {
                // Each preset is sized to a quarter of the screen minus 20 dp, for example 360 / 4
                // - 20 = 70 dp.
                IconToggleButton(
                    checked = selectedPeriodValue==it,
                    onCheckedChange ={ _ ->
                        selectedPeriodValue = it
                        when(selectedPeriodValue){
                            today->{
                                startDate = DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000 * 60 * 60 * 24)?:""
                                endDate = DateUtil.getCurrentTime("yyyy/MM/dd")
                            }
                            latest7days->{
                                startDate = DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7)?:""
                                endDate = DateUtil.getCurrentTime("yyyy/MM/dd")
                            }
                            latest30days->{
                                startDate = DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30)?:""
                                endDate = DateUtil.getCurrentTime("yyyy/MM/dd")
                            }
                            latest90days->{
                                startDate = DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 90)?:""
                                endDate = DateUtil.getCurrentTime("yyyy/MM/dd")
                            }
                        }
                    },
                    modifier = Modifier.width((ScreenUtil.width_DP/periodOptions.size-20).dp)
                        .background(color = if (selectedPeriodValue==it) primary else white4, shape = RoundedCornerShape(10.dp))
                ){
                    Text(
                        text = it,
                        color = if (selectedPeriodValue==it) white else black2,
                        style = MaterialTheme.typography.subtitle1
                    )
                }
            }
        }
        Row(
            modifier = Modifier.padding(start = 10.dp,top = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            cn.alvorio.doctorwu.ui.components.MediumTitle(title = stringResource(R.string.checkStatus))
        }
        // Each status button is one third of the screen width, for example 120 dp at width_DP 360,
        // so the pair fills about two thirds of the row.
        Row(
            modifier = Modifier.fillMaxWidth().height(80.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ){
            statusOptions.forEach {
                // Like the presets, a tap always selects this option; there is no way to turn a
                // status off except restore.
                IconToggleButton(
                    checked = selectedStatusValue==it,
                    onCheckedChange ={ _ ->
                        selectedStatusValue = it
                    },
                    modifier = Modifier.width((ScreenUtil.width_DP/(statusOptions.size+1)).dp)
                        .padding(end = 10.dp)
                        .background(color = if (selectedStatusValue==it) primary else white4, shape = RoundedCornerShape(10.dp))
                ){
                    Text(
                        text = it,
                        color = if (selectedStatusValue==it) white else black2,
                        style = MaterialTheme.typography.subtitle1
                    )
                }
            }
        }
        
        // The stored dates are cleared first and set only when both local dates are non-empty, so
        // a half-cleared range is saved as no range at all.
        PrimaryButton(
            text = stringResource(R.string.save)+stringResource(R.string.filter),
            modifier = Modifier
                .height(buttonHeight)
                .padding(horizontal = largeSpace*2),
            onClick = {
                AppUserUtil.startDate = ""
                AppUserUtil.endDate = ""
                if (startDate.isNotEmpty() && endDate.isNotEmpty()){
                    AppUserUtil.startDate = startDate
                    AppUserUtil.endDate = endDate
                }

                AppUserUtil.contactFilterDate = 0
                when(selectedPeriodValue){
                    today-> {
                        AppUserUtil.contactFilterDate = 1
                    }
                    latest7days->{
                        AppUserUtil.contactFilterDate = 2
                    }
                    latest30days->{
                        AppUserUtil.contactFilterDate = 3
                    }
                    latest90days->{
                        AppUserUtil.contactFilterDate = 4
                    }
                }

                AppUserUtil.contactFilterType = 0
                when(selectedStatusValue){
                    // As with the period, status code 0 means none, 1 means checked and 2 means
                    // unchecked, the same codes the first-composition effect reads back; the Reset
                    // state is set only after all of these writes.
                    checked->{
                        AppUserUtil.contactFilterType = 1
                    }
                    unchecked->{
                        AppUserUtil.contactFilterType = 2
                    }
                }

                AppUserUtil._contactFilterState.update { ContactFilterState.Reset }

                RouteUtils.back(navCtrl)
            }
        )

    }
}
