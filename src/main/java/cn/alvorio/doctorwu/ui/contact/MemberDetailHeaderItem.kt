/*
 * Draws a member's profile header as one lazy-list item: a white card with a soft shadow and the
 * member's head picture centred at the top. The picture file name is read from memberDataState on
 * each composition and appended to a fixed image host path. Coil then loads it asynchronously,
 * showing a local drawable until the load finishes.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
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

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.data.MemberData
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.shadow

import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Takes the caller's state object, not a copy, so each read of memberDataState.value here
 * recomposes this header when the member data is replaced.
 */
@Composable
internal fun LazyItemScope.MemberDetailHeaderItem(
    memberDataState: MutableState<MemberData?>
) {
        // This 8dp shape is used only for the shadow outline, because the Surface itself is given
        // no shape argument.
        val roundedCornerShape = RoundedCornerShape(8.dp)
        // Padding comes before the shadow in the modifier chain, so the shadow and card are drawn
        // inside a 10dp margin of the 110dp slot, leaving 90dp of card height.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(110.dp)
                .padding(10.dp)
                .shadow(
                    elevation = highElevation,
                    shape = roundedCornerShape,
                    ambientColor = shadow.copy(0.2f),//设置环境色
                    spotColor = shadow.copy(0.2f) //设置点光源
                ),
            color = Color.White,
            contentColor = Color.Black
        ) {
            // The 10dp top padding plus the 68dp picture takes 78 of the 90dp inner height.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val context = LocalContext.current
                // A null state value, bean or field all fall back to the same empty file name, so
                // a request is still built.
                val memberHeadPic =
                    memberDataState.value?.memberBean?.family_headimgurl ?: ""
                // The request is rebuilt on each recomposition, and crossfade fades the loaded
                // picture in over the placeholder.
                val request = ImageRequest.Builder(context)
                    .data("https://image.app.example/icons/${memberHeadPic}").crossfade(true)
                    .build()
                // align overrides the Column's Start alignment for this child only, centring the
                // picture, and Crop fills the 68dp square.
                AsyncImage(
                    model = request,
                    contentDescription = stringResource(R.string.unknown),
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(5.dp))
                        .align(Alignment.CenterHorizontally)
                        .size(68.dp),
                    placeholder = painterResource(R.drawable.ic_author),
                    contentScale = ContentScale.Crop
                )
            }
        }
}
