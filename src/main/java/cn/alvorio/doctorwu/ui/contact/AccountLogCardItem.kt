/*
 * Wraps the record-count content in a fixed 65 dp white Surface for a lazy list item, drawing a
 * rounded shadow through the modifier rather than through Surface elevation.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow

@Composable
internal fun LazyItemScope.AccountLogCardItem(viewModel: MemberDetailViewModel,
                                              navCtrl: NavHostController) {
    // Padding is applied before shadow, so the shadow is drawn around the area inset by safeSpace
    // inside the 65 dp height; with elevation 0, only this modifier shadow appears.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(65.dp)
            .padding(safeSpace)
            .shadow(highElevation, shape = RoundedCornerShape(8.dp),
                ambientColor = shadow.copy(alpha = 0.2f),
                spotColor = shadow.copy(alpha = 0.2f)),
        color = Color.White,
        contentColor = Color.Black,
        elevation = 0.dp,
        content = AccountLogCardContent(viewModel, navCtrl)
    )
}
