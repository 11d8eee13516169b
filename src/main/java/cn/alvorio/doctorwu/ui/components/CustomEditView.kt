/*
 * Text input with optional clear and show-password buttons beside it. The caller owns the text:
 * edits reach it through onInput after a length check, and the caller must pass the result back as
 * value. The only state kept here is whether a password is shown. The eye button toggles it, and
 * the visual transformation reads it.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.h5

/**
 * 输入框：带清除按钮，密码框可带显示/隐藏按钮
 * @param[value] 当前内容
 * @param[onInput] 内容变化；超过 [limitSize] 个字符的输入被忽略
 * @param[onClear] 点击清除按钮
 * @param[hint] 内容为空时的提示
 * @param[paddingValues] 文字区域的内边距
 * @param[icon] 清除按钮的图标
 * @param[drawablePadding] 图标四周的间距
 * @param[blocked] 是否按密码隐藏内容
 * @param[showEyeIcon] 是否显示切换隐藏/明文的按钮
 * @param[needDelete] 是否显示清除按钮（内容非空且可编辑时）
 * @param[keyboardOptions] 键盘选项，null 为默认
 */
@Composable
fun CustomEditView(
    value: String,
    onInput: (String) -> Unit,
    modifier: Modifier = Modifier,
    onClear: () -> Unit = { onInput("") },
    hint: String = "",
    limitSize: Int = Int.MAX_VALUE,
    paddingValues: PaddingValues = PaddingValues(0.dp),
    @DrawableRes icon: Int = R.drawable.ic_delete,
    drawablePadding: Dp = 0.dp,
    singleLine: Boolean = true,
    blocked: Boolean = false,
    showEyeIcon: Boolean = false,
    needDelete: Boolean = true,
    readOnly: Boolean = false,
    keyboardOptions: KeyboardOptions? = null,
) {
    // Local to this field, so a password starts hidden each time the field enters the composition.
    // It has an effect only when blocked is true.
    var visible by remember { mutableStateOf(false) }
    // An edit longer than limitSize is dropped whole, not cut. For example, with limitSize 11,
    // pasting 12 characters into an empty field leaves it empty, while the default Int.MAX_VALUE
    // accepts everything. PasswordVisualTransformation changes only what is drawn, so value and
    // onInput still carry the plain text.
    BasicTextField(
        value = value,
        onValueChange = { if (it.length <= limitSize) onInput(it) },
        modifier = modifier,
        readOnly = readOnly,
        textStyle = TextStyle(color = AppTheme.colors.textPrimary, fontSize = h5),
        keyboardOptions = keyboardOptions ?: KeyboardOptions.Default,
        singleLine = singleLine,
        visualTransformation = if (blocked && !visible) PasswordVisualTransformation() else VisualTransformation.None,
        cursorBrush = SolidColor(AppTheme.colors.themeUi),
        decorationBox = { innerTextField ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the text box all the width left over after the icon buttons, so
                // the buttons stay visible however long the text is.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(paddingValues)
                ) {
                    // The hint shows only while value is empty, and it is drawn in plain gray
                    // rather than a theme colour.
                    if (value.isEmpty()) {
                        Text(text = hint, color = Color.Gray, fontSize = h5)
                    }
                    innerTextField()
                }
                // The clear button hides for empty text and for read-only fields. The default
                // onClear calls onInput with an empty string directly, without going through the
                // limitSize check.
                if (needDelete && !readOnly && value.isNotEmpty()) {
                    IconButton(onClick = onClear, modifier = Modifier.padding(drawablePadding).size(24.dp)) {
                        Icon(painter = painterResource(icon), contentDescription = null, tint = Color.Gray)
                    }
                }
                // The eye button shows even when blocked is false. In that case, tapping it only
                // swaps the icon, because the transformation stays None.
                if (showEyeIcon) {
                    IconButton(onClick = { visible = !visible }, modifier = Modifier.padding(drawablePadding).size(24.dp)) {
                        // The icon reflects the current state: icon_show_password_48 while the
                        // text is shown, icon_hide_password_48 while it is hidden.
                        Icon(
                            painter = painterResource(if (visible) R.drawable.icon_show_password_48 else R.drawable.icon_hide_password_48),
                            contentDescription = null,
                            tint = Color.Gray
                        )
                    }
                }
            }
        }
    )
}
