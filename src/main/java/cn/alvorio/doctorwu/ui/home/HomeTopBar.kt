/*
 * Draws a full-width bar of toolbar height in the theme's main color, with a title and dropdown
 * arrow centered between optional left and right text labels. HomeTopBar holds no state; it only
 * receives strings and nullable callbacks. Each tap goes to the matching callback when one is
 * given. The title and arrow share onClick, so they act as one dropdown trigger.
 */
package cn.alvorio.doctorwu.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.black4
import cn.alvorio.doctorwu.ui.theme.h5
import cn.alvorio.doctorwu.ui.theme.h6
import cn.alvorio.doctorwu.ui.theme.toolBarHeight

@Composable
fun HomeTopBar(
    title: String,
    leftText: String? = null,
    rightText: String? = null,
    onClick: (() -> Unit)? = null,
    onLeftClick: (() -> Unit)? = null,
    onRightClick: (() -> Unit)? = null
) {
    Box(
        Modifier
            .fillMaxWidth()
            .height(toolBarHeight)
            .background(AppTheme.colors.mainColor)
    ) {
        Row {
            // A null or empty leftText leaves the label out entirely, so no blank tap area is left
            // on the left.
            leftText?.takeIf { it.isNotEmpty() }?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .clickable {
                            // When onLeftClick is null, the label stays clickable but a tap does
                            // nothing.
                            onLeftClick?.invoke()
                        }
                        .align(Alignment.CenterVertically)
                        .padding(12.dp),
                    color = Color.Black.copy(alpha = 0.6f),
                    fontSize = h6,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
            // This spacer and the one after the icon have equal weight, so they split the leftover
            // width and center the title group between the side labels. The group is centered on
            // the bar only when both labels are the same width or both are absent.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .clickable {
                        // The title and the arrow below both call onClick, so tapping either one
                        // triggers the same action.
                        onClick?.invoke()
                    }
                    .padding(2.dp),
                color = black4,
                maxLines = 1,
                style = TextStyle(
                    fontSize = h5,
                    fontWeight = FontWeight.Bold
                )
            )
            // size(16.dp) comes before padding(2.dp), so the arrow is drawn at 12dp inside a 16dp
            // box.
            Icon(
                painter = painterResource(R.drawable.btn_arrowdropdown), contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .clickable {
                        onClick?.invoke()
                    }
                    .align(Alignment.CenterVertically)
                    .padding(2.dp), tint = black4
            )
            Spacer(modifier = Modifier.weight(1f))
            // The right label uses the same empty check as the left one, but 0.3 alpha instead of
            // 0.6, so it reads dimmer.
            rightText?.takeIf { it.isNotEmpty() }?.let {
                Text(
                    text = it,
                    modifier = Modifier
                        .clickable {
                            onRightClick?.invoke()
                        }
                        .align(Alignment.CenterVertically)
                        .padding(12.dp),
                    color = Color.Black.copy(alpha = 0.3f),
                    fontSize = h6,
                    fontWeight = FontWeight.W500,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }
    }
}
