package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.data.MySelf
import cn.alvorio.doctorwu.ui.components.MainTitle
import cn.alvorio.doctorwu.ui.components.MiniTitle
import cn.alvorio.doctorwu.ui.theme.AppTheme
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.google.accompanist.placeholder.material.placeholder
import kotlinx.coroutines.channels.Channel

/**
 * 用户信息组件
 */
class UserInfoConstraintLayoutContent(
    private val contentTracker:  MutableState<Unit>,
    private val compositionSource:  Ref<CompositionSource>,
    private val scope:  ConstraintLayoutScope,
    private val channel:  Channel<RawConstraintSet>,
    private val start:  MutableState<RawConstraintSet?>,
    private val end:  MutableState<RawConstraintSet?>,
    private val myself: MySelf?
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Writing the tracker on every composition notifies anything observing it that the content
        // was recomposed.
        contentTracker.value = Unit
        // Only an unset source is upgraded to Content; a source already recorded is never
        // overwritten.
        if (compositionSource.value == CompositionSource.Unknown) {
            compositionSource.value = CompositionSource.Content
        }
        // Reset before creating refs so references and constraints from the previous composition
        // do not pile up.
        scope.reset()
        val refs = scope.createRefs()
        // The first ref is the avatar and the second is the column; swapping them swaps the
        // constraints.
        val avatarRef = refs.component1()
        val content = refs.component2()
        // Avatar
        myself?.let {
            val owner = LocalContext.current
            AsyncImage(
                model = ImageRequest.Builder(owner).data("https://images.example/icons/" + myself.family_headimgurl).crossfade(true).build(),
                placeholder = painterResource(id = R.drawable.ic_author),
                contentDescription = stringResource(id = R.string.unknown),
                contentScale = ContentScale.Crop,
                modifier = with(scope) {
                    Modifier
                        .clip(shape = CircleShape)
                        .size(48.dp)
                        .constrainAs(
                            ref = avatarRef,
                            constrainBlock = UserInfoTopStartConstraint
                        )
                }
            )
        }
        // Content
        Column(
            modifier = with(scope) {
                Modifier
                    .padding(start = 10.dp, top = 0.dp, end = 0.dp, bottom = 20.dp)
                .constrainAs(
                    ref = content,
                    constrainBlock = UserInfoIconConstraint(avatarRef)
                )
            }
        ) {
            // While the user is null, an empty name is shown under a placeholder.
            MainTitle(
                name = myself?.username ?: "",
                modifier = Modifier.placeholder(
                    visible = myself == null,
                    color = AppTheme.colors.placeholder,
                )
            )
            // This line appears only when user_mobile is non-null and non-empty.
            if (myself?.user_mobile?.isNotEmpty() == true) {
                MiniTitle(
                    name = "email: ${myself.user_mobile}",
                    modifier = Modifier.padding(start = 0.dp, top = 5.dp, end = 0.dp, bottom = 0.dp)
                )
            }
        }
        val localChannel = channel
        SideEffect {
            // Clone so the captured set is not changed by later updates to the scope.
            val constraintSet = RawConstraintSet(scope.containerObject.clone())
            // 首次只记录约束，之后的变化通过通道发送
            if ((start.value != null) && end.value != null) {
                localChannel.trySend(constraintSet)
            } else {
                start.value = constraintSet
                end.value = start.value
            }
        }
    }
}
