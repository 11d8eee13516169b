/*
 * Renders a screen that lists collected news items from MyCollectViewModel's paging data, under a
 * toolbar whose action navigates back. When the paged list has no items, an illustration and a
 * notice are shown instead; otherwise RefreshList hosts the rows, each drawn by CollectItem.
 * CollectItem lays a clickable card over a sliding pane whose hidden layer holds a delete icon,
 * and that icon hands the item to the view model's deleteCollect. CollectImg loads each card's
 * thumbnail with Coil. One sliding pane state, remembered in MyCollect, is shared by every row.
 */
package cn.alvorio.doctorwu.ui.profile

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemsIndexed
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.data.NewsCollectBean
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.RefreshList
import cn.alvorio.doctorwu.ui.components.SlidingPaneBox
import cn.alvorio.doctorwu.ui.components.SlidingPaneState
import cn.alvorio.doctorwu.ui.components.rememberSlidingPaneState
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.bottomNavBarHeight
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.newsItemheight
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow
import cn.alvorio.doctorwu.util.DoWeNeedToLoginAgain
import coil.compose.AsyncImage
import coil.request.ImageRequest

@Composable
fun MyCollect(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    model: MyCollectViewModel = hiltViewModel()
) {
    // Collects the view model's paging flow into LazyPagingItems, so itemCount and the rows below
    // recompose as pages load or the source refreshes.
    val items: LazyPagingItems<NewsCollectBean> =
        model.viewStates.pagingData.collectAsLazyPagingItems()
    // Remembered once and passed to every CollectItem, so all rows read and write the same sliding
    // pane state.
    val state by rememberSlidingPaneState()
    // Runs on every recomposition of this screen, before the layout, with the same navCtrl used
    // for back navigation.
    DoWeNeedToLoginAgain(navCtrl)
    // The bottom padding of bottomNavBarHeight keeps the end of the list clear of a bar of that
    // height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = AppTheme.colors.background)
            .padding(bottom = bottomNavBarHeight)
    ) {
        // The title joins the two string resources with no separator, so the translations must
        // read correctly when concatenated.
        AppToolsBar(
            stringResource(R.string.mine) + stringResource(R.string.collect),
            { RouteUtils.back(navCtrl) }
        )
        Spacer(modifier = Modifier.height(safeSpace * 2))
        // The empty branch depends only on itemCount, so it is chosen again whenever the paging
        // data changes.
        if (items.itemCount == 0) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = safeSpace * 5),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.empty_collect),
                        contentDescription = "背景图",
                        modifier = Modifier
                            .align(Alignment.TopCenter),
                        contentScale = ContentScale.Fit
                    )
                }
            }
            // This Text sits in the outer Column, whose scope provides align(CenterHorizontally);
            // the inner Column above wraps only the image box.
            Text(
                text = "暂无收藏～",
                color = Color.LightGray,
                fontSize = 13.sp,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(start = largeSpace, top = largeSpace)
            )
        } else {
            RefreshList(
                items
            ) {
                // Paging can yield null for entries not yet loaded; let skips those, so
                // CollectItem always receives a bean.
                itemsIndexed(items) { _, item ->
                    item?.let {
                        // onClick takes the value that MyCollectOpenNews returns for this item,
                        // and that value is built on each composition of the row.
                        CollectItem(
                            item = it,
                            slidingPaneState = state,
                            onItemDelete = { bean -> model.deleteCollect(bean) },
                            onClick = MyCollectOpenNews(navCtrl, it)
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun CollectItem(
    item: NewsCollectBean,
    slidingPaneState: SlidingPaneState = SlidingPaneState(),
    onItemDelete: (NewsCollectBean) -> Unit,
    onClick: () -> Unit
) {
    // The sliding lambda holds the layer revealed when the card is slid aside; the trailing lambda
    // is the card that covers it.
    SlidingPaneBox(
        modifier = Modifier.fillMaxWidth(),
        state = slidingPaneState,
        sliding = {
            // Delete button revealed behind the card when it is slid aside
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(newsItemheight)
                    .padding(bottom = safeSpace)
                    .background(Color.Red, RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Only the 24dp icon is clickable, not the red box, so a tap must land on the
                // icon; the item is passed to onItemDelete unchanged.
                Image(
                    painter = painterResource(id = R.drawable.ic_delete_content),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { onItemDelete(item) },
                    contentScale = ContentScale.Fit
                )
            }
        }
    ) {
        // Padding comes before height, so the card body is newsItemheight tall inside safeSpace
        // margins; clickable comes after shadow, so the whole shadowed card responds.
        Card(
            modifier = Modifier
                .padding(horizontal = safeSpace, vertical = safeSpace)
                .fillMaxWidth()
                .height(newsItemheight)
                .shadow(
                    elevation = highElevation,
                    shape = RoundedCornerShape(8.dp),
                    ambientColor = shadow.copy(alpha = 0.2f),
                    spotColor = shadow.copy(alpha = 0.2f)
                )
                .clickable { onClick() }
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                CollectImg(item = item)
                // The title takes the row width left over after the fixed-width thumbnail.
                Text(text = item.news_title)
            }
        }
    }
}

/**
 * Padding is applied before clip and size, so each thumbnail takes 112x76dp: a rounded 108x72dp
 * (3:2) image with 2dp around it, and Crop fills that frame. The request URL is the fixed prefix
 * followed by news_img exactly as stored. The ic_author placeholder shows until the image loads,
 * and crossfade blends it into the image.
 */
@Composable
fun CollectImg(item: NewsCollectBean) {
    val context: Context = LocalContext.current
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data("http://image.example/news/" + item.news_img)
            .crossfade(true)
            .build(),
        contentDescription = stringResource(R.string.unknown),
        modifier = Modifier
            .padding(2.dp)
            .clip(RoundedCornerShape(5.dp))
            .width(108.dp)
            .height(72.dp),
        placeholder = painterResource(id = R.drawable.ic_author),
        contentScale = ContentScale.Crop
    )
}
