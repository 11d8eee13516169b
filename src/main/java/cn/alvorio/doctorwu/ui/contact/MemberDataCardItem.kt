/*
 * Places the member detail block in a lazy list item: a 268 dp white Surface with the same rounded
 * modifier shadow as the other cards, passing the view model and the nullable member state
 * straight to MemberDetailInfoItem.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.data.MemberData
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow

@Composable
internal fun LazyItemScope.MemberDataCardItem(viewModel: MemberDetailViewModel,
                                              memberDataState: MutableState<MemberData?>) {
    // Padding comes before shadow, so the shadow is drawn inside the padded area, and the 268 dp
    // height includes that padding.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(268.dp)
            .padding(safeSpace)
            .shadow(highElevation, shape = RoundedCornerShape(8.dp),
                ambientColor = shadow.copy(alpha = 0.2f),
                spotColor = shadow.copy(alpha = 0.2f)),
        color = Color.White,
        contentColor = Color.Black,
        elevation = 0.dp,
        content = { MemberDetailInfoItem(viewModel, memberDataState) }
    )
}
