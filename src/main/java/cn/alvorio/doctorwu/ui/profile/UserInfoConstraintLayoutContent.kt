/*
 * Draws the profile header: a circular 48dp avatar fetched by Coil, with a column to its right
 * holding the user name and an optional mobile line. A null myself means no data yet, so the
 * avatar is skipped and the name row shows a placeholder. The two constraint blocks from this
 * package pin the avatar to the parent's top-start corner and put the column after the avatar's
 * end.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.data.MySelf
import cn.alvorio.doctorwu.ui.components.MainTitle
import cn.alvorio.doctorwu.ui.components.MiniTitle
import cn.alvorio.doctorwu.ui.theme.AppTheme
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.placeholder.placeholder

/**
 * 用户信息组件
 */
@Composable
fun UserInfoConstraintLayoutContent(
    myself: MySelf?
) {
    ConstraintLayout {
        // Both refs are created on every pass, because the column's constraint always names
        // avatarRef even when no avatar is composed.
        val (avatarRef, content) = createRefs()
        // Avatar
        myself?.let {
            // The Context is needed only to build the Coil ImageRequest.
            val context = LocalContext.current
            // The URL is a fixed prefix plus family_headimgurl, and R.drawable.ic_author shows
            // while it loads.
            AsyncImage(
                model = ImageRequest.Builder(context).data("https://images.example/icons/" + myself.family_headimgurl).crossfade(true).build(),
                placeholder = painterResource(id = R.drawable.ic_author),
                contentDescription = stringResource(id = R.string.unknown),
                contentScale = ContentScale.Crop,
                modifier = Modifier
                    .clip(shape = CircleShape)
                    .size(48.dp)
                    .constrainAs(
                        ref = avatarRef,
                        constrainBlock = UserInfoTopStartConstraint
                    )
            )
        }
        // Content
        Column(
            modifier = Modifier
                .padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 20.dp)
                .constrainAs(
                    ref = content,
                    constrainBlock = UserInfoIconConstraint(avatarRef)
                )
        ) {
            // A null myself gives an empty name string, which the placeholder then covers.
            MainTitle(
                text = myself?.username ?: "",
                modifier = Modifier.placeholder(
                    visible = myself == null,
                    color = AppTheme.colors.placeholder,
                )
            )
            // The `== true` check turns a null user or a null mobile into false, so the line is
            // shown only for a non-empty number.
            if (myself?.user_mobile?.isNotEmpty() == true) {
                MiniTitle(
                    title = "${stringResource(R.string.mobile)}: ${myself.user_mobile}",
                    modifier = Modifier.padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 0.dp)
                )
            }
        }
    }
}
