/*
 * Draws the profile header card: a white, elevated, rounded card 120dp tall with a 72dp circular
 * avatar in its centre. The avatar source comes from three MutableState holders owned by the
 * caller, checked in priority order: a bitmap, then an image Uri, then a remote file name appended
 * to a fixed icon base address. If all three are empty, a grey default icon is drawn instead.
 * Because these are MutableState values read during composition, any write to them from elsewhere
 * recomposes this item and can switch the source. Every avatar variant toggles the same modal
 * bottom sheet on tap, using the supplied coroutine scope.
 */
package cn.alvorio.doctorwu.ui.profile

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
import cn.alvorio.doctorwu.ui.theme.shadow
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The opt-in is required because ModalBottomSheetState belongs to the experimental Material API.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun LazyItemScope.MyAccountHeaderItem(bitmap:MutableState<Bitmap?>,
                                      scope:CoroutineScope,sheetState: ModalBottomSheetState,
                                      imageUri:MutableState<Uri?>,
                                      txtImgUrl:MutableState<String>) {
    // The shadow uses the theme shadow colour at 20% alpha for both ambient and spot light, so the
    // elevation stays soft on the white surface.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(120.dp)
            .padding(horizontal = 10.dp, vertical = safeSpace)
            .shadow(
                elevation = highElevation,
                shape = RoundedCornerShape(8.dp),
                ambientColor = shadow.copy(alpha = 0.2f),
                spotColor = shadow.copy(alpha = 0.2f)
            ),
        color = Color.White,
        contentColor = Color.Black,
        content = {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Avatar source: picked bitmap, then chosen image uri, then remote icon, else the default icon
                if (bitmap.value != null) {
                    // asImageBitmap wraps the Android Bitmap for Compose. The safe call re-reads
                    // the state, so nothing is drawn if the value turns null between the check and
                    // this read.
                    bitmap.value?.asImageBitmap()?.let {
                        Image(
                            bitmap = it,
                            contentDescription = null,
                            modifier = Modifier
                                .size(72.dp)
                                .align(Alignment.Center)
                                .clip(CircleShape)
                                .clickable(onClick = {
                                    scope.launch {
                                        // show and hide are suspend functions that animate the
                                        // sheet, so they run in a coroutine launched on the
                                        // caller's scope rather than directly in the click
                                        // handler. A tap while the sheet is visible hides it;
                                        // otherwise it shows it.
                                        if (sheetState.isVisible) {
                                            sheetState.hide()
                                        } else {
                                            sheetState.show()
                                        }
                                    }
                                })
                        )
                    }
                } else {
                    // Reached only when no bitmap is set. The Uri is loaded asynchronously by
                    // Coil's remembered painter, so the circle stays empty until decoding
                    // finishes.
                    if (imageUri.value != null) {
                        Image(
                            painter = rememberAsyncImagePainter(model = imageUri.value),
                            contentDescription = null,
                            modifier = Modifier
                                .size(72.dp)
                                .align(Alignment.Center)
                                .clip(CircleShape)
                                .clickable(onClick = {
                                    scope.launch {
                                        // Same sheet toggle as the bitmap branch, so every avatar
                                        // source opens the sheet in the same way.
                                        if (sheetState.isVisible) {
                                            sheetState.hide()
                                        } else {
                                            sheetState.show()
                                        }
                                    }
                                }),
                        )
                    } else {
                        // An empty name counts as no remote avatar and falls through to the
                        // default icon. For example, the value "a.png" loads the base address
                        // followed by "a.png".
                        if (!txtImgUrl.value.isNullOrEmpty()) {
                            // While the request is in flight, the ic_author placeholder is shown.
                            // Crop scaling fills the 72dp circle without letterboxing, and
                            // crossfade fades the loaded image in.
                            AsyncImage(
                                model = ImageRequest.Builder(LocalContext.current)
                                    .data("https://image.example/icons/" + txtImgUrl.value)
                                    .crossfade(true)
                                    .build(),
                                contentDescription = stringResource(R.string.unknown),
                                modifier = Modifier
                                    .size(72.dp)
                                    .align(Alignment.Center)
                                    .clip(CircleShape)
                                    .clickable(onClick = {
                                        scope.launch {
                                            if (sheetState.isVisible) {
                                                sheetState.hide()
                                            } else {
                                                sheetState.show()
                                            }
                                        }
                                    }),
                                placeholder = painterResource(id = R.drawable.ic_author),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            // The last fallback reuses the ic_author drawable tinted grey4. It
                            // stays tappable so the sheet can still be opened when no avatar
                            // exists yet.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_author),
                                tint = grey4,
                                contentDescription = "Search Icon",
                                modifier = Modifier
                                    .size(72.dp)
                                    .align(Alignment.Center)
                                    .clip(CircleShape)
                                    .clickable(onClick = {
                                        scope.launch {
                                            if (sheetState.isVisible) {
                                                sheetState.hide()
                                            } else {
                                                sheetState.show()
                                            }
                                        }
                                    })
                            )
                        }
                    }
                }

            }
        }
    )
}
