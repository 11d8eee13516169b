/*
 * Draws the printer icon at 38 dp in the theme tint, vertically centred in the row whose RowScope
 * it holds.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme

class ResultPrintIcon(private val scope: RowScope) {

    @Composable
    operator fun invoke() {
        Icon(
            painterResource(R.drawable.result_print),
            "printer",
            scope.run {
                Modifier
                    .size(38.dp)
                    .align(Alignment.CenterVertically)
            },
            tint = AppTheme.colors.themeUi
        )
    }
}
