/*
 * A swipe-to-reveal container. Horizontal drags shift the main content by an offset kept between
 * zero and the pane width, on the side chosen by slidingAlign. On drag end or cancel, the offset
 * snaps fully open if past half the width, otherwise closed. SlidingPaneState holds the open flag
 * plus a close callback, so a touch-down on the content, or on any element using slidingPaneState,
 * closes an open pane.
 */
package cn.alvorio.doctorwu.ui.components

import android.view.MotionEvent
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

/**
 * 一个简易的左右侧滑组件
 * @param[modifier] 外观修饰器
 * @param[slidingWidth] 滑块展示区域的宽度
 * @param[slidingAlign] 滑块展示区域的对齐方式
 * @param[state] 侧滑状态
 * @param[sliding] 滑块展示区域的详细内容
 * @param[content] 主界面展示区域的详细内容
 */
@Composable
fun SlidingPaneBox(
    modifier: Modifier = Modifier,
    slidingWidth: Dp = 80.dp,
    slidingAlign: Alignment = Alignment.CenterEnd,
    state: SlidingPaneState = remember { SlidingPaneState() },
    sliding: @Composable BoxScope.() -> Unit,
    content: @Composable BoxScope.() -> Unit
) {
    // Raw target offset written by drags and the open and close actions; animatedOffsetX follows
    // it so snaps animate instead of jumping.
    val offsetX = remember { mutableStateOf(0.dp) }
    val animatedOffsetX by animateDpAsState(offsetX.value)
    val closeAction = {
        state.expand = false
        offsetX.value = 0.dp
    }
    // Opening stores closeAction in the shared state so a touch-down elsewhere can later close
    // this pane through state.closeAction().
    val openAction = {
        offsetX.value =
            if (slidingAlign == Alignment.CenterStart) slidingWidth
            else -slidingWidth
        state.expand = true
        state.closeAction = closeAction
    }
    val dragOut = remember(offsetX, slidingWidth, openAction, closeAction) {
        {
            // Compares plain dp numbers: with width 80, a drag ending at -50 exceeds 40 and opens
            // to -80, while one ending at -30 closes to 0.
            if (abs(offsetX.value.value) > slidingWidth.value / 2) {
                openAction()
            } else {
                closeAction()
            }
        }
    }
    // Remembered so pointerInput receives the same block while these keys are unchanged.
    val dragBlock: suspend PointerInputScope.() -> Unit = remember(dragOut, offsetX, slidingAlign, slidingWidth) {
        {
            detectHorizontalDragGestures(
                onDragEnd = dragOut,
                onDragCancel = dragOut,
                onHorizontalDrag = { _, dragAmount ->
                    val newOffset = offsetX.value + dragAmount.toDp()
                    if (slidingAlign == Alignment.CenterStart) {
                        // With CenterStart the content moves right and the offset stays in [0,
                        // width]; otherwise it moves left and stays in [-width, 0].
                        if (newOffset >= slidingWidth) offsetX.value = slidingWidth
                        else if (newOffset <= 0.dp) offsetX.value = 0.dp
                        else offsetX.value += dragAmount.toDp()
                    } else {
                        if (newOffset <= -slidingWidth) offsetX.value = -slidingWidth
                        else if (newOffset >= 0.dp) offsetX.value = 0.dp
                        else offsetX.value += dragAmount.toDp()
                    }
                }
            )
        }
    }
    Box(
        modifier = modifier
    ) {
        // The pane is composed only while the content is shifted, so it stays visible through the
        // closing animation until the offset reaches zero.
        if (abs(animatedOffsetX.value) > 0f) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(slidingWidth)
                    .align(slidingAlign)
            ) {
                sliding()
            }
        }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .offset(animatedOffsetX)
                .pointerInteropFilter {
                    // Only the down event is intercepted; returning true consumes it, so the tap
                    // that closes an open pane is not passed on to the content.
                    if (it.action == MotionEvent.ACTION_DOWN) {
                        if (state.expand) {
                            state.expand = false
                            state.closeAction()
                            true
                        } else false
                    } else false
                }
                .pointerInput(slidingWidth, slidingAlign, state, block = dragBlock),
            content = content
        )
    }
}

@Composable
fun rememberSlidingPaneState(): MutableState<SlidingPaneState> {
    // Wraps the state in MutableState, whereas SlidingPaneBox takes a plain SlidingPaneState.
    return remember { mutableStateOf(SlidingPaneState()) }
}

/**
 * Lets any element close an open pane on touch-down, using the same consume rule as the content's
 * filter.
 */
fun Modifier.slidingPaneState(state: SlidingPaneState): Modifier {
    return then(pointerInteropFilter {
        if (it.action == MotionEvent.ACTION_DOWN) {
            if (state.expand) {
                state.expand = false
                state.closeAction()
                true
            } else false
        } else false
    })
}
