/*
 * Defines pill-shaped full-width buttons in three styles: a filled vertical gradient, a
 * transparent outline, and a Material Button. PrimaryButton is a preset of GradientButton. All of
 * them use the theme's buttonHeight where they set a height, and its h5 bold type for the label.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.buttonHeight
import cn.alvorio.doctorwu.ui.theme.h5
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.secondary

/**
 * Built once at top level and shared by every GradientButton. It runs from secondary at the top to
 * primary at the bottom.
 */
val verticalGradientBrush = Brush.verticalGradient(listOf(secondary, primary))

// The background always uses verticalGradientBrush; bgColor is not applied.
@Composable
fun GradientButton(
    text: String,
    modifier: Modifier = Modifier,
    alpha: Float = 1f,
    enabled: Boolean = true,
    bgColor: Color = AppTheme.colors.secondBtnBg,
    textColor: Color = AppTheme.colors.textPrimary,
    onClick: () -> Unit
) {
    // Clipping before background keeps the gradient inside the pill; RoundedCornerShape(50) means
    // a 50 percent corner radius. The size is set after the caller's modifier, so width is always
    // full and height always buttonHeight. When enabled is false, clicks are ignored but nothing
    // changes visually unless the caller lowers alpha.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(verticalGradientBrush, alpha = alpha)
            .fillMaxWidth()
            .height(buttonHeight)
            .clickable(onClick = onClick, enabled = enabled)
    ) {
        Text(text=text,modifier=Modifier.align(Alignment.Center),color=textColor, fontSize = h5, fontWeight = FontWeight.Bold)
    }
}

/**
 * Passes alpha and enabled straight through and fixes the text to white.
 */
@Composable
fun PrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    alpha: Float = 1f,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    GradientButton(
        text = text,
        modifier = modifier,
        alpha=alpha,
        enabled=enabled,
        bgColor=AppTheme.colors.themeUi,
        textColor = Color.White,
        onClick = onClick)
}

/**
 * The outlined variant has no enabled flag, so it always reacts to clicks.
 */
@Composable
fun SecondlyButton(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.themeUi,
    onClick: () -> Unit
) {
    // A single color drives both the 1dp border and the label.
    Box(
        modifier = modifier
            .border(1.dp, color = color, shape = RoundedCornerShape(50))
            .background(Color.Transparent)
            .fillMaxWidth()
            .height(buttonHeight)
            .clickable (onClick = onClick)
    ) {
        Text(text=text,modifier=Modifier.align(Alignment.Center),color=color, fontSize = h5, fontWeight = FontWeight.Bold)
    }
}

/**
 * Unlike the others, it sets no width or height, so the caller's modifier and Button's defaults
 * decide its size.
 */
@Composable
fun AppButton(
    text: String,
    modifier: Modifier = Modifier,
    containerColor: Color = AppTheme.colors.primaryBtnBg,
    contentColor: Color = Color.White,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(backgroundColor = containerColor, contentColor = contentColor)
    ) {
        // No color is given here; Button supplies contentColor to its content.
        Text(text = text, fontSize = h5, fontWeight = FontWeight.Bold)
    }
}
