/*
 * Renders one entry of a result-record list as a swipeable card. SlidingPaneBox holds the visible
 * card as its content and a red delete panel as its sliding layer. The card shows three things: a
 * status marker picked from record_type, a title built from record_type and falsename, and the
 * formatted add time. Tapping the card calls onClick. Tapping the delete icon hands the record to
 * onItemDelete and then closes the pane through the same SlidingPaneState.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.data.ResultRecordListItemBean
import cn.alvorio.doctorwu.ui.components.SlidingPaneBox
import cn.alvorio.doctorwu.ui.components.SlidingPaneState
import cn.alvorio.doctorwu.ui.theme.green_normal
import cn.alvorio.doctorwu.ui.theme.orange_remark
import cn.alvorio.doctorwu.ui.theme.yellow_abnormal
import cn.alvorio.doctorwu.ui.theme.shadow
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.resultItemHeight
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.h8

/**
 * The default SlidingPaneState is evaluated on every call. A caller that omits slidingPaneState
 * therefore gets a new state object on each recomposition, so callers that need the pane position
 * kept must pass their own.
 */
@Composable
fun RecordItem(
    recordListItemBean: ResultRecordListItemBean,
    slidingPaneState: SlidingPaneState = SlidingPaneState(),
    onItemDelete: (ResultRecordListItemBean)->Unit,
    onClick: ()->Unit
) {

    // The delete panel and the card share slidingPaneState. The card's clicks and the icon's
    // clicks are separate handlers, so swiping the pane and tapping the card do not trigger each
    // other's callbacks.
    SlidingPaneBox(
        modifier = Modifier.fillMaxWidth(),
        state = slidingPaneState,
        sliding = {
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(resultItemHeight)
                .padding(bottom = safeSpace)
                .background(Color.Red, RoundedCornerShape(6.dp)), contentAlignment = Alignment.Center) {
                Image(
                    painter = painterResource(id = R.drawable.ic_delete_content),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .clickable {
                            // The delete callback receives the captured record itself, not an
                            // index, so the caller decides how to remove it from its list.
                            onItemDelete(recordListItemBean)
                            // The pane is closed only after the caller has been told about the
                            // deletion, which leaves the state reset for whatever item is composed
                            // in this slot next.
                            slidingPaneState.closeAction()
                        },
                    contentScale = ContentScale.Fit
                )
            }
        },
        content = {
            Card(
                modifier = Modifier
                    .padding(start = safeSpace * 2, end = safeSpace * 2, bottom = safeSpace)
                    .defaultMinSize(minHeight = resultItemHeight)
                    .shadow(elevation = highElevation, shape = RoundedCornerShape(8.dp), ambientColor = shadow.copy(alpha = .2f), spotColor = shadow.copy(alpha = .2f))
            ) {
                // Only this Row is clickable, not the Card. Taps on the Card's outer padding area
                // do not reach onClick.
                Row(modifier = Modifier.clickable { onClick() },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top) {
                    // record type 0 shows a result icon, 2 a green dot, anything else an orange dot
                    when(recordListItemBean.record_type?.toInt() ?: 0) {
                        0 -> {
                            // false_count is compared as the string "0". Anything else, including
                            // null, selects the jg image instead of hook_select.
                            Image(
                                painter = if (recordListItemBean.false_count == "0")
                                    painterResource(id = R.drawable.hook_select)
                                else painterResource(id = R.drawable.jg),
                                contentDescription = "Normal",
                                modifier = Modifier
                                    .size(32.dp)
                                    .padding(
                                        start = safeSpace
                                    )
                                    .align(Alignment.CenterVertically)
                            )
                        }
                        // The blank Text before the dot works as a small spacer, so the dot does
                        // not sit against the card's edge.
                        2 -> {
                            Text(text = " ")
                            Text(
                                text = "",
                                modifier = Modifier
                                    .size(8.dp)
                                    .align(Alignment.CenterVertically)
                                    .padding(start = 2.dp)
                                    .drawBehind {
                                        // drawBehind runs after padding(start = 2.dp), so it sees
                                        // a 6dp by 8dp area. maxDimension is then 8dp, and the
                                        // circle drawn from that area's centre is 16dp across,
                                        // larger than the 8dp box.
                                        drawCircle(color = green_normal,
                                            radius = this.size.maxDimension)
                                    },
                                fontSize = 3.sp
                            )
                        }
                        else -> {
                            Text(text = " ")
                            Text(
                                text = "",
                                modifier = Modifier
                                    .size(8.dp)
                                    .align(Alignment.CenterVertically)
                                    .padding(start = 2.dp)
                                    .drawBehind {
                                        drawCircle(
                                            color = orange_remark,
                                            radius = this.size.maxDimension
                                        )
                                    },
                                fontSize = 3.sp)

                        }
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(safeSpace),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // The title starts as falsename, or as the resultNormal string when
                        // falsename is null or empty. Types 1 and 2 then overwrite it. For
                        // example, record_type 1 with falsename "X" shows positive followed by
                        // quality, not "X".
                        var resultName = if (recordListItemBean.falsename.isNullOrEmpty())
                            stringResource(id = R.string.resultNormal) else recordListItemBean.falsename

                        // The checks for 2 and 1 can never both match, so their order does not
                        // change the result.
                        if (recordListItemBean.record_type?.toInt() == 2) resultName = stringResource(id = R.string.negative) + stringResource(
                            id = R.string.quality
                        )

                        if (recordListItemBean.record_type?.toInt() == 1) resultName = stringResource(id = R.string.positive) + stringResource(
                            id = R.string.quality
                        )

                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                text = resultName,
                                style = MaterialTheme.typography.subtitle2,
                                fontWeight = FontWeight.Bold,
                                color = if (recordListItemBean.false_count == "0") Color.Black.copy(alpha = 0.8f) else yellow_abnormal
                            )
                        }
                        Row(
                            modifier = Modifier.padding(top = 4.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A null formatted time becomes an empty string, so the second row is
                            // still laid out and keeps its top padding.
                            Text(
                                text = recordListItemBean.record_addtime_format ?: "",
                                fontSize = h8,
                                color = Color.LightGray
                            )
                        }

                    }
                }

            }
        }
    )
}
