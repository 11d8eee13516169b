/*
 * Renders one family member either as a list row (MemberItem) or as an elevated card
 * (MemberItemCard). Both are built from the same pieces: a round remote avatar from UserAvatar
 * with an optional red badge, the name with an optional label, the mobile number, and a check icon
 * when the member's family_id matches the app's default user. The family_isuser flag picks the
 * layout. A value of 1 gives a fixed item with no delete action, and any other value wraps the
 * item in a SlidingPaneBox whose hidden panel holds a delete icon that hands the member to
 * onItemDelete. Taps on the visible content go to onClick, and both item composables read the
 * shared AppUserUtil state during composition to decide the highlight and whether a Divider
 * follows.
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
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.ui.components.LabelText
import cn.alvorio.doctorwu.ui.components.SlidingPaneBox
import cn.alvorio.doctorwu.ui.components.SlidingPaneState
import cn.alvorio.doctorwu.ui.theme.contactItemHeight
import cn.alvorio.doctorwu.ui.theme.familyContactItemHeight
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.ui.theme.white2
import cn.alvorio.doctorwu.util.ScreenUtil
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Draws one member row. The caller's state only drives the pane when family_isuser is not 1,
 * because the fixed branch never reads it. If state is left out, a new SlidingPaneState is built
 * on every call, since a default argument is evaluated each time. The row and, for institutional
 * users, a Divider are emitted as two siblings into the caller's layout.
 */
