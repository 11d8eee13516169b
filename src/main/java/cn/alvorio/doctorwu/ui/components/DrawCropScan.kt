/*
 * Draws a camera-style overlay on one full-screen Canvas: an optional background image, a crop box
 * placed by fractions of the canvas size, a moving scan marker and tip text. In paper mode the box
 * gets a full outline, a scan image that slides sideways and dimmed bands above and below it. In
 * the other mode it gets corner brackets and a thin oval that slides down. The draw pass works out
 * the box size and writes its end points into state, which the animation targets read. A one-time
 * effect flips a flag so those targets move from 0 to the end points.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.util.ScreenUtil

/**
 * Default box position: full width, starting 10% down the canvas; paired with the size below, the
 * box spans 10% to 30% of the height.
 */
val cropTopLeftScale = Offset(0f, 0.1f)
val cropSizeScale = Size(1f, 0.2f)

/**
 * 绘制裁剪/扫描界面覆盖层，包括裁剪框，扫描动画以及提示文本。
 *
 * @param image 要绘制的位图，可以为空。
 * @param topLeftScale 左上角相对于画布的缩放比例，默认为(0f, 0.1f)。
 * @param sizeScale 裁剪框相对于画布的尺寸缩放比例，默认为(1f, 0.2f)。
 * @param isScanPaper 是否为扫描纸张模式，默认为true。
 * @param tips 提示文本，默认为空字符串。
 * @param realTimeTips 实时变化的提示文本（仅在扫描纸张时使用），默认为空字符串。
 */
