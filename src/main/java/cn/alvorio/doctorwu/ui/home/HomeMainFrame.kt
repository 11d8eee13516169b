/*
 * Draws a clickable, full-width band of the given height in the theme's main color, with a
 * circular scan image in the middle that slowly grows and shrinks. An infinite transition moves a
 * size fraction between 0.85 and 1. The inner box applies that fraction to its fill size, and the
 * image fills the inner box, so the image pulses with it.
 */
package cn.alvorio.doctorwu.ui.home

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme

/**
 * The height is read as dp. When onClick is null the band still takes clicks but does nothing.
 */
@Composable
fun HomeMainFrame(height: Float, onClick: (() -> Unit)? = null) {
    // Center alignment keeps the shrinking inner box centered in the band.
    Box(
        modifier = Modifier
            .clickable { onClick?.invoke() }
            .fillMaxWidth()
            .height(height.dp)
            .background(AppTheme.colors.mainColor),
        contentAlignment = Alignment.Center
    ) {
        // Pulsing size fraction for the scan image
        val value by rememberInfiniteTransition().animateFloat(
            initialValue = 0.85f, targetValue = 1f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 5000,
                    delayMillis = 500,
                    easing = FastOutLinearInEasing
                ),
                repeatMode = RepeatMode.Reverse
            ),
            label = ""
        )
        // The fraction scales both width and height. For example, at 0.85 in a 360 dp by 200 dp
        // band the box is 306 dp by 170 dp. Each direction waits 500 ms and then animates for 5000
        // ms.
        Box(
            modifier = Modifier
                .fillMaxSize(value),
            contentAlignment = Alignment.TopStart
        ) {
            // CircleShape rounds the corners by half the shorter side, so a non-square area gives
            // a pill shape.
            Image(
                painter = painterResource(id = R.drawable.scan),
                contentDescription = stringResource(id = R.string.scan),
                modifier = Modifier
                    .clip(CircleShape)
                    .fillMaxSize()
                    .align(Alignment.Center)
            )
        }
    }
}