@Composable
fun MemberItem(
    memberBean: MemberBean,
    state: SlidingPaneState = SlidingPaneState(),
    onItemDelete :(MemberBean)->Unit,
    onClick: () -> Unit
) {
    // A family_isuser value of 1 selects a plain row with no swipe-to-delete, so that member
    // cannot be removed from this item. Any other value, including 0, takes the sliding branch
    // below.
    if (memberBean.family_isuser == 1) {
        // Modifier order matters here. The white background and the click ripple cover the full
        // width, and the 4dp start padding is applied before the highlight background. A matching
        // member therefore shows the grey tint everywhere except a 4dp white strip at the start.
        // The test compares the default user's family_id, or 0 when there is no default user, with
        // this member's family_id. Elvis binds tighter than ==, so the fallback is applied before
        // the comparison.
        Row(
            modifier = Modifier
                .height(familyContactItemHeight)
                .fillMaxWidth()
                .background(white)
                .clickable(onClick = onClick)
                .padding(start = 4.dp)
                .background(if (AppUserUtil.defaultUser?.family_id ?: 0 == memberBean.family_id) Color(
                    0xFFF6F8FA
                ) else white),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            // A fixed 50dp column centres the 36dp avatar, which leaves 7dp on each side for the
            // badge overlay.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(50.dp),
                contentAlignment = Alignment.Center
            ) {
                // The avatar is drawn first, so the badge Box that follows in the same Box is
                // painted on top of it.
                UserAvatar(memberBean)
                // badge shown on the avatar of checked members
                if (memberBean.is_check == 1) {
                    // The overlay fills the avatar column and is padded 10dp from the start and
                    // 8dp from the bottom, then aligned BottomStart. This puts the badge at the
                    // lower left of the column, over the avatar.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 10.dp, bottom = 8.dp),
                        contentAlignment = Alignment.BottomStart
                    ) {
                        // drawBehind paints a red circle under the text. Its default radius is
                        // half the shorter side of the 17dp square, so the single centred white
                        // character sits on a round red disc.
                        Text(
                            text = "测",
                            modifier = Modifier
                                .width(17.dp)
                                .height(17.dp)
                                .drawBehind { drawCircle(color = Color.Red) },
                            color = white,
                            fontSize = 9.sp,
                            textAlign = TextAlign.Center
                        )
                    }

                }


            }


            // The name column takes a fixed 30% of the screen width instead of a weight, so the
            // mobile number starts at the same x position on every row. For example, a width of
            // 360 gives 360 * 3 / 10 = 108dp.
            Column(
                Modifier
                    .width((ScreenUtil.getWidth_DP() * 3 / 10).dp)
                    .align(Alignment.CenterVertically)
                    .padding(start = 5.dp, top = 0.dp, end =  0.dp, bottom = 0.dp)
            ) {

                // family_name goes straight to Text, so it has to be a non-null String. It is
                // drawn bold in the subtitle2 style.
                Text(
                    text = memberBean.family_name,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.subtitle2
                )

                // Inside this branch family_isuser is already 1, so the label always shows here.
                if (memberBean.family_isuser == 1) LabelText(labelContent = "主账号")
            }

            // A null mobile number renders as empty text, so the row keeps its layout.
            Text(
                text = memberBean.family_mobile ?: "",
                color = Color.Black.copy(alpha = 0.6f),
                style = MaterialTheme.typography.subtitle2,
            )

            // This is the same default-user match as the row highlight, so the tint and the check
            // icon always appear together.
            if (AppUserUtil.defaultUser?.family_id ?: 0 == memberBean.family_id) {
                // The Spacer is the only weighted child in the Row, so it takes all remaining
                // width whatever its weight value is. That pushes the check icon to the end edge.
                Spacer(modifier = Modifier.weight(0.1f))
                // padding comes after size, so the end padding is taken from inside the 34dp box.
                // The drawn icon is therefore narrower by safeSpace.
                Image(
                    painter = painterResource(id = R.drawable.circle_yes_big),
                    contentDescription = "",
                    modifier = Modifier
                        .size(34.dp)
                        .padding(end = safeSpace)
                )
            }

        }
    } else {
        // Members that are not account holders get a swipe pane. sliding holds the red delete
        // panel, content holds the row, and state carries the pane position supplied by the
        // caller.
        SlidingPaneBox(
            Modifier
                .height(
                    contactItemHeight
                )
                .fillMaxWidth(), sliding = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(familyContactItemHeight)
                        .background(
                            color = Color.Red,
                            shape = RoundedCornerShape(6.dp)
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Only this 24dp icon is clickable, so a tap elsewhere on the red panel does
                    // nothing. A tap passes the whole member to onItemDelete, and removing it from
                    // any list is left to that callback.
                    Image(
                        painter = painterResource(id = R.drawable.ic_delete_content),
                        contentDescription = "",
                        modifier = Modifier
                            .size(24.dp)
                            .clickable(
                                onClick = { onItemDelete(memberBean) }
                            ),
                        contentScale = ContentScale.Fit
                    )

                }
            },
                state = state,
                content = {
                    Row(
                        modifier = Modifier
                            .height(familyContactItemHeight)
                            .fillMaxWidth()
                            .background(white)
                            .clickable(onClick = onClick)
                            .padding(start = 4.dp)
                            .background(if (AppUserUtil.defaultUser?.family_id ?: 0 == memberBean.family_id) Color(
                                0xFFF6F8FA
                            ) else white),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This uses the same avatar column and badge as the fixed branch, so both
                        // kinds of member line up vertically in a list.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(50.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            UserAvatar(memberBean)
                            if (memberBean.is_check == 1) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(start = 10.dp, bottom = 8.dp),
                                    contentAlignment = Alignment.BottomStart
                                ) {
                                    Text(
                                        text = "测",
                                        modifier = Modifier
                                            .width(17.dp)
                                            .height(17.dp)
                                            .drawBehind { drawCircle(color = Color.Red) },
                                        color = white,
                                        fontSize = 9.sp,
                                        textAlign = TextAlign.Center
                                    )
                                }

                            }

                        }

                        // The same 30% screen-width column keeps the names of swipeable rows
                        // aligned with those of fixed rows.
                        Column(
                            Modifier
                                .width((ScreenUtil.getWidth_DP() * 3 / 10).dp)
                                .align(Alignment.CenterVertically)
                                .padding(start = 5.dp, top = 0.dp, end =  0.dp, bottom = 0.dp)
                        ) {

                            Text(
                                text = memberBean.family_name,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.subtitle2
                            )

                            // family_isuser is never 1 in this branch, so this label never appears
                            // on swipeable members.
                            if (memberBean.family_isuser == 1) LabelText(labelContent = "主账号")
                        }

                        Text(
                            text = memberBean.family_mobile ?: "",
                            color = Color.Black.copy(alpha = 0.6f),
                            style = MaterialTheme.typography.subtitle2,
                        )

                        // The default-user match still applies here. The tint and the check icon
                        // are drawn inside the sliding content and move with it.
                        if (AppUserUtil.defaultUser?.family_id ?: 0 == memberBean.family_id) {
                            Spacer(modifier = Modifier.weight(0.1f))
                            // This branch uses the smaller circle_yes drawable at 32dp, unlike the
                            // 34dp circle_yes_big in the fixed branch. The end padding is again
                            // taken from inside that size.
                            Image(
                                painter = painterResource(id = R.drawable.circle_yes),
                                contentDescription = "",
                                modifier = Modifier
                                    .size(32.dp)
                                    .padding(end = safeSpace)
                            )
                        }

                    }
                })
    }

    // This check runs after either branch. Institutional users get a divider inset 10dp on each
    // side under every item, and everyone else gets none.
    if (AppUserUtil.isInstitutionalUser) {
        Divider(
            modifier = Modifier.padding(start = 10.dp, end = 10.dp),
            color = white2
        )
    }

}

