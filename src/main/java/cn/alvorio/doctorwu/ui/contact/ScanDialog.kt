/*
 * Shows a dialog where a code can be scanned or typed in. Camera frames go from an ImageAnalysis
 * use case to a QR analyzer on one background thread. A decoded value or a typed entry is written
 * to the shared `code` state, and an effect keyed on that state passes it to `scanResult`.
 * ScanDialog asks for camera permission, binds the back camera's analysis to the lifecycle, lays
 * out the title and input row, then calls SmallWinScan with the analyzer's latest bitmap.
 * SmallWinScan paints that frame on a black canvas with a scan window, white corner marks, a
 * sweeping green line and a tip text.
 */
package cn.alvorio.doctorwu.ui.contact

import android.Manifest
import android.util.Size as ResolutionSize
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.CustomEditView
import cn.alvorio.doctorwu.ui.components.MediumTitle
import cn.alvorio.doctorwu.ui.components.SecondlyButton
import cn.alvorio.doctorwu.ui.qrcode.QrScanAnalyzer
import cn.alvorio.doctorwu.ui.scan.getCameraProvider
import cn.alvorio.doctorwu.ui.theme.getPrimary
import cn.alvorio.doctorwu.ui.theme.getSafeSpace
import cn.alvorio.doctorwu.ui.theme.getWhite
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.ScreenUtil
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import java.util.concurrent.Executors

/**
 * Fractions of the canvas size: x is 2.5% of the width and y is 5% of the height, so a 1000x2000
 * px canvas puts the window's top-left at (25, 100).
 */
val smallCropTopLeftScale = Offset(0.025f, 0.05f)
/**
 * Width is 95% of the canvas width; a height of 0 makes SmallWinScan reuse the width, so on a 1000
 * px wide canvas the window is 950x950 px.
 */
val smallCropSizeScale = Size(0.95f, 0f)


@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun ScanDialog(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    scanResult: (String) -> Unit = {},
) {
    // One thread, so frames are analyzed one at a time off the main thread; `remember` keeps the
    // same executor across recompositions until onDispose shuts it down.
    val cameraExecutor = remember { Executors.newSingleThreadExecutor() }
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val permissions = rememberMultiplePermissionsState(
        permissions = listOf(Manifest.permission.CAMERA)
    )

    // The Unit key runs the request once, when the dialog enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        permissions.launchMultiplePermissionRequest()
    }
    var cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    // Both the scanner callback and the OK button write here; an empty string means no result yet.
    val code = remember {
        mutableStateOf("")
    }
    val input = remember {
        mutableStateOf("")
    }
    // Null results are ignored, so a frame where nothing was decoded keeps the previous code.
    val qrAnalyzer = remember {
        QrScanAnalyzer() {
            if (it != null) {
                code.value = it
                LogUtil.logE("code :  ${code.value}")
            }
        }
    }
    // Holds the analyzer's bitmapState, whose current value SmallWinScan draws as the camera
    // picture.
    val bitmap = remember {
        qrAnalyzer.bitmapState
    }
    val imageAnalysisBuilder = ImageAnalysis.Builder()

    // RGBA_8888 output with a 720x1280 target resolution; each frame is handed to qrAnalyzer on
    // cameraExecutor.
    val imageAnalysis = imageAnalysisBuilder.setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
        .setTargetResolution(ResolutionSize(720, 1280)).build()
        .apply {

            setAnalyzer(cameraExecutor, qrAnalyzer)
        }


    // Keyed on cameraSelector; unbindAll first drops earlier bindings of this provider. Only image
    // analysis is bound, with no preview use case, so the picture on screen is the analyzer's
    // bitmap.
    LaunchedEffect(cameraSelector) {
        val cameraProvider = context.getCameraProvider()
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(
            lifecycleOwner,
            cameraSelector,
            imageAnalysis
        )
    }
    // The dialog can close while its page stays, so the camera and the analysis thread are let go here.
    DisposableEffect(cameraSelector) {
        onDispose {
            cameraExecutor.shutdown()
            ProcessCameraProvider.getInstance(context).get().unbindAll()
        }
    }
    // Runs whenever the code value changes and skips the empty start value. Setting the same value
    // again does not restart the effect, so a code scanned twice in a row is reported once.
    LaunchedEffect(code.value) {
        if (code.value.isNotEmpty()) {
            scanResult(code.value)
        }
    }
    // The column is three quarters of the screen height in dp, e.g. 800 dp gives 600 dp.
    val height = ScreenUtil.getHeight_DP()
    Column(
        modifier = Modifier
            .height((height * 3 / 4).dp)
            .fillMaxWidth()
            .padding(top = 5.dp, bottom = 5.dp)
            .background(getWhite()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            MediumTitle(title = stringResource(id = R.string.scanOrInput))

        }

        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically

        ) {

            // The field takes 70% of the row width; clearing it empties only `input`, not `code`.
            CustomEditView(
                modifier = Modifier
                    .padding(10.dp)
                    .border(1.dp,getPrimary())
                    .fillMaxWidth(0.7f),
                value = input.value,
                onInput = { input.value = it },
                onClear = {
                    input.value = ""
                },
                hint = stringResource(id = R.string.input) + stringResource(id = R.string.SampleCode),
                paddingValues = PaddingValues(5.dp),
                icon = R.drawable.ic_delete,
                drawablePadding = getSafeSpace(),
                singleLine = true,
                blocked = false,
            )
            // Fills the width left in the row. A click copies the typed text to `code` only when
            // it is longer than one character, so empty or one-character entries do nothing.
            SecondlyButton(
                text = stringResource(id = R.string.ok),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp)
                    .padding(end = 3.dp),
                onClick = {
                    if (input.value.length > 1) {
                        code.value = input.value
                    }
                }
            )

        }

    }


    // Emitted after the Column in the same parent, so where it appears depends on the caller's
    // layout.
    SmallWinScan(
        image = bitmap.value.asImageBitmap(),
        tips = stringResource(id = R.string.scan_bar_tips)
    )
}


