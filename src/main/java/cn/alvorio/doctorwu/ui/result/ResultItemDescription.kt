package cn.alvorio.doctorwu.ui.result

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.ResultRecordDetailItem
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.data.catezixunItem
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.AppToolsBarItem
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.green_normal
import cn.alvorio.doctorwu.ui.theme.yellow_abnormal
import cn.alvorio.doctorwu.ui.theme.white4
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.lowElevation
import cn.alvorio.doctorwu.ui.theme.newsItemheight
import cn.alvorio.doctorwu.util.ScreenUtil
import cn.alvorio.doctorwu.util.toasty.Toasty
import coil.compose.AsyncImage
import coil.request.ImageRequest

@Composable
fun ResultItemDescription(
    item: ResultRecordDetailItem, navCtrl: NavHostController,
    model: ResultItemViewModel = hiltViewModel()
) {
    // Keyed on Unit, so the block runs once when this screen enters composition, not on each
    // recomposition. The category id is set before GET is dispatched, so the action sees this
    // item's category.
    LaunchedEffect(Unit) {
        model.apply {
            category_id.value = item.category_id.toString()
            dispatch(ResultItemViewAction.GET)
        }
    }

    // Remembered flag that lets the Login branch below act once. Otherwise, every recomposition
    // while the state stays Login would repeat the toast, the logout and the navigation.
    var notifyLogin by remember {
        mutableStateOf(false)
    }

    // Each new value the view model emits recomposes the screen, and the when block below picks
    // the branch from it.
    val state = model.state.collectAsState()

    // Created here rather than inside the Success branch, so the scroll position of the
    // recommendation list survives recomposition.
    val scrollState: LazyListState = rememberLazyListState()
    Column(modifier = Modifier.fillMaxSize()) {

        // Rebuilt on every recomposition. It holds one entry, the history button, which is handed
        // to the toolbar as its right-hand items.
        val tools_items = mutableListOf<AppToolsBarItem>()
        tools_items.add(AppToolsBarItem(stringResource(R.string.history), null, {
            //跳转至历史纪录
            val url = run {
                // The query string carries the category id, the default user's family id and the
                // user token. If there is no default user, the string template writes the text
                // null for the family id.
                val category_id = item.category_id
                val family_id = AppUserUtil.defaultUser?.family_id
                val token = AppUserUtil.usertoken
                "https://records.example/record/index?category_id=$category_id&family_id=${family_id}&token=$token"
            }
            // Opens the built address in the web_view route, with the item's name passed along in
            // WebData.
            RouteUtils.navTo(
                navCtrl,
                route = "web_view", WebData(item.cname, url)
            )
        }))
        AppToolsBar(title = stringResource(R.string.resultDetail),
            onBack = { RouteUtils.back(navCtrl) },
            rightList = tools_items)

        // Fixed-height card that compares the measured value with the reference range, one half
        // each.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(106.dp)
                .padding(8.dp),
            shape = RoundedCornerShape(5.dp),
            color = Color.White,
            contentColor = Color.Black,
            elevation = lowElevation
        ) {
            Row {
                // Each half is half the screen width in dp; for example, a 360 dp screen gives two
                // 180 dp columns, with the 1 dp divider between them.
                Column(modifier = Modifier
                    .width((ScreenUtil.getWidth_DP() / 2).dp)
                    .padding(20.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(text = stringResource(R.string.current_result),
                        color = AppTheme.colors.textPrimary,
                        fontWeight = FontWeight.Normal,
                        fontSize = 16.sp)

                    // A null value shows as empty text. A null status counts as 0, so status 0 or
                    // null is drawn green, and any status above 0, such as 1, is drawn yellow.
                    Text(
                        text = item.record_detail_value ?: "",
                        color = if ((item.record_detail_status?.toInt() ?: 0) > 0) yellow_abnormal else green_normal,
                        fontWeight = FontWeight.Normal,
                        fontSize = 14.sp)
                }
                Divider(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(1.dp)
                        .padding(vertical = 20.dp),
                    color = white4)
                Column(modifier = Modifier
                    .width((ScreenUtil.getWidth_DP() / 2).dp)
                    .padding(20.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally) {
                    // The label is two string resources joined with no separator between them.
                    Text(text = stringResource(R.string.reference) + stringResource(R.string.resultRange),
                        color = AppTheme.colors.textPrimary,
                        fontWeight = FontWeight.Normal,
                        fontSize = 16.sp)

                    // The reference range is always green and shows nothing when standard_value is
                    // null.
                    Text(text = item.standard_value ?: "",
                        color = green_normal,
                        fontSize = 14.sp,
                    )
                }
            }
        }

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            shape = RoundedCornerShape(5.dp),
            color = Color.White,
            contentColor = Color.Black,
            elevation = lowElevation
        ) {
            Column(modifier = Modifier.padding(5.dp)) {

                // Card heading built from the item name followed by the overview label.
                Text(text = item.cname + stringResource(R.string.overview),
                    color = primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold)
                // A null description shows as empty text, and anything longer than ten lines is
                // cut off.
                Text(text = item.category_desc ?: "",
                    color = AppTheme.colors.textPrimary,
                    maxLines = 10, fontSize = 14.sp)
            }
        }

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            shape = RoundedCornerShape(5.dp),
            color = Color.White,
            contentColor = Color.Black,
            elevation = lowElevation
        ) {
            Column(modifier = Modifier.padding(5.dp)) {
                Text(stringResource(R.string.result_desc),
                    color = primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold)
                // Same rule as the overview card: null shows as empty text, and output stops at
                // ten lines.
                Text(text = item.record_detail_descvalue ?: "",
                    color = AppTheme.colors.textPrimary,
                    maxLines = 10, fontSize = 14.sp)
            }
        }

        // Recommendation card. Its body depends on the view model state, so it may show only the
        // heading.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 8.dp, end = 8.dp, bottom = 5.dp, top = 10.dp),
            shape = RoundedCornerShape(5.dp),
            color = Color.White,
            contentColor = Color.Black,
            elevation = lowElevation
        ) {
            Column(modifier = Modifier.padding(5.dp)) {
                Text(stringResource(R.string.recommend),
                    color = primary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold)

                // state.value is read through a getter, so Kotlin cannot smart-cast it; each
                // branch casts it again. Any other state leaves the recommendation card empty
                // below its heading.
                when (state.value) {
                    is ResultItemViewState.Success -> {
                        val lst = (state.value as ResultItemViewState.Success).lst
                        // ResultListContent is passed as the list's content, so it builds the
                        // LazyListScope items from lst, with navCtrl for their clicks. The list
                        // fills the room left in the card.
                        LazyColumn(state = scrollState,
                            modifier = Modifier.fillMaxSize(),
                            content = ResultListContent(lst, navCtrl))
                    }

                    is ResultItemViewState.Login -> {
                        if (!notifyLogin) {
                            // The flag is false inside this if, so flipping it sets it to true and
                            // blocks repeats.
                            notifyLogin = !notifyLogin
                            // The message comes from the Login state itself. The toast is shown
                            // with the activity context held by MainActivity rather than the
                            // composition's context.
                            Toasty.error(MainActivity.activityContext,
                                (state.value as ResultItemViewState.Login).errorMessage,
                                Toast.LENGTH_SHORT,
                                true).show()

                            // Clears the stored user before leaving, so the login screen starts
                            // with no session.
                            AppUserUtil.onLogOut()
                            // Pops this screen first, so the login route takes its place on the
                            // back stack instead of stacking above it.
                            navCtrl.popBackStack()
                            RouteUtils.navTo(navCtrl, "login")
                        }
                    }

                    else -> {}
                }
            }
        }
    }
}


