/*
 * Shows a tappable round avatar inside a white card, taking the first source that is set, in this
 * order: an in-memory bitmap, a picked image Uri, a remote image whose file name is in
 * txtHeadImgUrl, or a grey default icon. Each of the four branches gives its image the same click
 * action, which shows the modal bottom sheet if it is hidden and hides it if it is shown. The
 * caller owns every MutableState passed in. This composable only reads them, so changing any of
 * them recomposes the card and may switch to another branch.
 */
package cn.alvorio.doctorwu.ui.contact

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.grey4
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow as shadowColor
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The opt-in is needed because ModalBottomSheetState is an experimental Material API.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LazyItemScope.AddContactItem(
    bitmap: MutableState<Bitmap?>,
    coroutineScope: CoroutineScope,
    sheetState: ModalBottomSheetState,
    imageUri: MutableState<Uri?>,
    txtHeadImgUrl: MutableState<String>,
) {

        // The Surface's own elevation is 0, so the only shadow is the one from the shadow
        // modifier, at 20% alpha. Padding comes before shadow, so the shadow follows the inset
        // card and not the full row width.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .padding(horizontal = 10.dp, vertical = safeSpace)
                .shadow(
                    elevation = highElevation,
                    shape = RoundedCornerShape(8.dp),
                    ambientColor = shadowColor.copy(alpha = 0.2f),
                    spotColor = shadowColor.copy(alpha = 0.2f)
                ),
            color = Color.White,
            contentColor = Color.Black,
            elevation = 0.dp
        ) {

            // contentAlignment is TopStart, but each child uses align(Center), so the 72dp avatar
            // sits in the middle of the 120dp card.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // The branches are checked in priority order. For example, when both bitmap and
                // imageUri are set, only the bitmap is shown. An empty txtHeadImgUrl skips the
                // remote load and falls through to the icon.
                if (bitmap.value != null) {
                    // let gives a non-null Bitmap, which asImageBitmap needs.
                    bitmap.value?.let { btm ->
                        Image(
                            bitmap = btm.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(72.dp)
                                .align(Alignment.Center)
                                .clip(CircleShape)
                                .clickable {
                                    // hide and show are suspend functions, so they run in the
                                    // caller's scope. The branch is chosen from isVisible at the
                                    // moment of the tap.
                                    coroutineScope.launch {
                                        if (sheetState.isVisible) {
                                            sheetState.hide()
                                        } else {
                                            sheetState.show()
                                        }
                                    }
                                }
                        )
                    }
                } else if (imageUri.value != null) {
                    // The Coil painter loads the Uri asynchronously and is remembered across
                    // recompositions.
                    Image(
                        painter = rememberAsyncImagePainter(imageUri.value),
                        contentDescription = null,
                        modifier = Modifier
                            .size(72.dp)
                            .align(Alignment.Center)
                            .clip(CircleShape)
                            .clickable {
                                coroutineScope.launch {
                                    if (sheetState.isVisible) {
                                        sheetState.hide()
                                    } else {
                                        sheetState.show()
                                    }
                                }
                            }
                    )
                } else if (txtHeadImgUrl.value.isNotEmpty()) {
                    // The request URL is a fixed base address with the stored file name appended.
                    // While the image loads, ic_author is shown as a placeholder; the image then
                    // crossfades in, and Crop fills the circle.
                    AsyncImage(
                        model = ImageRequest.Builder(LocalContext.current)
                            .data("https://cdn.example/icons/" + txtHeadImgUrl.value)
                            .crossfade(true)
                            .build(),
                        placeholder = painterResource(R.drawable.ic_author),
                        contentDescription = stringResource(id = R.string.unknown),
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .size(72.dp)
                            .align(Alignment.Center)
                            .clip(CircleShape)
                            .clickable {
                                coroutineScope.launch {
                                    if (sheetState.isVisible) {
                                        sheetState.hide()
                                    } else {
                                        sheetState.show()
                                    }
                                }
                            }
                    )
                } else {
                    // This fallback is used when no image source is set, and the ic_author icon is
                    // tinted grey4.
                    Icon(
                        painterResource(R.drawable.ic_author),
                        "Search Icon",
                        tint = grey4,
                        modifier = Modifier
                            .size(72.dp)
                            .align(Alignment.Center)
                            .clip(CircleShape)
                            .clickable {
                                coroutineScope.launch {
                                    if (sheetState.isVisible) {
                                        sheetState.hide()
                                    } else {
                                        sheetState.show()
                                    }
                                }
                            }
                    )
                }
            }
        }
}
