/*
 * Text styles shared across screens. Each is a thin wrapper over Material Text that fixes the size
 * or typography style and a default colour from the app theme. Every variant that accepts a
 * nullable text shows null as an empty string.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.h4
import cn.alvorio.doctorwu.ui.theme.h5
import cn.alvorio.doctorwu.ui.theme.h6
import cn.alvorio.doctorwu.ui.theme.h8

/**
 * Body text; a null text shows as empty.
 */
@Composable
fun TextContent(
    text: String?,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.textSecondary,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null,
) {
    // Size is fixed at h6, so callers choose only colour, weight and alignment.
    Text(
        text = text ?: "",
        modifier = modifier,
        color = color,
        fontSize = h6,
        fontWeight = fontWeight,
        textAlign = textAlign,
    )
}

/**
 * Single-line heading at h4, bold by default; text wider than the space ends in an ellipsis
 * instead of wrapping.
 */
@Composable
fun MainTitle(
    text: String?,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.textPrimary,
    fontWeight: FontWeight = FontWeight.Bold,
) {
    Text(
        text = text ?: "",
        modifier = modifier,
        color = color,
        fontSize = h4,
        fontWeight = fontWeight,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Heading at h5 that, unlike MainTitle, wraps onto as many lines as it needs.
 */
@Composable
fun MediumTitle(
    title: String?,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.textPrimary,
    fontWeight: FontWeight = FontWeight.Bold,
    textAlign: TextAlign? = null,
) {
    Text(
        text = title ?: "",
        modifier = modifier,
        color = color,
        fontSize = h5,
        fontWeight = fontWeight,
        textAlign = textAlign,
    )
}

/**
 * Small title; [style] names a Material typography style ("subtitle1", "subtitle2", "body1",
 * "body2", "caption"), any other value uses caption.
 */
@Composable
fun MiniTitle(
    title: String?,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.textSecondary,
    style: String = "caption",
) {
    // Matching is exact and case-sensitive. For example, "Body1" or "h6" fall through to caption.
    val textStyle: TextStyle = when (style) {
        "subtitle1" -> MaterialTheme.typography.subtitle1
        "subtitle2" -> MaterialTheme.typography.subtitle2
        "body1" -> MaterialTheme.typography.body1
        "body2" -> MaterialTheme.typography.body2
        else -> MaterialTheme.typography.caption
    }
    // The colour is passed separately, so it overrides whatever colour the chosen typography style
    // carries.
    Text(
        text = title ?: "",
        modifier = modifier,
        color = color,
        style = textStyle,
    )
}

/**
 * A small filled label, e.g. "主账号" beside a member's name.
 */
@Composable
fun LabelText(
    labelContent: String,
    modifier: Modifier = Modifier,
) {
    // The background comes before the padding, so the fill also covers the padded area around the
    // white text; putting the padding first would leave that area transparent.
    Text(
        text = labelContent,
        modifier = modifier
            .background(AppTheme.colors.themeUi, RoundedCornerShape(3.dp))
            .padding(horizontal = 4.dp, vertical = 1.dp),
        color = Color.White,
        fontSize = h8,
    )
}
