/*
 * Shows a remote image loaded by Coil at a fixed square size, clipped to the caller's shape and
 * cropped to fill it, with a local drawable shown while loading.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import cn.alvorio.doctorwu.R
import coil.compose.AsyncImage
import coil.request.ImageRequest

@Composable
fun AsyncImg(
    url: String, size: Dp, shape: Shape
) {

    val context = LocalContext.current
    // The request fades the loaded image in over the placeholder; nothing remembers it, so it is
    // rebuilt on every recomposition.
    val imageRequest = ImageRequest.Builder(context).data(url).crossfade(true).build()

    val placeholder = painterResource(id = R.drawable.ic_author)

    AsyncImage(
        model = imageRequest,
        contentDescription = stringResource(id = R.string.unknown),
        modifier = Modifier
            .clip(shape)
            .size(size),
        placeholder = placeholder,
        contentScale = ContentScale.Crop
    )
}
