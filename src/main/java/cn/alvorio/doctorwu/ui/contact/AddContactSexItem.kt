/*
 * Shows a sex picker as one item of a lazy list: a full-width white card with 8dp rounded corners
 * and a soft shadow. The card's content comes from SexItemsContent, which gets the option list and
 * the caller's selection state passed through unchanged.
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

import cn.alvorio.doctorwu.ui.profile.SexItemsContent
import cn.alvorio.doctorwu.ui.theme.editViewHeight
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow as shadowColor

@Composable
internal fun LazyItemScope.AddContactSexItem(
    sexItems: List<String>,
    selectedValue: MutableState<String>
) {
        // The row is editViewHeight + 5.dp tall, and the 5.dp top and bottom padding comes out of
        // that height, so the card itself is editViewHeight − 5.dp tall. The shadow comes after
        // the padding, so it is drawn around the inset card. Both shadow colours use the theme
        // colour at 20% alpha.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(editViewHeight + 5.dp)
                .padding(horizontal = safeSpace, vertical = 5.dp)
                .shadow(
                    elevation = highElevation,
                    shape = RoundedCornerShape(8.dp),
                    ambientColor = shadowColor.copy(alpha = 0.2f),
                    spotColor = shadowColor.copy(alpha = 0.2f)
                ),
            color = Color.White,
            contentColor = Color.Black
        ) {
            SexItemsContent(sexItems, selectedValue)
        }
}