@Composable
fun SmallWinScan(
    image: ImageBitmap?,
    topLeftScale: Offset = smallCropTopLeftScale,
    sizeScale: Size = smallCropSizeScale,
    tips: String = "",
) {
    // The argument is the measurer's cache size.
    val textMeasurer = rememberTextMeasurer(18)
    val lineBottomY: MutableState<Float> = remember { mutableStateOf(0f) }
    val lineBottomX: MutableState<Float> = remember { mutableStateOf(0f) }

    // Starts true so both animations first target 0; the flip below then moves their targets to
    // the bottom limits.
    val isAnimated = remember {
        mutableStateOf(true)
    }
    // The target is lineBottomY, which the draw block sets; infiniteRepeatable restarts the
    // 3-second move from the top of the window each time.
    val lineYAnimation = animateFloatAsState(
        targetValue = if (isAnimated.value) 0f else lineBottomY.value,
        animationSpec = infiniteRepeatable(tween(3000))
    )
    val lineXAnimation = animateFloatAsState(
        targetValue = if (isAnimated.value) 0f else lineBottomX.value,
        animationSpec = infiniteRepeatable(tween(4000))
    )
    // Flips the flag once after the first composition, which starts the sweep.
    LaunchedEffect(key1 = true) {
        isAnimated.value = !isAnimated.value
    }
    Canvas(modifier = Modifier
        .fillMaxSize()
        .background(Color.Black)
        .onGloballyPositioned {

        }) {
        // bitmap
        if (image != null) {
            // The frame is scaled to the full screen size in pixels from ScreenUtil, not to the
            // canvas size.
            drawImage(
                image = image,
                dstSize = IntSize(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight())
            )
        }

        // 矩形
        var height = size.height * sizeScale.height
        var width = size.width * sizeScale.width
        // A zero scale on one side makes the window square from the other side; if both are zero
        // the window has no size.
        if (sizeScale.height == 0f) {
            height = width
        }
        if (sizeScale.width == 0f) {
            width = height
        }
        val topLeft = Offset(
            size.width * topLeftScale.x,
            size.height * topLeftScale.y
        )
        val rect = Rect(
            offset = topLeft,
            size = Size(
                width = width,
                height = height
            )
        )
        // The sweep stops 5 dp above the window's bottom; these values are set while drawing and
        // read by the animations above.
        lineBottomY.value = height - 5.dp.toPx()
        lineBottomX.value = width - 5.dp.toPx()
        val lineWidth = 10.dp.toPx()

        // The line is inset 10 dp on each side and is 3 dp tall; its y moves down from the window
        // top by the animated value.
        val line = Rect(
            offset = Offset(
                x = topLeft.x + lineWidth,
                y = topLeft.y + lineYAnimation.value
            ),
            size = Size(
                width = width - lineWidth * 2,
                height = 3.dp.toPx()
            )
        )
        drawOval(
            color = Color.Green, topLeft = line.topLeft, size =
            line.size
        )

        // 角
        val edgeShort = 3.dp.toPx()
        // Each corner is a 12x3 dp horizontal bar (sizeL) plus a 3x12 dp vertical bar (sizeS),
        // which together form an L.
        val edgeLong = 12.dp.toPx()
        val sizeL = Size(width = edgeLong, height = edgeShort)
        val sizeS = Size(width = edgeShort, height = edgeLong)
        // 画
        val pathCorner = Path().apply {
            // L 4条
            addRect(
                Rect(offset = rect.topLeft, size = sizeL)
            )
            addRect(
                Rect(offset = rect.topLeft, size = sizeS)
            )
            // Bottom and right bars are shifted back by their own thickness or length, so every L
            // stays inside the window.
            addRect(
                Rect(offset = rect.bottomLeft - Offset(0f, edgeShort), size = sizeL)
            )
            addRect(
                Rect(offset = rect.bottomLeft - Offset(0f, edgeLong), size = sizeS)
            )
            addRect(
                Rect(offset = rect.topRight - Offset(edgeLong, 0f), size = sizeL)
            )
            addRect(
                Rect(offset = rect.topRight - Offset(edgeShort, 0f), size = sizeS)
            )
            addRect(
                Rect(offset = rect.bottomRight - Offset(edgeLong, edgeShort), size = sizeL)
            )
            addRect(
                Rect(offset = rect.bottomRight - Offset(edgeShort, edgeLong), size = sizeS)
            )
        }
        // All eight bars in the path are filled white in one call.
        drawPath(
            pathCorner, Color.White
        )
        // 清除底部区域
        drawRect(
            color = Color.Transparent,
            topLeft = Offset(0f, (size.height * 4) / 5),
            size = Size(ScreenUtil.getScreenWidth().toFloat(), ScreenUtil.getScreenHeight() / 2f),
            blendMode = BlendMode.Clear
        )
        // 提示文字
        drawText(
            textMeasurer = textMeasurer,
            text = tips,
            topLeft = Offset(0f, (size.height * 7) / 10f),
            style = TextStyle(
                color = Color.White,
                fontSize = 16.sp
            ),
        )
    }
}
