/*
 * Draws a fixed-height white top bar with an optional back icon on the left, an optional two-state
 * toggle and a list of actions on the right, and a bold one-line title centred over the whole bar.
 * The caller owns all state: the toggle picture follows checkState, and clicks are only passed on
 * to the supplied lambdas. Right-side items are drawn according to the runtime type of their
 * content, so one list can mix text, painters and vectors.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.black
import cn.alvorio.doctorwu.ui.theme.black1
import cn.alvorio.doctorwu.ui.theme.h5
import cn.alvorio.doctorwu.ui.theme.toolBarHeight
import cn.alvorio.doctorwu.ui.theme.white

/**
 * 顶部标题栏，布局：左-标题-右。<br></br>
 * *若左侧为空传null即可
 *
 * @param title 标题
 * @param onBack 点击左边按钮
 */
@Composable
fun AppToolsBar(
    title: String,
    onBack: (() -> Unit)? = null,
    checkState: MutableState<Boolean>? = null,
    checkedVector: Painter? = null,
    unCheckedVector: Painter? = null,
    checkClick: (() -> Unit)? = null,
    rightList: List<AppToolsBarItem>? = null,
) {
    // TopStart is only the default alignment; the title below sets its own Center alignment, and
    // the Row fills the whole box.
    Box(
        Modifier
            .fillMaxWidth()
            .height(toolBarHeight)
            .background(white),
        Alignment.TopStart
    ) {


        // The Row is laid out first and the title after it, so the title is drawn on top and
        // centred on the full bar width, not on the space between the left and right items.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // When onBack is null no icon is placed, but the weighted spacer still pushes the
            // right-side items to the end.
            if (onBack != null) {
                // clickable comes before size and padding, so the tap area is the whole
                // toolBarHeight square, while the start padding only shifts the drawn icon.
                Icon(
                    painter = painterResource(id = R.drawable.btn_back),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable(onClick = onBack)
                        .size(toolBarHeight)
                        .align(Alignment.CenterVertically)
                        .padding(start = 10.dp),
                    tint = black,
                )
            }
            // Takes all the width that the fixed-size children leave, which keeps the toggle and
            // the actions right-aligned.
            Spacer(modifier = Modifier.weight(1f))
            // The toggle appears only when all four of its arguments are given; if any one is
            // missing it is hidden without notice.
            if (checkState != null && checkedVector != null && unCheckedVector != null && checkClick != null) {
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .clickable {
                            // The bar never flips checkState itself, so checkClick must change it
                            // for the picture to switch.
                            checkClick()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Reading value here subscribes this composition, so a change to checkState
                    // redraws the toggle with the other painter.
                    if (checkState.value) {
                        Image(
                            painter = checkedVector,
                            contentDescription = ""
                            , modifier = Modifier.fillMaxSize()
                        )
                    } else {
                        Image(
                            painter = unCheckedVector,
                            contentDescription = ""
                            , modifier = Modifier.fillMaxSize()
                        )
                    }
                }
            }
            // Items are placed left to right in list order, after the toggle.
            if (rightList != null) {
                rightList.forEach {
                    // run makes the content the receiver while it still refers to the list item,
                    // so click and font weight come from the item. Null content, or any type other
                    // than the three below, draws nothing.
                    it.content?.run {
                        when (this) {
                            is String -> {
                                // Padding comes before clickable, so the 3 dp end and bottom gaps
                                // are not part of the tap area. The weight falls back to Normal
                                // when the item gives none.
                                Text(
                                    text = this,
                                    modifier = Modifier
                                        .align(Alignment.CenterVertically)
                                        .padding(end = 3.dp, bottom = 3.dp)
                                        .clickable {
                                            it.click?.invoke()
                                        },
                                    color = Color.Black.copy(alpha = 0.6f),
                                    fontSize = h5,
                                    fontWeight = it.textFontWeight ?: FontWeight.Normal
                                )
                            }
                            is Painter -> {
                                // Size comes before padding and clickable, so the picture and its
                                // tap area are 40 by 44 dp inside the 44 dp slot.
                                Image(
                                    painter = this,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(44.dp)
                                        .align(Alignment.CenterVertically)
                                        .padding(start = 2.dp, end = 2.dp)
                                        .clickable {
                                            it.click?.invoke()
                                        }
                                )
                            }
                            is ImageVector -> {
                                // Same layout as the painter branch, used for vector content.
                                Image(
                                    imageVector = this,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(44.dp)
                                        .align(Alignment.CenterVertically)
                                        .padding(start = 2.dp, end = 2.dp)
                                        .clickable {
                                            it.click?.invoke()
                                        }
                                )
                            }
                        }
                    }
                }
            }
            // Keeps a 20 dp gap between the last item and the right edge.
            Spacer(modifier = Modifier.width(20.dp))
        }
        // maxLines 1 keeps the title to one line; because its centring ignores the side items, a
        // long title can overlap them.
        Text(
            text = title,
            modifier = Modifier
                .align(Alignment.Center)
                .padding(bottom = 3.dp),
            color = black1,
            fontSize = h5,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 1
        )

    }
}
