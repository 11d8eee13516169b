/*
 * Draws the view-switch icon at 38 dp in the theme tint, picking its image from a boolean state
 * and centring it in the row through the stored RowScope.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme

class ResultSwitchIcon(private val scope: RowScope, private val switchTypeState: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // Reading the value inside the composable subscribes it, so a change to the state redraws
        // the icon with the other image.
        val showSwitch = switchTypeState.value
        // True selects the list image and false the round image.
        val moreIcon: Painter =
            if (showSwitch) painterResource(R.drawable.swicth_resdata_list) else painterResource(
                R.drawable.swicch_resdata_round
            )
        Icon(
            moreIcon,
            "list",
            modifier = scope.run {
                Modifier
                    .size(38.dp)
                    .align(Alignment.CenterVertically)
            },
            tint = AppTheme.colors.themeUi
        )
    }
}
