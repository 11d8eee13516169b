/*
 * Renders the learning screen from a LearningViewModel. LearningPage reads the model's type list,
 * banner list, paged news items and state flow, and asks the model for types when the type list is
 * empty. It then shows either the scrolling content, an error text, or a logout-and-login
 * sequence, depending on the state. LearningLst feeds the paged news into RefreshList. newsItem
 * draws one news card with its title, creation time, an optional live or video tag, and the
 * picture from newsImg; the caller decides what a tap does.
 */
package cn.alvorio.doctorwu.ui.learning

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemsIndexed
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.NewsItemBean
import cn.alvorio.doctorwu.ui.components.RefreshList
import cn.alvorio.doctorwu.ui.components.TagView
import cn.alvorio.doctorwu.ui.route.RouteUtils.navTo
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.H7
import cn.alvorio.doctorwu.ui.theme.newsItemheight
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow
import cn.alvorio.doctorwu.util.DateUtil
import cn.alvorio.doctorwu.util.DoWeNeedToLoginAgain
import cn.alvorio.doctorwu.util.ScreenUtil
import cn.alvorio.doctorwu.util.toasty.Toasty
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.pager.rememberPagerState
import java.util.Date

/**
 * @description 学习主页
 */

@Composable
fun LearningPage(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    model: LearningViewModel = hiltViewModel()
) {
    val typeList = model.typeList
    val bannerList = model.bannerList
    val newsItemBeans = model.newsItemsPagerLst
    // collectAsState subscribes to the model's state flow, so each new value recomposes this
    // function and picks a branch of the when below.
    val state = model.state.collectAsState().value
    // Keyed on Unit, this runs once when the page enters composition, not on every recomposition.
    // The emptiness check skips the request when the model instance already holds types.
    LaunchedEffect(Unit) {
        if (typeList.isEmpty()) {
            model.dispatch(LearningViewAction.GetType)
        }
    }
    // Called on every composition of the page, before and apart from the state branches below.
    DoWeNeedToLoginAgain(navCtrl)

    // These strings are resolved here because stringResource only works inside a composable, and
    // LearningListContent receives them as plain values.
    val hearthyQA = stringResource(id = R.string.hearthyQA)
    val tutorial = stringResource(id = R.string.tutorial)
    val hearthySheets = stringResource(id = R.string.hearthySheets)
    val hearthyBaodian = stringResource(id = R.string.hearthyBaodian)
    // The pager state, coroutine scope and list state are remembered, so they survive
    // recomposition and the list keeps its scroll position while the state stays Success.
    val pagerState = rememberPagerState()
    val scope = rememberCoroutineScope()
    val lstState = rememberLazyListState()
    when (state) {
        is LearningViewState.Success -> {
            // BoxWithConstraints provides maxHeight, whose raw dp value is handed down to the
            // content.
            BoxWithConstraints {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(color = AppTheme.colors.background), state = lstState
                ) {
                    // The result of LearningListContent is invoked with the LazyColumn's scope
                    // (this), so the items it defines are placed inside this column.
                    LearningListContent(
                        navCtrl,
                        bannerList,
                        hearthyQA,
                        tutorial,
                        hearthySheets,
                        hearthyBaodian,
                        pagerState,
                        maxHeight.value,
                        typeList,
                        scope,
                        lstState,
                        scaffoldState,
                        model,
                        newsItemBeans
                    )(this)
                }

            }
        }
        is LearningViewState.Error -> {
            // While the state is Error, this text is drawn in place of the list.
            Text(text = state.errorMessage, style = MaterialTheme.typography.subtitle1)
            // The toast shows once for this state, not again when this branch is recomposed.
            LaunchedEffect(state) {
                val context = MainActivity.activityContext
                Toasty.error(context, state.errorMessage, Toast.LENGTH_SHORT, true).show()
            }
        }
        is LearningViewState.Login -> {
            // Shows the message, clears the user session, then pops this page before opening
            // login. Because of that order, this page is not left under the login screen. It runs
            // once for this state, not on each recomposition.
            LaunchedEffect(state) {
                val context = MainActivity.activityContext
                Toasty.error(context, state.errorMessage, Toast.LENGTH_SHORT, true).show()
                AppUserUtil.onLogOut()
                navCtrl.popBackStack()
                navCtrl.navTo("login")
            }
        }
        else -> {}
    }


}

/**
 * 新闻列表
 */
@Composable
fun LearningLst(
    navCtrl: NavHostController, scaffoldState: ScaffoldState,
    viewModel: LearningViewModel, newsList: LazyPagingItems<NewsItemBean>
) {
    // The paging itemsIndexed extension adds one entry per index as the pages load. The item it
    // passes can be null for a placeholder and is handed on unchanged.
    RefreshList(newsList) {
        itemsIndexed(newsList) { index, newsitembean ->
            LearningLstItemContent(navCtrl, index, newsitembean)
        }
    }
}

