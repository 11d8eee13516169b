/*
 * Builds the paper-scanning screen. A CameraX image-analysis use case feeds each frame to an
 * OpencvAnalyzer, whose bitmap and error-code states drive the preview and the live tip. Two
 * collectors run while the page is composed: one over the analyzer's paper features and one over
 * the view model's events. A 90-second countdown on a plain thread raises a timeout dialog. The
 * camera permission is requested on entry, and after a refusal that can no longer be asked for,
 * the app settings are opened.
 */
package cn.alvorio.doctorwu.ui.scan

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.DrawCropScan
import cn.alvorio.doctorwu.ui.components.ShowNormalDialog
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.util.toasty.Toasty
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Number of feature frames PaperFlowCollector stores before the paper type is decided.
 */
const val TOTAL_FRAMES = 10

/**
 * Runs on its own thread, lowering the count by one each second; with 90 it sets timeout after
 * about 90 seconds. Any value of zero or below stops the loop, but only an exact zero raises the
 * timeout, so the -1 set on dispose ends it silently.
 */
private fun countdown(timeout: MutableState<Boolean>, timeCount: MutableState<Int>) {
    while (timeCount.value > 0) {
        timeCount.value--
        Thread.sleep(1000L)
    }
    if (timeCount.value == 0) {
        timeout.value = true
    }
}

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun ScanPage(
    navCtrl: NavHostController, scaffoldState: ScaffoldState, viewModel: ScanViewModel = hiltViewModel()
) {
    /***************** timecount handle ***************/
    val timeOut = remember { mutableStateOf(false) }
    // Seconds left before the timeout dialog; the dialog shows when timeOut turns true.
    val timeCount = remember {
        mutableStateOf(90)
    }
    val runnable = remember {
        Runnable {
            countdown(timeOut, timeCount)
        }
    }
    // The key is the remembered state object, not its value, so the countdown thread starts once
    // when the page enters composition. Leaving the page ends the count, and no timeout is raised.
    DisposableEffect(key1 = timeOut) {
        Thread(runnable).start()
        onDispose { timeCount.value = -1 }
    }
    // Shown while timeOut is true; its callback leaves the page through RouteUtils.
    ShowNormalDialog(timeOut,
        stringResource(R.string.info),
        arrayOf(stringResource(R.string.scan_timeout)),
        stringResource(R.string.continue_scan), stringResource(R.string.quit_scan)) {
        RouteUtils.back(navCtrl)
    }
    // Remembered so every frame is analysed on the same single background thread; it is shut down
    // when the page leaves composition.
    val cameraExecutor = remember { Executors.newSingleThreadExecutor() }
    DisposableEffect(Unit) { onDispose { cameraExecutor.shutdown() } }
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Set once the user has answered a request (a cancelled one answers nothing), so that the
    // settings are opened only after a refusal
    val permissionAnswered = remember { mutableStateOf(false) }
    // The callback gets the map of results, which is empty for a cancelled request.
    val cameraPermissionState =
        rememberMultiplePermissionsState(listOf(Manifest.permission.CAMERA)) { if (it.isNotEmpty()) permissionAnswered.value = true }
    // Keyed on Unit, so the request is made once when the page is first composed.
    LaunchedEffect(key1 = Unit, block = {
        cameraPermissionState.launchMultiplePermissionRequest()
    })
    val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    // Remembered so the same analyzer, and the states read from it below, survive recomposition.
    val opencvAnalyzer = remember {
        OpencvAnalyzer()
    }
    val bitmapPhoto = remember {
        opencvAnalyzer.bitmapState
    }
    val paperErrCode = remember {
        opencvAnalyzer.scanErrCodeState
    }
    // paperErrCode indexes this list, so codes 0 and 3 show a blank tip and any code outside 0 to
    // 4 would throw IndexOutOfBoundsException.
    val errMsg = listOf(
        " ",
        stringResource(R.string.scan_tips_1),
        stringResource(R.string.scan_tips_2),
        " ",
        stringResource(R.string.scan_tips_4)
    )
    // Frames come as RGBA_8888 at a resolution chosen from MainActivity.system_version, which must
    // parse as an integer or parseInt throws NumberFormatException.
    val imageAnalysis = ImageAnalysis.Builder().setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888).setTargetResolution(if (Integer.parseInt(MainActivity.system_version) <= 11) Size(720, 1280) else Size(1080, 1920)).build()
    imageAnalysis.setAnalyzer(cameraExecutor, opencvAnalyzer)
    // cameraSelector never changes, so the effect runs once; unbindAll clears earlier use cases
    // before the analysis is bound to this page's lifecycle.
    LaunchedEffect(key1 = cameraSelector, block = {
        val cameraProvider = context.getCameraProvider()
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(
            lifecycleOwner, cameraSelector, imageAnalysis
        )
    })
    when {
        // The preview and tips are drawn only once the camera permission is granted.
        cameraPermissionState.allPermissionsGranted -> {
            Column(modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.mainColor),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                // VANILLA_ICE_CREAM is API 35; on those versions a 40 dp strip in the main colour
                // is drawn above the toolbar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    Spacer(
                        Modifier
                            .fillMaxWidth()
                            .height(40.dp)
                            .background(AppTheme.colors.mainColor))
                }
                AppToolsBar(
                    title = stringResource(id = R.string.scan),
                    onBack = {
                        RouteUtils.back(navCtrl)
                    })
                DrawCropScan(tips = stringResource(id = R.string.scan_paper_tips),
                        realTimeTips = errMsg[paperErrCode.value],
                        image = bitmapPhoto.value.asImageBitmap())
            }
        }
        else -> {
            if (cameraPermissionState.shouldShowRationale) {
                // The user has denied the permission before, so ask for it again
                LaunchedEffect(key1 = true, block = {
                    cameraPermissionState.launchMultiplePermissionRequest()
                })
            } else if (permissionAnswered.value) {
                // The permission can't be requested here; tell the user and open the app settings
                val cameraUnavailable = stringResource(R.string.camera_unavailable)
                // Runs once each time this branch enters composition, so a refusal opens the
                // settings once rather than on every recomposition.
                LaunchedEffect(Unit) {
                    Toasty.info(MainActivity.activityContext, cameraUnavailable).show()
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.parse("package:${context.packageName}") // 设置需要打开的应用包名
                    context.startActivity(intent)
                }
            }
        }
    }
    val noRight = stringResource(id = R.string.paperNoRight)
    val scope = rememberCoroutineScope()
    // The list lives in the view model's state and is the one PaperFlowCollector fills.
    val hsvLabVals = viewModel.viewStates.hsvLabVals
    // Collection lasts until the page leaves composition, when the effect's coroutine is
    // cancelled.
    LaunchedEffect(key1 = cameraSelector, block = {
        opencvAnalyzer.paperFlowData.collect(PaperFlowCollector(hsvLabVals, viewModel, opencvAnalyzer, noRight, navCtrl))
    })
    LaunchedEffect(Unit) {
        viewModel.viewEvents.collect(ScanEventCollector(opencvAnalyzer, viewModel, navCtrl))
    }
}

/**
 * Turns the provider's ListenableFuture into a suspending call: the listener runs on the main
 * executor once the future completes, so get() returns at once, or throws ExecutionException if
 * getting the provider failed.
 */
suspend fun Context.getCameraProvider(): ProcessCameraProvider =
    suspendCoroutine { continuation ->
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            continuation.resume(cameraProviderFuture.get())
        }, ContextCompat.getMainExecutor(this))
    }
