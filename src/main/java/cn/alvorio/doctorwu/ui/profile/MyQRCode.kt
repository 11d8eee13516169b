/*
 * Shows a screen whose card, drawn by myQRCodeCard inside a Capturable, can be captured as an
 * image and then shared or saved. Each button first sets isShare and then calls capture(). The
 * capture callback writes the image into the bitmap state, and the block at the end of the layout
 * then acts on it. That block either saves and shares the image or only saves it, and then clears
 * bitmap so the same capture is not handled twice.
 */
package cn.alvorio.doctorwu.ui.profile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.Capturable
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.components.SecondlyButton
import cn.alvorio.doctorwu.ui.components.rememberCaptureController
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.buttonHeight
import cn.alvorio.doctorwu.util.ImageUtil
import cn.alvorio.doctorwu.util.OnekeyShareUtil
import cn.alvorio.doctorwu.util.ScreenUtil

@Composable
fun MyQRCode(
        navCtrl: NavHostController,
        scaffoldState: ScaffoldState,
) {

    // Links the buttons to the Capturable: capture() leads to the onCaptured callback below.
    val captureController = rememberCaptureController()
    // A non-null value starts the handling block at the end of the layout, and that block resets
    // it to null afterwards.
    val bitmap = remember { mutableStateOf<ImageBitmap?>(null) }
    // Set before capture() is called, so the handling block knows which action the captured image
    // is for.
    val isShare = remember { mutableStateOf<Boolean>(false) }
    // Kept across recompositions, so only the first share saves the image to storage; later shares
    // reuse this Uri.
    val filePathUri = remember { mutableStateOf<Uri?>(null) }

    Column(
            modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        AppToolsBar(
                stringResource(R.string.mine) + stringResource(R.string.userQRCode),
                onBack = { RouteUtils.back(navCtrl) }
        )

        // Only the bitmap result is stored; if it is null, the handling block below does nothing.
        Capturable(
                controller = captureController,
                onCaptured = { bitmapAsync, throwable ->
                    // 处理截屏完成后的逻辑
                    // 您可以使用返回的图像或错误
                    bitmap.value = bitmapAsync
                }
        ) {
            myQRCodeCard()
        }
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
        ) {
            // Each button is 4/10 of ScreenUtil.width_DP wide; for a width_DP of 360 this gives
            // 144.dp.
            SecondlyButton(text = stringResource(id = R.string.share),
                           modifier = Modifier
                                   .padding(10.dp)
                                   .height(buttonHeight)
                                   .width((ScreenUtil.width_DP * 4 / 10).dp),
                           color = AppTheme.colors.themeUi,
                           onClick = {
                               isShare.value = true
                               captureController.capture()
                           })

            PrimaryButton(text = stringResource(id = R.string.save),
                          modifier = Modifier
                                  .padding(10.dp)
                                  .height(buttonHeight)
                                  .width((ScreenUtil.width_DP * 4 / 10).dp), onClick = {
                isShare.value = false
                captureController.capture()
            })
        }
        // Runs on the recomposition caused by onCaptured writing bitmap.
        bitmap.value?.let {
            if (isShare.value) {
                // Saves only while no Uri is cached, so the image is written once and the Uri is
                // kept for later shares.
                if (filePathUri.value == null && bitmap.value != null) {
                    filePathUri.value =
                            ImageUtil.SaveMediaToStorage(it.asAndroidBitmap())
                }
                // Passes the caption text, the bitmap, the file path resolved from the cached Uri,
                // and the filePathUri state object itself.
                OnekeyShareUtil.showBitmapShare(
                        "#分享二维码图片#",
                        it.asAndroidBitmap(),
                        ImageUtil.getRealPathFromURI(
                                MainActivity.activityContext,
                                filePathUri.value
                        ),
                        filePathUri
                )
                // Clearing bitmap stops the share from repeating on the next recomposition.
                bitmap.value = null
            } else {
                // This save does not store its result in filePathUri, so the share path's cached
                // Uri is left unchanged.
                if (bitmap.value != null) {
                    ImageUtil.SaveMediaToStorage(it.asAndroidBitmap())
                    bitmap.value = null
                }
            }
        }


    }
}
