/*
 * Composable screen with a toolbar and two image buttons stacked vertically. The toolbar's back
 * action calls RouteUtils.back, and its single right-hand item navigates to "quality_list". Each
 * button writes a different number into the shared AppUserUtil.scan_purpose field, then navigates
 * to the same "scan_timer" route. That field is the only thing telling the two taps apart, so it
 * must be assigned before the navigation call.
 */
package cn.alvorio.doctorwu.ui.qualityControl

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.AppToolsBarItem
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.white

/**
 * The navigation controller drives every route change on this screen, including the toolbar's back
 * and record actions and both buttons.
 */
@Composable
fun QualityPage (navCtrl: NavHostController, scaffoldState : ScaffoldState) {
    Column(
        modifier = Modifier.fillMaxSize().background(color = white),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The toolbar's right side takes a list of items; here it holds one entry.
        AppToolsBar(
            title = stringResource(id = R.string.quality),
            onBack = { RouteUtils.back(navCtrl) },
            rightList = listOf(AppToolsBarItem(
                content = stringResource(id = R.string.qualityRecord),
                click = { RouteUtils.navTo(navCtrl, "quality_list") }
            ))
        )
        // The 100dp top padding pushes the first button well below the toolbar.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 100.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center
        ) {
            Image(
                painterResource(id = R.drawable.btn_yinxingzhikong),
                contentDescription = "",
                modifier = Modifier
                    .size(150.dp)
                    .clickable {
                        // The value is set before navTo, so it is already in place when
                        // "scan_timer" opens; this button writes 2.
                        AppUserUtil.scan_purpose = 2
                        RouteUtils.navTo(navCtrl, "scan_timer")
                    },
                alignment = Alignment.TopCenter
            )
        }
        // The 50dp spacer sits between the two button rows.
        Spacer(Modifier.height(50.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Center
        ) {
            Image(
                painterResource(id = R.drawable.btn_yangxingzhikong),
                contentDescription = "",
                modifier = Modifier
                    .size(150.dp)
                    .clickable {
                        // Same route as the first button, distinguished only by writing 1 instead
                        // of 2.
                        AppUserUtil.scan_purpose = 1
                        RouteUtils.navTo(navCtrl, "scan_timer")
                    },
                alignment = Alignment.TopCenter
            )
        }
    }
}
