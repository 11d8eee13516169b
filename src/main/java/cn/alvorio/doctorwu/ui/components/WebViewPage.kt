/*
 * Shows an in-app web screen for a WebData entry in two modes that can both draw at once. In news
 * mode (itemType "0" with an itemId) it fetches article HTML through WebViewModel and shows it
 * under a toolbar, title, date and source. In URL mode it loads webData.url with the user's token
 * appended. Each mode builds a FrameLayout holding a WebView and a thin ProgressBar inside
 * AndroidView, wraps it in a WebViewCtrl, and stores that in shared state. Toolbar actions can
 * then call onDestroy on the controller before leaving. Collect and cancel results come back as
 * model flags, which LaunchedEffects turn into a toast and a new collected-icon state.
 */
package cn.alvorio.doctorwu.ui.components

import android.content.Intent
import android.content.res.ColorStateList
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.store.StoreActivity
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.toolBarHeight
import cn.alvorio.doctorwu.util.DateUtil
import cn.alvorio.doctorwu.util.OnekeyShareUtil
import cn.alvorio.doctorwu.util.ScreenUtil
import cn.alvorio.doctorwu.util.toasty.Toasty
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState

/**
 * Composable entry point; the model comes from Hilt unless a caller passes one, and navCtrl is
 * used for back, login and follow-up web_view routes.
 */