/**
 * One recommended article row: the whole row is clickable and calls onClick, with a fixed height
 * of newsItemheight and 8 dp padding.
 */
@Composable
fun recommendItem(item: catezixunItem, onClick: () -> Unit) {
    Row(modifier = Modifier
        .clickable { onClick() }
        .height(height = newsItemheight)
        .padding(8.dp)) {
        recommendImg(item)
        // The text column takes the screen width minus 100 dp, leaving room for the 60 dp image
        // and the padding. For example, a 360 dp screen gives a 260 dp column.
        Column(modifier = Modifier
            .width(width = (ScreenUtil.getWidth_DP() - 100).dp)
            .align(alignment = Alignment.Top)
            .padding(start = 5.dp, end = 5.dp, bottom = 0.dp, top = 0.dp)) {

            Row(verticalAlignment = Alignment.CenterVertically) {

                // The title is held to one line, so long titles are cut.
                Text(text = item.article_title,
                    maxLines = 1,
                    style = MaterialTheme.typography.subtitle1)
            }
        }

    }
}

/**
 * Article thumbnail for recommendItem: a 60 dp square with rounded corners.
 */
@Composable
fun recommendImg(item: catezixunItem) {

    // Coil loads article_image with a crossfade. The ic_author drawable shows until the image
    // arrives, and Crop fills the square by trimming the image's overflow.
    AsyncImage(model = ImageRequest.Builder(LocalContext.current)
        .data(item.article_image)
        .crossfade(true).build(),
        contentDescription = stringResource(R.string.unknown),
        modifier = Modifier
            .clip(shape = RoundedCornerShape(5.dp))
            .size(60.dp),
        placeholder = painterResource(id = R.drawable.ic_author),
        contentScale = ContentScale.Crop)
}
