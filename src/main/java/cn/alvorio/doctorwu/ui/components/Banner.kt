/*
 * Shows a fixed-height, auto-advancing horizontal image carousel with page-dot indicators, or a
 * single local drawable when the list is null. A LaunchedEffect keyed on the current page and a
 * boolean toggle waits timeMillis and then scrolls to the next page, wrapping at the end. A
 * pointer-input loop notes the page at touch-down and, if the page is unchanged at touch-up, flips
 * the toggle so the countdown restarts. A click reports the current item's content, title and type
 * through onClick, and the dots read pagerState.currentPage for their size and colour.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.animateContentSize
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.data.BannerItemBean
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import kotlinx.coroutines.delay

/**
 * Only a null list triggers the placeholder image; an empty list still builds an empty pager and
 * no dots.
 */
@OptIn(ExperimentalPagerApi::class)
@Composable
fun Banner(
    list: List<BannerItemBean>?,
    timeMillis: Long = 3000,
    @DrawableRes loadImage: Int = R.drawable.no_banner,
    indicatorAlignment: Alignment = Alignment.BottomCenter,
    onClick: (String, String, Int) -> Unit
) {
    Box(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .fillMaxWidth()
            .padding(1.dp)
            .height(120.dp)
    ) {
        //if Banner List is null
        if (null == list) {
            Image(
                painterResource(loadImage),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(16.dp)),
                contentScale = ContentScale.Crop
            )
            // Leaves the Box early, so no pager state, timer or indicator is created for the
            // placeholder case.
            return@Box
        }

        val pagerState = rememberPagerState()

        // Plain local, not Compose state, so writing it causes no recomposition; only the pointer
        // loop below writes and reads it.
        var currentPageIndex = 0

        var executeChangePageValue by remember { mutableStateOf(false) }
        // Changing either key cancels the running delay and starts a new one, so each page change
        // or toggle flip gives a full timeMillis wait.
        LaunchedEffect(pagerState.currentPage, executeChangePageValue) {
            // Guards the modulo below against a zero page count, which happens for an empty list.
            if (0 < pagerState.pageCount) {
                delay(timeMillis)
                // With 3 pages and page 2 showing, (2 + 1) % 3 = 0, so the carousel wraps back to
                // the first page.
                val nextPage = (pagerState.currentPage + 1) % pagerState.pageCount
                pagerState.animateScrollToPage(nextPage)
            }
        }
        HorizontalPager(
            count = list.size,
            state = pagerState,
            reverseLayout = false,
            modifier = Modifier
                .pointerInput(pagerState.currentPage) {
                    awaitPointerEventScope {
                        var event: PointerEvent
                        // The Initial pass sees each event before the pager's drag handling and
                        // the clickable below receive it.
                        event = awaitPointerEvent(pass = PointerEventPass.Initial)
                        while (true) {
                            val change = event.changes.firstOrNull()!!
                            // Ends the loop, and with it this handler, until the page key changes
                            // and the block restarts.
                            if (change.isConsumed) {
                                break
                            }
                            if (change.changedToDownIgnoreConsumed()) {
                                //记录我按下时的page状态
                                currentPageIndex = pagerState.currentPage
                            } else if (change.changedToUpIgnoreConsumed()) {
                                //松开时如果page与按下时相同，说明没有产生有效滑动
                                //那么就切换状态，重新开始自动轮播计时

                                if (currentPageIndex == pagerState.currentPage && pagerState.pageCount > 1) {
                                    // Only the flip matters, not the value: it changes a
                                    // LaunchedEffect key and so resets the auto-scroll countdown
                                    // after a tap or an aborted swipe. A single page is skipped
                                    // because the timer never moves it anyway.
                                    executeChangePageValue = !executeChangePageValue
                                }
                            }
                            event = awaitPointerEvent(pass = PointerEventPass.Initial)
                        }
                    }
                }
                .clickable {
                    // Uses the pager's current page rather than the index of the composed page, so
                    // the tap reports the page currently in front.
                    list[pagerState.currentPage].run {
                        onClick.invoke(banner_content, banner_title, banner_type)
                    }

                }
                .fillMaxSize()
        ) {
            // Each page loads its image from a fixed base address joined with banner_img, showing
            // a local drawable until it arrives.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data("http://image.cdn.example/news/" + list[it].banner_img)
                    .crossfade(true).build(),
                contentDescription = stringResource(R.string.unknown),
                modifier = Modifier.fillMaxSize(),
                placeholder = painterResource(R.drawable.ic_author),
                contentScale = ContentScale.Crop
            )
        }
        Box(
            modifier = Modifier
                .align(indicatorAlignment)
                .padding(start = 6.dp, top = 0.dp, end = 6.dp, bottom = 6.dp)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // For n items this runs over 0..n-1; for an empty list the range is empty and no
                // dots are drawn.
                for (it in 0..list.size - 1) {
                    //刷新状态
                    val indicatorSize = remember { mutableStateOf(5.dp) }.apply {
                        // Rewritten on every composition, so the remembered starting value only
                        // counts on the first frame; the active dot is 7 dp and the others are 5
                        // dp.
                        this.value = when {
                            pagerState.currentPage == it -> {
                                7.dp
                            }
                            else -> {
                                5.dp
                            }
                        }
                    }
                    // animateContentSize makes the change between 5 and 7 dp animate instead of
                    // jumping.
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(if (pagerState.currentPage == it) MaterialTheme.colors.primary else Color.Gray)
                            .animateContentSize()
                            .size(indicatorSize.value)
                    )
                    // Adds spacers only between dots: 3 dots get 2 gaps of 4 dp each.
                    if (it != list.size - 1) {
                        Spacer(modifier = Modifier.height(0.dp).width(4.dp))
                    }
                }
            }

        }
    }
}
