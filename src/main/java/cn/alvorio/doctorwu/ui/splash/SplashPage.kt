/*
 * Shows the launch screen: a full-screen banner image from the network when the view model reports
 * one and the user is logged in, otherwise a bundled logo, with a countdown and a company label on
 * top. The banner is requested once on entry. A remembered timer counts the interval down and
 * calls onNextPage when it finishes. Tapping the banner opens WebActivity with the banner's link.
 */
package cn.alvorio.doctorwu.ui.splash

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.TextContent
import cn.alvorio.doctorwu.ui.components.verticalGradientBrush
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.util.ScreenUtil
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * 启动页
 */
@Composable
fun SplashPage(onNextPage: () -> Unit, viewModel: SplashViewModel = hiltViewModel()) {
    val state by viewModel.state.collectAsState()

    // Keyed on Unit, so the banner request is dispatched only on first composition, not on every
    // recomposition.
    LaunchedEffect(key1 = Unit) { viewModel.dispatch(SplashViewAction.BANNER) }

    var interval = remember { mutableStateOf(3) }

    // Created once through remember and started immediately. Each tick lowers interval only while
    // it is still >= 0, so from 3 it goes 3, 2, 1, 0, -1 and then stays at -1.
    var timer = remember { SplashTimer(onTickMillis = {
        if (interval.value >= 0)
            interval.value--
    },
        onFinished = { onNextPage() },
        3L).start() }
    // Cancels the timer when the page leaves composition, so onNextPage is not called after the
    // page is gone.
    DisposableEffect(Unit) { onDispose { timer.cancel() } }

    var useNetImg by remember { mutableStateOf(false) }
    var netImg by remember { mutableStateOf("") }
    var netImgUrl by remember { mutableStateOf("") }
    var title by remember { mutableStateOf("") }

    // Loading and Error leave the banner fields at their defaults, so the bundled logo is shown.
    when (state) {
        is SplashViewState.Loading -> {
        }

        is SplashViewState.Error -> {

        }

        is SplashViewState.Success -> {
            (state as SplashViewState.Success).data.let {
                // A nonzero isshow enables the banner, and null fields become empty strings.
                if (it.isshow != 0) {
                    useNetImg = true
                    netImg = it.img ?: ""
                    netImgUrl = it.url ?: ""
                    title = it.title ?: ""
                }
            }
        }

        else -> {}
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(verticalGradientBrush)
    ) {
        val (tvSkip, tvCompany, tvTitle, ivLogo) = createRefs()
        // This box is declared first, so the countdown and company label are drawn over it.
        Box(modifier = Modifier.fillMaxSize()){
            // The banner also needs AppUserUtil.isLoginState to be true; a logged-out user always
            // sees the logo.
            if ((useNetImg || netImg.isNotEmpty()) && AppUserUtil.isLoginState.value) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data("http://img.cdn.example/news/" + netImg)
                        .crossfade(true)
                        .build(),
                    contentDescription = stringResource(R.string.unknown),
                    contentScale = ContentScale.FillBounds, modifier = Modifier
                        .fillMaxSize()
                        .clickable {
                            var intent = Intent()
                            // Starts from MainActivity.activityContext rather than LocalContext.
                            intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                            // The target address is carried as the intent action, with the user
                            // token and platform=3 appended as a query string.
                            intent.setAction(
                                "${netImgUrl}?token=${AppUserUtil.usertoken}&platform=3"
                            )
                            intent.putExtra("title", title)
                            MainActivity.activityContext.startActivity(intent)
                        }
                )
            } else {
                Box(modifier = Modifier
                    .matchParentSize()
                    .scale(0.9F)){
                    Image(
                        painter = painterResource(id = R.drawable.splash_logo),
                        contentDescription = "背景图",
                        contentScale = ContentScale.Fit,
                        modifier = Modifier
                            .then(Modifier.align(Alignment.TopCenter))
                            .padding(top = (ScreenUtil.height_DP * 0.38F).dp)
                    )
                }
            }
        }
        // Anchored to the top-end corner. Its click cancels the timer before navigating, so the
        // timer cannot call onNextPage a second time.
        SplashIntervalText(modifier = Modifier
            .padding(top = 60.dp, end = 20.dp)
            .constrainAs(tvSkip) {
                top.linkTo(parent.top)
                end.linkTo(parent.end)
            },
            title = interval.value.toString(),
            doClick = {
                timer.cancel()
                onNextPage()
            })

        // Centred horizontally, 80dp above the bottom edge, in white at 60% opacity.
        TextContent(
            modifier = Modifier
                .padding(bottom = 80.dp)
                .constrainAs(tvCompany) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            text = "示例单位",
            color = white.copy(alpha = 0.6F),
        )
    }
}

// Renders nothing at present; the countdown is not shown.
@Composable
fun SplashIntervalText(title: String, modifier: Modifier, doClick: () -> Unit) {
}