@Composable
fun DrawCropScan(
    image: ImageBitmap?,
    topLeftScale: Offset = cropTopLeftScale, // 相对于画布左上角
    sizeScale: Size = cropSizeScale,
    isScanPaper: Boolean = true,
    tips: String = "", // 提示文本
    realTimeTips: String = "", // 实时提示文本
) {
    // Used for the frame, the corner brackets and the scan oval in both modes.
    val lineColor = Color.Green
    val scanImg = ImageBitmap.imageResource(id = R.drawable.scan_animation)
    // The argument is the measurer's cache size.
    val textMeasurer = rememberTextMeasurer(18)
    // Written from inside the Canvas draw block, not during composition, because only the draw
    // scope knows the canvas size.
    val scanYEndState = remember { mutableStateOf(0f) }
    val scanXEndState = remember { mutableStateOf(0f) }

    // 扫描动画开关，首次启动后切换以开始动画
    val scanYTo = remember { mutableStateOf(true) }
    // Both animations share the scanYTo flag: while it is true each targets 0, and once it flips
    // each repeats from 0 toward its end point.
    val scanYfrom by animateFloatAsState(
        targetValue = if (scanYTo.value) 0f else scanYEndState.value,
        animationSpec = infiniteRepeatable(tween(3000)) // 3s扫描一趟
    )
    val scanXfrom by animateFloatAsState(
        targetValue = if (scanYTo.value) 0f else scanXEndState.value,
        animationSpec = infiniteRepeatable(tween(4000)) // 4s扫描一趟
    )
    // 首次启动扫描动画
    LaunchedEffect(true) {
        // Runs once on entry. The flip is what moves the targets away from 0 and starts the scan.
        scanYTo.value = !scanYTo.value
    }

    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onGloballyPositioned { }
    ) {
        image?.let {  // 非空则绘制图片
            // Scaled to the screen size from ScreenUtil, not the canvas size.
            drawImage(image = it, dstSize = IntSize(ScreenUtil.screenWidth, ScreenUtil.screenHeight))
        }
        val scanCutOutDp = 3.dp.toPx()
        // Box size in pixels. On a 1080x2400 canvas the defaults give 1080x480.
        var scanYEnd = size.height * sizeScale.height
        var scanXEnd = size.width * sizeScale.width

        // A zero scale on one axis makes the box square from the other axis. For example,
        // sizeScale (0.8, 0) on 1080 width gives 864x864. If both scales are zero, the box size is
        // zero.
        if (sizeScale.height == 0f) scanYEnd = scanXEnd
        if(sizeScale.width == 0f) scanXEnd = scanYEnd

        // 裁剪框左上角位置,即相机图上框的左上角
        val dstOffset = Offset(size.width * topLeftScale.x, size.height * topLeftScale.y)
        val croppedRect = Rect(dstOffset, Size(scanXEnd, scanYEnd))

        // 记录终点位置
        scanYEndState.value = scanYEnd - 5.dp.toPx()
        scanXEndState.value = scanXEnd - 5.dp.toPx()

        if (isScanPaper) {
            // **显示动画**
            val dstOffsetAnimation = dstOffset + Offset(scanXfrom, 0f)
            drawImage(
                scanImg,
                dstOffset = IntOffset(dstOffsetAnimation.x.toInt(), dstOffsetAnimation.y.toInt()),
                dstSize = IntSize(100, scanYEnd.toInt()),
            )
            // **画框**
            // 四个边框
            drawLine(lineColor, croppedRect.topLeft, croppedRect.topRight, strokeWidth = 4f)
            drawLine(lineColor, croppedRect.topLeft, croppedRect.bottomLeft, strokeWidth = 4f)
            drawLine(lineColor, croppedRect.topRight, croppedRect.bottomRight, strokeWidth = 4f)
            drawLine(lineColor, croppedRect.bottomLeft, croppedRect.bottomRight, strokeWidth = 4f)

            // 蒙层
            // 上蒙层
            drawRect(
                color = Color.Transparent.copy(alpha = 0.7f),
                topLeft = Offset(0f, 0f), // 从顶左开始
                size = Size(
                    ScreenUtil.screenWidth.toFloat(),
                    croppedRect.topLeft.y
                ),
                blendMode = BlendMode.SrcOver  // 覆盖
            )
            // 下蒙层
            drawRect(
                color = Color.Transparent.copy(alpha = 0.7f),
                topLeft = croppedRect.bottomLeft,
                size = Size(
                    ScreenUtil.screenWidth.toFloat(),
                    ScreenUtil.screenHeight / 5f
                ),
                blendMode = BlendMode.SrcOver  // 覆盖
            )

        } else {  // -------------画角框----------------------

            // 显示动画
            val ovalInset = 10.dp.toPx()
            // The oval is inset 10dp on each side and moves down from the box top by scanYfrom.
            val offsetTo = dstOffset + Offset(ovalInset, scanYfrom)

            val ovalSize = Size((scanXEnd - (ovalInset * 2)), scanCutOutDp) // height与角线同宽
            drawOval(lineColor, topLeft = offsetTo, size = ovalSize)

            // Draw crop
            val splitW = 3.dp.toPx() // 角线粗细
            val sizeL = 12.dp.toPx() // 边长
            // Each corner gets a horizontal bar (12dp by 3dp) and a vertical bar (3dp by 12dp).
            // Bars at the right or bottom edges are moved back by their length or thickness so
            // they end flush with the box corner.
            val startPath = Path().apply {
                val h = Size(sizeL, splitW)
                val v = Size(splitW, sizeL)

                // top left
                addRect(Rect(croppedRect.topLeft, h))
                addRect(Rect(croppedRect.topLeft, v))

                // bottom left
                addRect(
                    Rect(
                        croppedRect.bottomLeft - Offset(0f, splitW),
                        h
                    )
                )// height
                addRect(
                    Rect(
                        croppedRect.bottomLeft - Offset(0f, sizeL),
                        v
                    )
                )// height

                // top right
                addRect(
                    Rect(
                        croppedRect.topRight - Offset(sizeL, 0f),
                        h
                    )
                )// length
                addRect(
                    Rect(
                        croppedRect.topRight - Offset(splitW, 0f),
                        v
                    )
                )// length
                // bottom right
                addRect(
                    Rect(
                        croppedRect.bottomRight - Offset(sizeL, splitW),
                        h
                    )
                )// length,height
                addRect(
                    Rect(
                        croppedRect.bottomRight - Offset(splitW, sizeL),
                        v
                    )
                )// height,length
            }
            // Fills all eight bars in one pass with the default fill style.
            drawPath(startPath, lineColor)
        }

        // 清除下方区域
        val downOffsetY = ScreenUtil.screenHeight * (if(isScanPaper) 2 else 3) / 5f
        // BlendMode.Clear wipes everything drawn so far below that line, image and masks included.
        // The text is drawn afterward, so it is not erased.
        drawRect(
            color = Color.Transparent,
            topLeft = Offset(0f, downOffsetY),
            size = Size(ScreenUtil.screenWidth.toFloat(), ScreenUtil.screenHeight.toFloat()),
            blendMode = BlendMode.Clear  // 清除
        )


        if (isScanPaper) {
            // 提示文本
            if (realTimeTips.isNotEmpty()) {
                drawText(
                    textMeasurer,
                    realTimeTips,
                    topLeft = Offset(10f, size.height *  0.48f), // 绘制在纸张下方
                    style = TextStyle(
                        color = Color.Red,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
            drawText(
                textMeasurer,
                "温馨提示：",
                topLeft = Offset(10f, size.height* 0.54f), // 绘制在纸张下方
                style = TextStyle(
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 20.sp
                )
            )

            drawText(
                textMeasurer,
                tips,
                topLeft = Offset(10f, size.height * 0.60f), // 绘制在纸张下方
                style = TextStyle(
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 24.sp
                )
            )
        } else {
            drawText(
                textMeasurer,
                text = "    " + tips,
                topLeft = Offset(0f, size.height * 7 / 10f),
                style = TextStyle(
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 24.sp
                )
            )
        }

    }
}
