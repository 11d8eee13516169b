/*
 * Draws the top bar of a result detail screen: a round avatar, a name and a record time on the
 * left, and print, share and switch buttons on the right. AppUserUtil.record_type picks whose
 * profile is shown and which buttons appear. The caller passes in MutableState holders, and the
 * click handlers built here read and write them. Each handler comes from a factory call whose
 * returned function is used as onClick.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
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

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.CaptureController
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.h6
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.white

import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * The caller owns every MutableState parameter, so changes made by the handlers are seen wherever
 * the same holders are read.
 */
@Composable
fun ResultDetailTopBar(
    viewModel: ResultDetailViewModel,
    printType: MutableState<Int>,
    printUrl: MutableState<String>,
    item_id: Int,
    switchType: MutableState<Boolean>,
    bmpCaptureController: CaptureController,
    isShareDialogOpen: MutableState<Boolean>
) {

    // Only horizontal padding is set, so the bar's height comes from its tallest child.
    Row(
        modifier = Modifier
        .fillMaxWidth()
        .background(white)
        .padding(horizontal = safeSpace, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        val context = LocalContext.current
        // A positive record_type shows the self profile and any other value shows defaultUser. The
        // name text below uses the same choice. A missing profile or avatar leaves only the base URL.
        val imageRequest = ImageRequest.Builder(context)
            .data(
                if (AppUserUtil.record_type > 0) "https://images.example/icons/" +
                    (AppUserUtil.self?.family_headimgurl ?: "")
                else "https://images.example/icons/" + (AppUserUtil.defaultUser?.family_headimgurl ?: "")
            )
            .crossfade(true)
            .build()

        // The placeholder is drawn until the request loads. Crop fills the 22dp circle without
        // stretching the image.
        AsyncImage(
            model = imageRequest,
            placeholder = painterResource(id = R.drawable.ic_author), // 默认未加载占位图
            contentDescription = stringResource(R.string.unknown),
            modifier = Modifier
                .clip(CircleShape) // 添加圆形裁剪
                .size(22.dp),
            contentScale = ContentScale.Crop
        )

        Column(
            modifier = Modifier.padding(start = 5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A missing profile or name gives an empty string, not a crash.
            Text(
                text = if (AppUserUtil.record_type > 0) AppUserUtil.self?.family_name.orEmpty() else AppUserUtil.defaultUser?.family_name.orEmpty(),
                color = AppTheme.colors.textPrimary,
                fontSize = h6,
                fontWeight = FontWeight.Bold
            )
            // Shows whatever record_addtime holds when this composes.
            Text(
                text = viewModel.record_addtime.value,
                color = Color.LightGray,
                fontSize = 10.sp
            )
        }
        // A Row measures its children in order, so this takes a tenth of the width still left
        // after the avatar and text. For example, 300dp left gives a 30dp gap.
        Spacer(modifier = Modifier
            .fillMaxWidth(0.1f))

        // Fills the rest of the width, and End pushes the buttons to the right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The click handler is built inside remember, once per change of printType, printUrl or
            // item_id, not once per click.
            IconButton(onClick = remember(printType, printUrl, item_id) {
                ResultPrintAction(
                    item_id,
                    printType, printUrl
                )
            }) {
                // ResultPrintIcon returns a function, which is called at once to draw inside the
                // button.
                ResultPrintIcon(this@Row)()
            }
            // Only record_type 0 gets share and switch. Negative values show defaultUser, as 0
            // does, but fall into the else branch with no extra buttons.
            if (AppUserUtil.record_type == 0) {
                // Not remembered, so the click handler is built again on every recomposition.
                IconButton(onClick = ResultCaptureAction(bmpCaptureController, isShareDialogOpen)) {
                    ResultShareIcon(this@Row)()
                }

                // Keyed on the state holder itself, so the toggle handler is kept as long as the
                // caller passes the same holder.
                IconButton(onClick = remember(switchType) { ResultSwitchToggle(switchType) }) {
                    ResultSwitchIcon(this@Row, switchType)()
                }
            } else {
                // This runs on every composition outside record_type 0, so the switch is off
                // whenever its button is hidden.
                switchType.value = false
            }
        }
    }
}
