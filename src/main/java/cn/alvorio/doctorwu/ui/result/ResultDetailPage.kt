/*
 * Renders a test result detail screen in Jetpack Compose. On first composition it hands the record
 * id to the view model and asks it to load, then switches on the collected view state to show an
 * error, handle a login-required state, or build a lazy list of results. The whole page sits
 * inside Capturable, so the top bar can trigger a screenshot. The captured bitmap lands in
 * screenBitmap; when the share flag is set, the bitmap is saved to storage once, shared, and then
 * cleared. The cell composables size their width in tenths of ScreenUtil.width_DP, and the grid
 * shows each detail item as a tappable tile that opens an item description route.
 */
package cn.alvorio.doctorwu.ui.result

import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.ResultRecordDetailItem
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.Capturable
import cn.alvorio.doctorwu.ui.components.MediumTitle
import cn.alvorio.doctorwu.ui.components.rememberCaptureController
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.buttonHeight
import cn.alvorio.doctorwu.ui.theme.h6
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.ui.theme.white1
import cn.alvorio.doctorwu.util.ImageUtil
import cn.alvorio.doctorwu.util.OnekeyShareUtil
import cn.alvorio.doctorwu.util.ScreenUtil
import cn.alvorio.doctorwu.util.toasty.Toasty

/**
 * Entry composable for the page; it owns the shared UI state and hands pieces of it to the top bar
 * and the list builder, which mutate or read the same MutableState objects.
 */
