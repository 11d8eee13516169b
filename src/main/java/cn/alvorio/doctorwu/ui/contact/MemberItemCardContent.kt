/*
 * Draws one clickable family-member row: a 50dp avatar slot with an optional corner badge, a name
 * column with an optional label, the mobile number, and a check icon at the far end. The check
 * icon appears only when the member's family_id matches AppUserUtil.defaultUser, so this card
 * reads shared app state as well as its MemberBean. All taps anywhere on the row go to the
 * caller's onClick.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.ui.components.LabelText
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.util.ScreenUtil

/**
 * 家庭成员卡片
 */
@Composable
fun MemberItemCardContent(onClick: () ->Unit, memberBean: MemberBean) {
    // The whole row is the tap target because clickable sits on the outer Row, after the white
    // background.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(white)
            .clickable(onClick=onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Box stacks its children in order, so the badge drawn after UserAvatar sits on top of it.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(50.dp),
            contentAlignment = Alignment.Center
        ) {
            UserAvatar(memberBean)
            // The badge shows only when is_check is exactly 1; any other value leaves just the
            // avatar.
            if (memberBean.is_check == 1) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(start = 10.dp, bottom = 8.dp),
                    contentAlignment = Alignment.BottomStart) {
                    // drawBehind paints before the text, so the white 9sp glyph stays visible over
                    // the two coloured strokes.
                    Text(
                        text = "测",
                        modifier = Modifier
                            .width(17.dp)
                            .height(17.dp)
                            .drawBehind {
                                // rotate takes degrees, so this turns the second stroke by 35
                                // degrees about the centre of the 17dp box.
                                val angle = 35
                                // strokeWidth is in pixels, not dp, so the stroke's thickness
                                // relative to the 17dp box changes with screen density.
                                drawLine(
                                    Color(0xFFFED547),
                                    Offset(0f, 0f),
                                    Offset(size.width, size.height),
                                    strokeWidth = 30f //宽度
                                )
                                // The second stroke runs from bottom-left to top-right and is
                                // drawn after the first, so it covers it where they cross.
                                rotate(angle.toFloat()) {
                                    drawLine(
                                        Color(0xFFFF8E1A), //颜色
                                        Offset(0f, size.height),
                                        Offset(size.width, 0f),
                                        strokeWidth = 30f //宽度
                                    )
                                }
                            },
                        color = white,
                        fontSize = 9.sp,
                        textAlign = TextAlign.Center
                    )
                }

            }
        }
        // Width is three tenths of ScreenUtil.width_DP; for example, a width_DP of 360 gives 108dp
        // for the name and label.
        Column(
            modifier = Modifier
                .width(((ScreenUtil.width_DP * 3) / 10).dp)
                .align(Alignment.CenterVertically)
                .padding(start = 5.dp, top = 0.dp, bottom = 0.dp, end = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = memberBean.family_name,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.subtitle2,
            )
            // The label appears only when family_isuser is exactly 1.
            if (memberBean.family_isuser == 1) {
                LabelText("主账号")
            }
        }
        // A null mobile number shows as empty text, so the row keeps its layout.
        Text(
            text = memberBean.family_mobile ?: "",
            color = Color.Black.copy(alpha = 0.6f),
            style = MaterialTheme.typography.subtitle2,
        )
        // 当前默认成员显示选中标记
        if ((AppUserUtil.defaultUser?.family_id ?: 0) == memberBean.family_id) {
            // With no default user the id falls back to 0. As the only weighted child, this Spacer
            // takes the leftover width and pushes the icon to the end.
            Spacer(Modifier.weight(0.1f))
            // The padding comes after size, so safeSpace is taken out of the 32dp box and the
            // drawn icon is smaller than 32dp.
            Image(painter = painterResource(R.drawable.circle_yes),
                contentDescription = "",
                modifier = Modifier
                    .size(32.dp)
                    .padding(end = safeSpace)
            )
        }
    }
}