/**
 * Draws one fixed-height, shadowed card, and a tap anywhere on it calls onClick. The text column
 * is the screen width minus 112 dp, which leaves room for the 108 dp image plus its 2 dp padding
 * on each side. For example, a 360 dp screen gives a 248 dp column.
 */
@Composable
fun newsItem(newsItemBean: NewsItemBean, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .padding(horizontal = safeSpace, vertical = safeSpace / 2)
            .fillMaxWidth()
            .height(newsItemheight)
            .shadow(
                elevation = highElevation,
                shape = RoundedCornerShape(8.dp),
                ambientColor = shadow.copy(alpha = 0.2f),
                spotColor = shadow.copy(alpha = 0.2f)
            )
            .clickable {
                onClick()
            },

    ) {
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .width((ScreenUtil.width_DP - 112).dp)
                    .align(Alignment.Top)
                    .padding(safeSpace),

                ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = newsItemBean.news_title,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.subtitle2,
                        maxLines = 2
                    )
                }
                // This Spacer is the column's only weighted child, so it takes all the leftover
                // height and pushes the time row to the bottom of the card.
                Spacer(modifier = Modifier.weight(0.1f))
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null news_created becomes "0" before toLong, and a null result from
                    // formatTime is shown as empty text. The time is formatted as month-day
                    // hour:minute.
                    Text(
                        text = DateUtil.formatTime(
                            (newsItemBean.news_created ?: "0").toLong(),
                            "MM-dd HH:mm"
                        ) ?: "",
                        modifier = Modifier
                            .padding(start = 5.dp, bottom = 5.dp),
                        color = Color.LightGray,
                        fontSize = H7
                    )
                    // news_type is compared as a string: "2" gets a live-status tag, "1" gets a
                    // video tag, and any other value gets no tag.
                    if (newsItemBean.news_type == "2") {
                        //直播
                        val startTime = if (newsItemBean.news_live_starttime != null)
                            DateUtil.stringToDate(newsItemBean.news_live_starttime, "yyyy-MM-dd HH:mm")
                        else
                            null
                        val endTime = if (newsItemBean.news_live_endtime != null)
                            DateUtil.stringToDate(newsItemBean.news_live_endtime, "yyyy-MM-dd HH:mm")
                        else
                            null
                        // If either live time is null, no live tag is drawn at all.
                        if (startTime != null && endTime != null) {
                            // The tag is chosen against the clock at composition time and is not
                            // refreshed on a timer. For example, with start 10:00 and end 11:00, a
                            // composition at 09:50 shows not started, 10:30 shows ongoing, and
                            // 11:05 shows lookback. A card composed at 10:30 keeps ongoing until
                            // it recomposes.
                            val now = Date()
                            if (now < startTime) {
                                //直播未开始
                                TagView(
                                    tagText = stringResource(id = R.string.live) +
                                            stringResource(id = R.string.notStart),
                                    tagTextColor = AppTheme.colors.textSecondary,
                                    borderColor = AppTheme.colors.textSecondary
                                )
                            } else if (now < endTime) {
                                //直播进行中
                                TagView(
                                    tagText = stringResource(id = R.string.live) +
                                            stringResource(id = R.string.ongoing),
                                    tagTextColor = AppTheme.colors.hot,
                                    borderColor = AppTheme.colors.hot
                                )
                            } else {
                                //直播回看
                                TagView(
                                    tagText = stringResource(id = R.string.live) +
                                            stringResource(id = R.string.lookback),

                                    tagTextColor = AppTheme.colors.textSecondary,
                                    borderColor = AppTheme.colors.textSecondary
                                )
                            }
                        }
                    } else if (newsItemBean.news_type == "1") {
                        //视频
                        TagView(
                            tagText = stringResource(id = R.string.video),
                            tagTextColor = AppTheme.colors.textSecondary
                        )

                    }
                }
            }
            // The picture sits to the right of the text column in the same Row.
            newsImg(newsItemBean)
        }

    }
}

@Composable
fun newsImg(newsItemBean: NewsItemBean) {
    // The Coil image request needs a Context, which is taken from the current composition.
    val context = LocalContext.current
    // The image address is a fixed base path plus news_img. Crossfade fades the loaded image in,
    // ic_author shows until it arrives, and Crop fills the 108 by 72 dp box inside the 5 dp
    // rounded clip.
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data("http://media.example/news/" + newsItemBean.news_img)
            .crossfade(true)
            .build(),
        contentDescription = stringResource(id = R.string.unknown),
        modifier = Modifier
            .padding(2.dp)
            .clip(RoundedCornerShape(5.dp))
            .width(108.dp)
            .height(72.dp),
        placeholder = painterResource(id = R.drawable.ic_author),
        contentScale = ContentScale.Crop
    )
}