@Composable
fun ResultDetailPage(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    recordId: Int = 0,
    viewModel: ResultDetailViewModel = hiltViewModel()) {

    // Keyed on Unit, so the id is pushed and the load dispatched only when the page first enters
    // composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.recordId.value = recordId
        viewModel.dispatch(ResultDetailViewAction.GET)
    }

    val state = viewModel.state.collectAsState()
    // Print info copied out of a Success state and passed to the top bar; defaults of 0 and an
    // empty string stand until a Success carries a non-null print_type.
    val printType = remember { mutableStateOf(0) }
    val printUrl = remember { mutableStateOf("") }
    // Passed to both the top bar and the list builder, so a toggle in one is seen by the other.
    val switchType = remember { mutableStateOf(true) }
    val expandState = remember { mutableStateOf(true) }
    // The top bar receives b_share as isShareDialogOpen and sets it; the share block at the end of
    // this function only runs while it is true. b_notify makes the login-required handling fire
    // once per page instance.
    val b_share = remember { mutableStateOf(false) }
    val b_notify = remember { mutableStateOf(false) }

    // Strings are resolved here because stringResource must be called from composition; the lists
    // below are built from these strings.
    val reference = stringResource(R.string.reference)
    val sampleColorTm = stringResource(R.string.sample_color_tm)
    val sampleColorQd = stringResource(R.string.sample_color_qd)
    val sampleColorHt = stringResource(R.string.sample_color_ht)
    val sampleColorSh = stringResource(R.string.sample_color_sh)
    val sampleColorHb = stringResource(R.string.sample_color_hb)
    val sampleColorTj  = stringResource(R.string.sample_color_tj)
    val sampleColorFh  = stringResource(R.string.sample_color_fh)
    val sampleColorCs  = stringResource(R.string.sample_color_cs)
    val sampleColorLs  = stringResource(R.string.sample_color_ls)
    val sampleColorZs  = stringResource(R.string.sample_color_zs)
    // The third ExplainItem argument numbers entries from 1 in list order; the list builder
    // receives these lists unchanged.
    val explainColorItems = listOf(
        ExplainItem(sampleColorTm, R.drawable.urinecolorimg_1, 1),
        ExplainItem(sampleColorQd, R.drawable.urinecolorimg_2, 2),
        ExplainItem(sampleColorHt, R.drawable.urinecolorimg_3, 3),
        ExplainItem(sampleColorSh, R.drawable.urinecolorimg_4, 4),
        ExplainItem(sampleColorHb, R.drawable.urinecolorimg_5, 5),
        ExplainItem(sampleColorTj, R.drawable.urinecolorimg_6, 6),
        ExplainItem(sampleColorFh, R.drawable.urinecolorimg_7, 7),
        ExplainItem(sampleColorCs, R.drawable.urinecolorimg_8, 8),
        ExplainItem(sampleColorLs, R.drawable.urinecolorimg_9, 9),
        ExplainItem(sampleColorZs, R.drawable.urinecolorimg_10, 10))

    val emotionHappy = stringResource(R.string.emotion_happy)
    val emotionSoso = stringResource(R.string.emotion_soso)
    val emotionUnstable = stringResource(R.string.emotion_unstable)
    val emotionAngry = stringResource(R.string.emotion_angry)
    val emotionUnhappy = stringResource(R.string.emotion_unhappy)
    val explainEmotionItems = listOf(
        ExplainItem(emotionHappy, R.drawable.moodimg_1, 1),
        ExplainItem(emotionSoso, R.drawable.moodimg_2, 2),
        ExplainItem(emotionUnstable, R.drawable.moodimg_3, 3),
        ExplainItem(emotionAngry, R.drawable.moodimg_4, 4),
        ExplainItem(emotionUnhappy, R.drawable.moodimg_5, 5))

    val waterLow = stringResource(R.string.water_amount_low)
    val waterMiddle = stringResource(R.string.water_amount_middle)
    val waterHigh = stringResource(R.string.water_amount_high)
    // These option lists pass null in place of a drawable, so their entries carry text only.
    val waterItems = listOf(
        ExplainItem(waterLow, null, 1),
        ExplainItem(waterMiddle, null, 2),
        ExplainItem(waterHigh, null, 3))

    val noneBulb = stringResource(R.string.none_bulb)
    val haveBulb = stringResource(R.string.have_bulb)
    val bulbItems = listOf(
        ExplainItem(noneBulb, null, 1),
        ExplainItem(haveBulb, null, 2))

    val noneMedicine = stringResource(R.string.none_medicine)
    val haveMedicine = stringResource(R.string.have_medicine)
    val medicineItems = listOf(
        ExplainItem(noneMedicine, null, 1),
        ExplainItem(haveMedicine, null, 2))

    val scope = rememberCoroutineScope()
    // The same controller goes to Capturable and to the top bar, so the top bar starts the capture
    // and the result comes back through onCaptured.
    val captureController = rememberCaptureController()
    // 保存生成的BitMap
    val screenBitmap = remember { mutableStateOf<ImageBitmap?>(null) }
    // Caches the URI of the saved image so the file is written to storage only once per page, even
    // if the user shares several times.
    val screenUri = remember { mutableStateOf<Uri?>(null) }

    // 截取的内容
    Capturable(
        controller = captureController,
        onCaptured = { bitmap: ImageBitmap?, error: Throwable? ->
            screenBitmap.value = bitmap
        }
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            //通用顶栏
            AppToolsBar(stringResource(R.string.resultDetail), ResultDetailBackAction(navCtrl))

            Card(
                modifier = Modifier
                    .padding(
                        start = safeSpace,
                        top = 0.dp,
                        end = safeSpace,
                        bottom = safeSpace
                    )
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = buttonHeight + safeSpace)
                    .shadow(
                        elevation = highElevation,
                        shape = RoundedCornerShape(8.dp),
                        ambientColor = shadow.copy(alpha = 0.3f),
                        spotColor = shadow.copy(alpha = 0.3f)
                    )
            ) {
                ResultDetailTopBar(
                    viewModel = viewModel,
                    printType = printType,
                    printUrl = printUrl,
                    item_id = recordId,
                    switchType = switchType,
                    bmpCaptureController = captureController,
                    isShareDialogOpen = b_share
                )
            }

            // States other than Error, Login and Success render nothing below the top bar.
            when (state.value) {
                is ResultDetailViewState.Error -> {
                    // The message text is drawn on every recomposition.
                    Text(
                        text = (state.value as ResultDetailViewState.Error).errorMessage,
                        style = MaterialTheme.typography.subtitle1
                    )
                    // Keyed on the state, the toast shows once per distinct error state rather
                    // than on each recomposition.
                    LaunchedEffect(state.value) {
                        Toasty.error(MainActivity.activityContext,  (state.value as ResultDetailViewState.Error).errorMessage, Toast.LENGTH_SHORT, true).show()
                    }
                }
                is ResultDetailViewState.Login -> {
                    // This branch runs during composition and can recompose, so the flag is
                    // flipped before the side effects; that way the toast, logout and navigation
                    // happen only once.
                    if(!b_notify.value) {
                        b_notify.value = !b_notify.value
                        Toasty.error(MainActivity.activityContext,  (state.value as ResultDetailViewState.Login).errorMessage, Toast.LENGTH_SHORT, true).show()
                        AppUserUtil.onLogOut()
                        // The page is popped before the login route is pushed, so going back from
                        // login does not return to this page.
                        navCtrl.popBackStack()
                        RouteUtils.navTo(navCtrl, "login")
                    }
                }
                is ResultDetailViewState.Success -> {
                    // Reads the first list element, so a Success state must carry at least one
                    // item. The write to the view model happens each time this branch composes.
                    viewModel.record_addtime.value = (state.value as ResultDetailViewState.Success).lst[0].record_addtime_str ?:""
                    if((state.value as ResultDetailViewState.Success).print_type != null) {
                        // print_url is force-unwrapped whenever print_type is non-null, so the
                        // state must supply both together.
                        printType.value = (state.value as ResultDetailViewState.Success).print_type!!
                        printUrl.value = (state.value as ResultDetailViewState.Success).print_url!!
                    }

                    LazyColumn(
                        modifier = Modifier
                            .background(white)
                    ) {
                        // ResultDetailListBuilder returns a function that is then invoked with
                        // this LazyListScope as its argument. this@Column passes in the outer
                        // ColumnScope.
                        ResultDetailListBuilder(
                            switchType,
                            navCtrl,
                            state,
                            explainColorItems,
                            waterItems,
                            bulbItems,
                            medicineItems,
                            explainEmotionItems,
                            viewModel,
                            reference,
                            this@Column)(this)
                    }
                }
                else -> {

                }
            }
        }
    }//Capturable

    // 渲染结果到文件
    screenBitmap.value?.let { bitmap ->
        if(b_share.value) {
            // The image is saved only on the first share. Later shares reuse the cached URI, and
            // the real path is derived from that URI.
            if (screenUri.value == null && screenBitmap.value != null) {
                screenUri.value =
                    ImageUtil.SaveMediaToStorage(bitmap.asAndroidBitmap())
            }

            // Shares the in-memory bitmap together with the file path and the URI state holder.
            OnekeyShareUtil.showBitmapShare(
                "#分享二维码图片#",
                bitmap.asAndroidBitmap(),
                ImageUtil.getRealPathFromURI(MainActivity.activityContext, screenUri.value),
                screenUri
            )

            // Clearing the bitmap makes this block skip on the next recomposition, so each capture
            // is shared at most once. b_share itself is left unchanged here.
            screenBitmap.value = null
        }
    }
}

