/*
 * Draws one editable form row as a white card with a rounded shadow: an optional icon, a
 * fixed-width label group, and a text field that takes the rest of the width. EditRowItem keeps no
 * text state of its own. It passes initValue and valueChange straight to AppTextField, so the
 * caller owns the current text and must feed each change back in as initValue for the new text to
 * appear.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.contentSpace
import cn.alvorio.doctorwu.ui.theme.editViewHeight
import cn.alvorio.doctorwu.ui.theme.h7
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow
import cn.alvorio.doctorwu.util.ScreenUtil

/***
 * 编辑行控件：可输入内容的单行条目
 */
@Composable
fun EditRowItem(
    iconRes: Any? = null,
    title: String,
    flag: String? = null,
    unit: String? = null,
    hintText: String = "",
    initValue: String = "",
    valueChange: (String) -> Unit,
    keyboardOptions: KeyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Next
    ),
    hasDivider: Boolean = false,
    enabled: Boolean = true,
    readOnly: Boolean = false
) {
    // Height is applied before padding, so the 3dp vertical padding on each side comes out of the
    // editViewHeight + 5dp total. The shadow follows the padding, so it is drawn around the inset
    // card. With clip = false it can spill into that padded gap.
    Surface(
            modifier = Modifier
                    .fillMaxWidth()
                    .height(editViewHeight + 5.dp)
                    .padding(horizontal = safeSpace, vertical = 3.dp)
                    .shadow(
                            elevation = highElevation,
                            shape = RoundedCornerShape(8.dp),
                            clip = false,
                            ambientColor = shadow.copy(alpha = 0.2f),
                            spotColor = shadow.copy(alpha = 0.2f)
                    ),
            color = Color.White,
            contentColor = Color.Black
    ) {
        // Each child sets its own vertical centering below, so icon, labels and field line up even
        // though their heights differ.
        Row(
                modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = contentSpace)
        ) {
            //Icon
            if (iconRes is Painter) {
                // Only a Painter or an ImageVector draws an icon. Null or any other type draws
                // nothing, and the label group starts at the row's left padding. The 5dp end
                // padding sits inside the 30dp size, so the glyph itself gets 25dp of width.
                Icon(
                        painter = iconRes,
                        contentDescription = null,
                        modifier = Modifier
                                .size(30.dp)
                                .align(Alignment.CenterVertically)
                                .padding(end = 5.dp),
                        tint = AppTheme.colors.icon
                )
            } else if (iconRes is ImageVector) {
                // Same layout as the Painter branch, so either icon source takes the same width.
                Icon(
                        imageVector = iconRes,
                        contentDescription = null,
                        modifier = Modifier
                                .size(30.dp)
                                .align(Alignment.CenterVertically)
                                .padding(end = 5.dp),
                        tint = AppTheme.colors.icon
                )
            }
            //Title, flag and unit
            Row(
                    modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(start = 5.dp)
                            .width((ScreenUtil.width_DP / 3).dp)
            ) {
                // The label group above has a fixed width of one third of ScreenUtil.width_DP (for
                // example, 360 gives 120dp), so a long title, flag and unit can overflow it.
                Text(
                        text = title,
                        color = Color.Black.copy(
                                alpha = 0.8f
                        ),
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.subtitle1
                )
                // The flag is skipped only for null. An empty string still composes an empty Text.
                if (flag != null) {
                    // Red and in the smaller h7 size, centered against the bold title.
                    Text(
                            text = flag,
                            modifier = Modifier.align(Alignment.CenterVertically),
                            color = Color.Red,
                            fontSize = h7
                    )
                }
                // As with the flag, only null suppresses the unit.
                if (unit != null) {
                    // Wraps the unit in full-width parentheses, so "kg" shows as "（kg）".
                    Text(
                            text = "（$unit）",
                            modifier = Modifier.align(Alignment.CenterVertically),
                            color = Color.Black.copy(alpha = 0.5f),
                            fontSize = h7
                    )
                }
            }
            // weight(1f) gives this Row all the width left after the icon and the fixed-width
            // label group.
            Row(
                    modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .weight(1f)
            ) {
                // With the default keyboardOptions, the IME shows a Next action, and enabled and
                // readOnly pass through unchanged.
                AppTextField(
                        value = initValue,
                        onValueChange = valueChange,
                        modifier = Modifier.align(Alignment.CenterVertically),
                        keyboardOptions = keyboardOptions,
                        hint = hintText,
                        enabled = enabled,
                        readOnly = readOnly
                )
            }
        }
    }
}