/**
 * This is the card-styled counterpart of MemberItem. It branches on family_isuser the same way,
 * takes the same callbacks and uses the same default-user check. Each member sits in an elevated
 * card with rounded corners and side margins. The default state argument is likewise created anew
 * on each call where none is passed.
 */
@Composable
fun MemberItemCard(
    memberBean: MemberBean,
    state: SlidingPaneState = SlidingPaneState(),
    onItemDelete :(MemberBean)->Unit,
    onClick: () -> Unit
) {

    if (memberBean.family_isuser == 1) {
        // The Card is padded 2 * safeSpace on both sides and safeSpace below, which makes the gap
        // between stacked cards. defaultMinSize lets the card grow taller than contactItemHeight
        // when its content needs it. The shadow uses the theme shadow colour at 20% alpha for both
        // ambient and spot light, with 8dp corners.
        Card(
            modifier = Modifier
                .padding(start = safeSpace * 2, end = safeSpace * 2, bottom = safeSpace)
                .defaultMinSize(minHeight = contactItemHeight)
                .shadow(
                    elevation = highElevation,
                    shape = RoundedCornerShape(8.dp),
                    ambientColor = shadow.copy(alpha = 0.2f),
                    spotColor = shadow.copy(alpha = 0.2f)
                )
        ) {
            // fillMaxSize makes the white background and the click area cover the whole card.
            // Unlike MemberItem, the card has no highlight tint for the default user; only the
            // check icon marks that member.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .background(white)
                    .clickable(onClick = onClick),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(50.dp),
                    contentAlignment = Alignment.Center
                ) {
                    UserAvatar(memberBean)
                    if (memberBean.is_check == 1) {
                        // With BottomStart alignment and no bottom padding, the badge rests on the
                        // bottom edge of the avatar column, 10dp in from its start. The 25dp top
                        // padding only limits how high it can sit when the card is short.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(start = 10.dp, top = 25.dp),
                            contentAlignment = Alignment.BottomStart
                        ) {
                            Text(
                                text = "测",
                                modifier = Modifier
                                    .width(17.dp)
                                    .height(17.dp)
                                    .drawBehind { drawCircle(color = Color.Red) },
                                color = white,
                                fontSize = 9.sp,
                                textAlign = TextAlign.Center
                            )
                        }

                    }

                }

                Column(
                    Modifier
                        .width((ScreenUtil.getWidth_DP() * 3 / 10).dp)
                        .align(Alignment.CenterVertically)
                        .padding(start = 5.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                ) {

                    Text(
                        text = memberBean.family_name,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.subtitle2
                    )

                    // This is always true here, as in MemberItem's fixed branch.
                    if (memberBean.family_isuser == 1) LabelText(labelContent = "主账号")
                }

                Text(
                    text = memberBean.family_mobile ?: "",
                    color = Color.Black.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.subtitle2
                )

                // In the card layout this check icon is the only marker of the default user, drawn
                // at 36dp with safeSpace taken from inside it as end padding.
                if (AppUserUtil.defaultUser?.family_id ?: 0 == memberBean.family_id) {
                    Spacer(modifier = Modifier.weight(0.1f))
                    Image(
                        painter = painterResource(id = R.drawable.circle_yes_big),
                        contentDescription = "",
                        modifier = Modifier
                            .size(36.dp)
                            .padding(end = safeSpace)
                    )
                }

            }
        }
    } else {

            // The pane wraps the whole padded card, so the card's margins are part of the sliding
            // content. The red panel behind it is padded safeSpace at the bottom to match the
            // card's bottom margin, so the two visible shapes share the same bottom edge.
            SlidingPaneBox(Modifier
                .height(
                    contactItemHeight
                )
                .fillMaxWidth(),
                sliding = {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(contactItemHeight)
                            .padding(bottom = safeSpace)
                            .background(
                                color = Color.Red,
                                shape = RoundedCornerShape(6.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Only this icon reacts to taps. It hands the member to onItemDelete, just
                        // as in MemberItem.
                        Image(
                            painter = painterResource(id = R.drawable.ic_delete_content),
                            contentDescription = "",
                            modifier = Modifier
                                .size(24.dp)
                                .clickable(
                                    onClick = { onItemDelete(memberBean) }
                                ),
                            contentScale = ContentScale.Fit
                        )

                    }
                },
                state = state,
                content = {
                    Card(
                        modifier = Modifier
                            .padding(
                                start = safeSpace * 2,
                                end = safeSpace * 2,
                                bottom = safeSpace
                            )
                            .defaultMinSize(minHeight = contactItemHeight)
                            .shadow(
                                elevation = highElevation,
                                shape = RoundedCornerShape(8.dp),
                                ambientColor = shadow.copy(alpha = 0.2f),
                                spotColor = shadow.copy(alpha = 0.2f)
                            )
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(white)
                                .clickable(onClick = onClick),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .width(50.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                UserAvatar(memberBean)
                                // This is the same badge overlay as the fixed card, so badges line
                                // up across both card kinds.
                                if (memberBean.is_check == 1) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .padding(start = 10.dp, top = 25.dp),
                                        contentAlignment = Alignment.BottomStart
                                    ) {
                                        Text(
                                            text = "测",
                                            modifier = Modifier
                                                .width(17.dp)
                                                .height(17.dp)
                                                .drawBehind { drawCircle(color = Color.Red) },
                                            color = white,
                                            fontSize = 9.sp,
                                            textAlign = TextAlign.Center
                                        )
                                    }

                                }

                            }

                            Column(
                                Modifier
                                    .width((ScreenUtil.getWidth_DP() * 3 / 10).dp)
                                    .align(Alignment.CenterVertically)
                                    .padding(start = 5.dp, top = 0.dp, end = 0.dp, bottom = 0.dp)
                            ) {

                                Text(
                                    text = memberBean.family_name,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.subtitle2
                                )

                                // family_isuser is not 1 here, so this label never shows on
                                // swipeable cards.
                                if (memberBean.family_isuser == 1) LabelText(labelContent = "主账号")
                            }

                            Text(
                                text = memberBean.family_mobile ?: "",
                                color = Color.Black.copy(alpha = 0.6f),
                                style = MaterialTheme.typography.subtitle2
                            )

                            // The swipeable card uses the same 36dp circle_yes_big icon as the
                            // fixed card, unlike MemberItem, which switches drawables between its
                            // branches.
                            if (AppUserUtil.defaultUser?.family_id ?: 0 == memberBean.family_id) {
                                Spacer(modifier = Modifier.weight(0.1f))
                                Image(
                                    painter = painterResource(id = R.drawable.circle_yes_big),
                                    contentDescription = "",
                                    modifier = Modifier
                                        .size(36.dp)
                                        .padding(end = safeSpace)
                                )
                            }

                        }
                    }

                })
    }


    // As in MemberItem, the divider follows the card only for institutional users. It is emitted
    // as a sibling after the card, not inside it.
    if (AppUserUtil.isInstitutionalUser) {
        Divider(
            modifier = Modifier.padding(start = 10.dp, end = 10.dp),
            color = white2
        )
    }

}

/**
 * Loads the member's head image with Coil into a 36dp circle. The request address is a fixed base
 * followed by family_headimgurl exactly as stored, with no encoding or null handling in this
 * function.
 */
@Composable
fun UserAvatar(memberBean: MemberBean) {

    // clip comes before size, and both act on the same 36dp bounds, so the image is cut to a
    // circle. ContentScale.Crop fills that circle without empty bands. crossfade fades the loaded
    // image in over the ic_author placeholder shown while it loads. Every member gets the same
    // contentDescription, taken from the unknown string resource.
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current).data(
            "https://image.example/icons/" + memberBean.family_headimgurl
        ).crossfade(true).build(),
        contentDescription = stringResource(R.string.unknown),
        modifier = Modifier
            .clip(CircleShape)
            .size(36.dp),
        placeholder = painterResource(id = R.drawable.ic_author),
        contentScale = ContentScale.Crop
    )

}
