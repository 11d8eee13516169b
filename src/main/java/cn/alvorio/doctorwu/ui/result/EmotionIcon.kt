/*
 * Returns, rather than draws, an icon lambda for one emotion choice, tinted to show whether it
 * matches the shared selection.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import cn.alvorio.doctorwu.ui.theme.AppTheme

/**
 * The tint is re-read from selectedEmotionValue each time the lambda runs, and a null img throws.
 */
internal fun EmotionIcon(
    item: ExplainItem,
    selectedEmotionValue: MutableState<String>
): @Composable () -> Unit = {
    Icon(
        painterResource(id = item.img!!), contentDescription = null,
        tint = if (selectedEmotionValue.value == item.name) AppTheme.colors.themeUi else Color.Gray
    )
}
