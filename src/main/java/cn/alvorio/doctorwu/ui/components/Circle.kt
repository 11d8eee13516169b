/*
 * Three composables each show a short text over a filled shape of a given color.
 * CircleConstraintLayout stacks a 36.dp colored spacer and white text on one shared center.
 * CircleBox paints a circular background on a Box whose layout is forced square. CircleText sizes
 * a Text to a square and draws a circle behind it with a remembered lambda.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import kotlin.math.max

@Composable
fun CircleConstraintLayout(txt:String,color: Color){
    ConstraintLayout {
        // Refs let the spacer be placed relative to the text instead of the parent.
        val (spacer, text) = createRefs()
        Spacer(modifier = Modifier
            .background(color)
            .size(36.dp)
            .constrainAs(spacer) {
                // The text is centered in the parent and the spacer on the text, so both share one
                // center, with the spacer drawn first, beneath the text.
                centerTo(text)
            }
        )
        Text(
            text = txt,
            modifier = Modifier
                .constrainAs(text) {
                    centerTo(parent)
                },
            color = Color.White
        )
    }
}


@Composable
fun CircleBox(txt:String,color: Color,r:Float = 60f){
    Box(modifier = Modifier
        .background(color, shape = CircleShape)
        .size(r.dp)
        .layout { measurable, constraints ->
            val placeable = measurable.measure(constraints)
            val width = placeable.width
            val height = placeable.height
            // 获取最大值
            val max = max(width, height)

            layout(
                width = max,
                height = max
            ) {
                placeable.placeRelative((max - width) / 2, (max - height) / 2)
            }
        }, contentAlignment = Alignment.Center){
        // contentAlignment centers the text in the circle, and the 2.dp padding keeps it off the
        // edge.
        Text(
            text = txt,
            color = Color.White,
            modifier = Modifier
                .padding(2.dp),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    }
}


/**
 * The draw lambda is remembered per color, so recompositions with the same color reuse it.
 */
@Composable
fun CircleText(txt: String,color: Color,dp: Dp = 36.dp){
    //Text 通过 modifier.drawBehind 的方式设置一个圆形的背景
    val onDraw:DrawScope.() -> Unit = remember(color) {
        {
           // The radius is half the larger side, so with the default 36.dp the circle fills the box.
           drawCircle(
               color,
               radius = size.maxDimension / 2
           )
        }
    }
    // Equal width and height give drawBehind a square; textAlign centers the text horizontally
    // only.
    Text(
        text = txt,
        modifier = Modifier
            .width(dp)
            .height(dp)
            .drawBehind(
                onDraw = onDraw
            ),
        fontSize = 12.sp,
        textAlign = TextAlign.Center
    )
}