/**
 * A 44dp row with the label on the left, taking all spare width through weight(1f). The value
 * appears at the right in the primary colour, and only when checked is non-null.
 */
@Composable
fun resultExtItem(label: String, checked: String?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .padding(horizontal = 10.dp)
            .background(white),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = label,
                color = Color.Gray,
                style = MaterialTheme.typography.subtitle1
            )
        }
        if (checked != null) {
            MediumTitle(checked,
                Modifier
                    .padding(end = 5.dp)
                    .align(Alignment.CenterVertically),
                primary,
                FontWeight.Normal
            )
        }
    }
}

/**
 * A top-level brush shared by every highlighted ResultCell, running left to right between the two
 * given colours.
 */
val resultGradientBrush = Brush.horizontalGradient(listOf(Color(0xFFFFC656), Color(0xFFFFA104)))

/**
 * Table cell whose width is width tenths of the screen width in dp; for example, width_DP 360 and
 * width 2 give 360*2/10 = 72dp. A null txt becomes a single space, so empty cells keep their text
 * height.
 */
@Composable
fun ResultCell(txt: String? = null, color: Color = Color.DarkGray, width: Int = 2, bold : Boolean = false, bgcolor: Boolean = false, bgBrushColor: Boolean = false) {
    // bgBrushColor takes priority: the gradient cell ignores color, bold and bgcolor and always
    // draws white bold text.
    if(bgBrushColor) {
        Box(
            modifier = Modifier
                .width((ScreenUtil.width_DP * width / 10).dp)
                .fillMaxHeight()
                .background(resultGradientBrush)
                .border(width = 1.dp, white)
            , contentAlignment = Alignment.TopStart
        ) {
            Text(text = txt ?: " ",
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
                fontSize = h6,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )
        }
    }else {
        // bgcolor switches between white1 and a 10% alpha tint of the fixed blue. bold picks
        // Medium over Normal.
        Box(
            modifier = Modifier
                .width((ScreenUtil.width_DP * width / 10).dp)
                .fillMaxHeight()
                .background(if (!bgcolor) white1 else Color(0xFF00377C).copy(alpha = 0.1f))
                .border(width = 1.dp, white)
            , contentAlignment = Alignment.TopStart
        ) {
            Text(text = txt ?: " ",
                modifier = Modifier.align(Alignment.Center),
                color = color,
                fontSize = h6,
                fontWeight = if (bold) FontWeight.Medium else FontWeight.Normal,
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * Header cell with the same tenths-of-screen width rule as ResultCell, but always tinted and drawn
 * in bold 14sp text.
 */
@Composable
fun ResultHeadCell(txt: String? = null, color: Color = Color.DarkGray, width: Int = 2, bold : Boolean = true) {
    Box(
        modifier = Modifier
            .width((ScreenUtil.width_DP * width / 10).dp)
            .fillMaxHeight()
            .background(Color(0xFF00377C).copy(alpha = 0.1f))
            .border(width = 1.dp, white)
        , contentAlignment = Alignment.TopStart
    ) {
        Text(text = txt ?: " ",
            modifier = Modifier.align(Alignment.Center),
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start
        )
    }
}

/**
 * Shows detail items in a fixed four-column grid. Its height is 1.2 times the screen width in dp,
 * for example 360 gives 432dp, so rows beyond that scroll inside the grid.
 */
@Composable
fun GridResultView(navCtrl: NavHostController, lst : List<ResultRecordDetailItem>) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height((ScreenUtil.width_DP * 1.2f).dp)
            .background(white)
        , contentAlignment = Alignment.TopStart
    ) {
        LazyVerticalGrid(
            modifier = Modifier.fillMaxSize(),
            columns = GridCells.Fixed(4),
            contentPadding = PaddingValues(1.dp),
            verticalArrangement = Arrangement.SpaceAround,
        ) {
            // Items are addressed by index into lst.
            items(lst.size) { index ->
                ResultItemView(navCtrl, lst[index])
            }//End items
        }
    }
}

/**
 * An 88 by 96dp tile; tapping it navigates to the item description route with the item itself
 * passed along to RouteUtils.navTo.
 */
@Composable
fun ResultItemView(navCtrl: NavHostController, item : ResultRecordDetailItem) {
    Box(
        modifier = Modifier
            .width(88.dp)
            .height(96.dp)
            .clickable {
                RouteUtils.navTo(navCtrl, "result_item_desc", item)
            }, contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null status counts as 0. Any value above 0 selects the abnormal background, and 0
            // or below selects the normal one.
            val drawable: Painter = if ((item.record_detail_status?.toInt() ?: 0) > 0) {
                painterResource(R.drawable.bg_result_item_abnormal)
            } else {
                painterResource(R.drawable.bg_result_item_normal)
            }
            // A null value falls back to a single space so the overlay text still has height.
            ImageAndText(drawable, "", item.record_detail_value ?: " ")
            Text(text = item.cname ?: " ",
                modifier = Modifier.padding(bottom = 3.dp),
                color = Color.DarkGray,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Start
            )
        }
    }
}

/**
 * Draws a 72dp image with its text centred over it. Box children are drawn in declaration order,
 * so a grey copy of the text sits underneath and the white bold copy on top.
 */
@Composable
fun ImageAndText(painter: Painter,
                 contentDescription: String,
                 text: String) {
    val imgSize = 72.dp;
    // shadowDiff sets both the corner radius of the white backing and the offset of the grey copy,
    // in dp.
    val shadowDiff = 2f
    Box(
        modifier = Modifier
            .size(imgSize)
            .background(Color.White, RoundedCornerShape(shadowDiff.dp)),
        contentAlignment = Alignment.Center) {
        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The grey copy, offset 2dp right and down at 75% alpha, acts as a drop shadow for the
        // white text drawn next.
        Text(text = text,
            modifier = Modifier.padding(bottom = 4.dp).offset(shadowDiff.dp, shadowDiff.dp).alpha(0.75f),
            color = Color.Gray,
            fontSize = 13.sp,
            textAlign = TextAlign.Center
        )
        Text(text = text,
            modifier = Modifier.padding(bottom = 4.dp),
            color = Color.White,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