@Composable
fun WebViewPage(
    webData: WebData,
    navCtrl: NavHostController,
    model: WebViewModel = hiltViewModel()
) {
    // Keyed on itemId, so the fetch runs once per article rather than on every recomposition.
    // newsId is set before dispatching, and the share link later reads the same model.newsId.
    LaunchedEffect(webData.itemId) {
        if(webData.itemId.isNotEmpty() && webData.itemType == "0"){
            model.newsId.value = webData.itemId
            model.dispatch(WebViewAction.GetNewsContent)
        }
    }
    val coroutineScope = rememberCoroutineScope()
    // Stays null until an AndroidView factory creates a controller, so every onDestroy call uses
    // ?. and does nothing if the page is left before that.
    val webViewCtrl = remember { mutableStateOf<WebViewCtrl?>(null) }
    val appName = stringResource(R.string.app_name)

    // Collected as Compose State so a new model state triggers recomposition of the branches
    // below.
    val state = model.state.collectAsState()

    // 新闻内容
    val newsContent = remember {
        mutableStateOf("")
    }
    // 新闻是否被收藏
    val newsCollectStatus = remember {
        mutableStateOf(false)
    }

    // Relaunches only when collectState changes, so a repeated true does not toast twice, and a
    // false value does nothing; a true value marks the article as collected.
    LaunchedEffect(model.collectState.value){
        if (model.collectState.value){
            Toasty.info(MainActivity.activityContext, "收藏成功", Toast.LENGTH_SHORT, true).show()
            newsCollectStatus.value = true
        }
    }
    // Same pattern for cancellation: a change to true shows the toast and clears the local
    // collected flag.
    LaunchedEffect(model.cancelState.value){
        if (model.cancelState.value){
            Toasty.info(MainActivity.activityContext, "取消收藏成功", Toast.LENGTH_SHORT, true).show()
            newsCollectStatus.value = false
        }
    }

    // The whole news UI is drawn only in the SuccessNewsContent state. In that state each
    // recomposition reloads the content and resets the collected flag from model.favorite_id,
    // where any nonzero id counts as collected.
    if (state.value is WebViewState.SuccessNewsContent) {
        // 成功拿到新闻返回
        newsContent.value = (state.value as WebViewState.SuccessNewsContent).content.news_content
        // 收藏状态
        newsCollectStatus.value = model.favorite_id != 0
        // Rebuilt on every recomposition; it holds the share item only when right_share is set,
        // otherwise the toolbar gets an empty right list.
        val barList = arrayListOf<AppToolsBarItem>()
        if (webData.right_share) {
            barList.add(
                AppToolsBarItem(
                    painterResource(R.drawable.btn_share_black),
                ) {
                    // Shares only news items: the link is built from newsId, the title falls back
                    // to the app name, and the image is news_img under the image host or a fixed
                    // logo when news_img is null.
                    if (webData.itemId.isNotEmpty() && webData.itemType == "0") {
                        OnekeyShareUtil.showShare(
                            "https://main.example/yaoqing/app/news/share?news_id=" + model.newsId.value,
                            webData.title ?: appName,
                            if (webData.news_img != null) {
                                "http://image.example/news/" + webData.news_img
                            }else{
                                "http://image.example/icons/system/app_logo_96x96.png"
                            }
                        )
                    }
                }
            )
        }
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // right_collect picks the toolbar with a collect toggle, whose checked or normal icon
            // follows newsCollectStatus.
            if(webData.right_collect){
                AppToolsBar(
                    stringResource(R.string.news_content),
                    {
                        // Releases the WebView controller before popping so the page is not left
                        // loading after navigation.
                        webViewCtrl.value?.onDestroy()
                        RouteUtils.back(navCtrl)
                    },
                    newsCollectStatus,
                    painterResource(R.drawable.btn_collect_checked),
                    painterResource(R.drawable.btn_collect_normal),
                    {
                        // A logged-in user toggles the state: collected dispatches CancelNews,
                        // otherwise CollectNews, and the result returns through the two
                        // LaunchedEffects above.
                        if (AppUserUtil.isLogged) {
                            if(newsCollectStatus.value){
                                model.dispatch(WebViewAction.CancelNews)
                            }else {
                                model.dispatch(WebViewAction.CollectNews)
                            }
                        } else {
                            // A logged-out user releases the controller and pops this page first,
                            // then opens the login route.
                            webViewCtrl.value?.onDestroy()
                            RouteUtils.back(navCtrl)
                            RouteUtils.navTo(navCtrl, "login")
                        }
                    },
                    barList,
                )
            }else {
                // Without right_collect the toolbar keeps only back and the share list.
                AppToolsBar(
                    stringResource(R.string.news_content),
                    {
                        webViewCtrl.value?.onDestroy()
                        RouteUtils.back(navCtrl)
                    },
                    rightList = barList,
                )
            }
            // 标题, 时间, 来源
            MediumTitle(
                webData.title ?: "",
                modifier = Modifier.padding(horizontal = 10.dp),
            )
            Row(
                modifier = Modifier.padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // A null news_created becomes 0L before formatting as "MM-dd HH:mm", and a null
                // result from formatTime shows an empty string.
                TextContent(
                    text = DateUtil.formatTime(
                        webData.news_created?.toLong() ?: 0L,
                        "MM-dd HH:mm"
                    ) ?: "",
                )
                // The only weighted child in the Row takes all leftover width, pushing the source
                // label to the end.
                Spacer(
                    Modifier.weight(0.1f)
                )
                // Source label is the prefix string plus news_source, or the unknown string when
                // it is null.
                TextContent(
                    text = stringResource(R.string.source) + (webData.news_source ?: stringResource(R.string.unknown)),
                    color = AppTheme.colors.themeUi
                )
            }
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart){
                // 监听加载中转圈
                val isLoading = remember { mutableStateOf(false) }
                val swipeRefreshState = rememberSwipeRefreshState(isLoading.value)

                // The factory runs once when the view enters composition and update is empty, so
                // later changes to newsContent do not reach an existing WebView.
                AndroidView(
                    factory = { context ->
                        // FrameLayout来容纳WebView和ProgressBar
                        val frameLayout = FrameLayout(context).apply {
                            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                        }

                        // 创建ProgressBar并添加到FrameLayout中
                        val progressBar = ProgressBar(context).apply {
                            // 2dp tall bar; added after the WebView, so FrameLayout draws it on
                            // top along the upper edge.
                            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, ScreenUtil.dp2px(2f))
                            progressDrawable = context.resources.getDrawable(R.drawable.horizontal_progressbar)
                            indeterminateTintList = ColorStateList.valueOf(context.resources.getColor(R.color.grey_cd))
                        }

                        var webView = WebView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                        }

                        // 添加组件到FrameLayout
                        frameLayout.addView(webView)
                        frameLayout.addView(progressBar)

                        // 初始化WebViewCtrl
                        if(newsContent.value.isNotEmpty()) {
                            // Created only when the content is non-empty at factory time. It loads
                            // HTML with an empty url, and isLoading receives the negation of the
                            // callback's Boolean. initSettings runs right after construction.
                            webViewCtrl.value = WebViewCtrl(
                                frameLayout = frameLayout,
                                url = "",
                                loadHtmlString = newsContent.value
                            ) { isLoading.value = !it }.apply { initSettings() }
                        }

                        frameLayout
                    },
                    modifier = Modifier
                        .padding(top = 1.dp)
                        .fillMaxSize(),
                    update = {}
                )
            }
        }
    }
    // URL mode needs a non-null, non-empty url and does not depend on the news state, so it can
    // draw alongside the news branch.
    if(webData.url != null && webData.url.isNotEmpty()) {
        Box(contentAlignment = Alignment.TopStart) {
            // 监听加载中转圈
            val isLoading = remember { mutableStateOf(false) }
            val swipeRefreshState = rememberSwipeRefreshState(isLoading.value)
            // Same view structure as the news branch, but the WebView is padded down by
            // toolBarHeight so the toolbar added later in this Box does not cover it.
            AndroidView(
                factory = { context ->
                    // FrameLayout来容纳WebView和ProgressBar
                    val frameLayout = FrameLayout(context).apply {
                        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    }

                    // 创建ProgressBar并添加到FrameLayout中
                    val progressBar = ProgressBar(context).apply {
                        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, ScreenUtil.dp2px(2f))
                        progressDrawable =
                            context.resources.getDrawable(R.drawable.horizontal_progressbar)
                        indeterminateTintList =
                            ColorStateList.valueOf(context.resources.getColor(R.color.grey_cd))
                    }

                    // 创建WebView
                    val webView = WebView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                    }

                    // 添加组件到FrameLayout
                    frameLayout.addView(webView)
                    frameLayout.addView(progressBar)

                    // 初始化WebViewCtrl, 有token时拼接到地址上
                    var url = webData.url
                    if (url != null && url.isNotEmpty()) {
                        // Token and platform are appended only for a non-empty token, and the
                        // separator depends on an existing '?'. For example, "a/b" with token "t"
                        // and platform "p" gives "a/b?token=t&platform=p", while "a/b?x=1" gives
                        // "a/b?x=1&token=t&platform=p".
                        if (webData.token.isNotEmpty()) {
                            val hasQuestionMark = webData.url?.contains('?') == true
                            url = if (hasQuestionMark) {
                                "$url&token=${webData.token}&platform=${webData.platform}"
                            } else {
                                "$url?token=${webData.token}&platform=${webData.platform}"
                            }
                        }
                        // Loads the built url with an empty HTML string; the loading callback and
                        // initSettings behave as in the news branch.
                        webViewCtrl.value = WebViewCtrl(
                            frameLayout = frameLayout,
                            url = url,
                            loadHtmlString = ""
                        ) { isLoading.value = !it }.apply { initSettings() }
                    }

                    frameLayout
                },
                // 给标题栏留出空间，以不被遮挡
                modifier = Modifier
                    .padding(top = toolBarHeight)
                    .fillMaxSize(),
                update = {}
            )

            // Right-side items for URL mode, kept separate from the news list.
            val barList2 = arrayListOf<AppToolsBarItem>()
            // The link item is added only when both right_link_title and right_link are non-null.
            if (!(webData.right_link_title == null || webData.right_link == null)) {
                barList2.add(
                    AppToolsBarItem(
                        content = webData.right_link_title
                    ) {
                        // Releases the controller and pops this page before opening the target, so
                        // the target replaces this page.
                        webViewCtrl.value?.onDestroy()
                        RouteUtils.back(navCtrl)
                        // Links pointing at the shop quick-login path open StoreActivity with the
                        // link passed as the Intent action, but only when AppUserUtil.isLoginState
                        // is true. A logged-out user is sent to login instead.
                        if (webData.right_link?.contains("https://main.example/shop/site/quicklogin") == true) {
                            if (AppUserUtil.isLoginState.value) {
                                MainActivity.activityContext
                                    .startActivity(Intent().setClass(
                                        MainActivity.activityContext,
                                        StoreActivity::class.java
                                    ).setAction(webData.right_link))
                            } else {
                                RouteUtils.navTo(navCtrl, "login")
                            }
                        } else {
                            // Any other link opens a new web_view route built from only the link
                            // title and address.
                            RouteUtils.navTo(
                                navCtrl,
                                "web_view",
                                WebData(
                                    webData.right_link_title,
                                    webData.right_link
                                )
                            )
                        }
                    }
                )
            }
            // Shares the raw webData.url without the appended token, with an empty title when none
            // is set.
            if (webData.right_share) {
                barList2.add(
                    AppToolsBarItem(
                        painterResource(R.drawable.btn_share_black),
                    ) {
                        OnekeyShareUtil.showShare(webData.url, webData.title ?: "")
                    }
                )

            }
            // Added last in the Box so it draws over the top padding left above the WebView; the
            // title falls back to "标题".
            AppToolsBar(
                webData.title ?: "标题",
                {
                    webViewCtrl.value?.onDestroy()
                    RouteUtils.back(navCtrl)
                },
                rightList = barList2
            )
        }
    }
}
