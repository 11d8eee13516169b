/*
 * Shows a QR scanning screen. It asks for the camera permission, binds the back camera to an RGBA
 * image-analysis use case and passes each frame to a remembered QrScanAnalyzer. When the analyzer
 * reports a new non-empty code, the code is written into the view model, which is then sent
 * SuccScan. The view model's state flow drives what happens next: an error shows a toast and
 * leaves the page, a login state logs out and opens login, and a success opens contact detail or
 * add contact. The analyzer's bitmapState is drawn under a crop overlay.
 */
package cn.alvorio.doctorwu.ui.qrcode

import android.Manifest
import android.util.Size
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.DrawCropScan
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.route.toJson
import cn.alvorio.doctorwu.ui.scan.getCameraProvider
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.toasty.Toasty
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import java.util.concurrent.Executors

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun QrScanPage(navCtrl: NavHostController, scaffoldState: ScaffoldState, model: QrScanViewModel = hiltViewModel()) {

   // Remembered across recompositions so the Login branch below logs out and navigates only once,
   // even if a later Login state re-runs the effect.
   val notifyLogin : MutableState<Boolean> = remember { mutableStateOf(false) }

    val state by model.state.collectAsState()

     // Keyed on the collected state, so the block runs once for each distinct state value and is
     // cancelled and restarted when the state changes.
     LaunchedEffect(key1 = state){
         when(state){
             is QrCodeViewState.Error -> {
                 Toasty.error(
                     MainActivity.activityContext,
                     (state as QrCodeViewState.Error).errorMessage,
                     Toast.LENGTH_SHORT,
                     true
                 ).show()
                 navCtrl.popBackStack()
             }
             is QrCodeViewState.Login ->{
                 if (!notifyLogin.value) {
                     // This flips false to true and nothing here sets it back, so only the first
                     // Login state is handled.
                     notifyLogin.value = !notifyLogin.value
                     Toasty.error(
                         MainActivity.activityContext,
                         (state as QrCodeViewState.Login).errorMessage,
                         Toast.LENGTH_SHORT,
                         true
                     ).show()
                     AppUserUtil.onLogOut()
                     navCtrl.popBackStack()
                     RouteUtils.navTo(navCtrl, "login")
                 }
             }
             is QrCodeViewState.Success ->{
                 // The scan page is popped before navigating, so it is no longer on the back stack
                 // under the next screen.
                 navCtrl.popBackStack()
                 val data = (state as QrCodeViewState.Success).data
                 val dataJson = data.toJson()
                 // For example, memberBean present and is_bind 1 opens contact_detail. A null
                 // memberBean or any other is_bind value opens add_contact. Either way the whole
                 // result goes along as JSON in memberData.
                 if ((data.memberBean != null) && (data.is_bind == 1)){
                    // 已是你的客户数据
                     RouteUtils.navTo(
                         navCtrl,
                         "contact_detail?memberData=$dataJson"
                     )
                 }else{
                    // 非你的客户数据
                     RouteUtils.navTo(
                         navCtrl,
                         "add_contact?memberData=$dataJson"
                     )

                 }
             }
             else -> Unit
         }
    }


    // One worker thread means the analyzer handles frames one at a time. The executor is shut down
    // when this page leaves composition.
    val cameraExecutor = remember { Executors.newSingleThreadExecutor() }//TODO： 是否需要异步
    DisposableEffect(Unit) { onDispose { cameraExecutor.shutdown() } }
    val ctx = LocalContext.current
    val lifeCycleOwner = LocalLifecycleOwner.current

    val permissionState = rememberMultiplePermissionsState(permissions = listOf(
        Manifest.permission.CAMERA))

    // Keyed on Unit, so the camera permission is requested once when the page first enters
    // composition.
    LaunchedEffect(Unit, block = {
        permissionState.launchMultiplePermissionRequest()
    })
    val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

    val qrCode = remember {
        mutableStateOf("")
    }
    val analyzer = remember {
        // Null results are skipped, so qrCode only ever holds a decoded code or its empty start
        // value.
        QrScanAnalyzer { it ->
            it?. let {
                qrCode.value = it
                LogUtil.logE("code :  ${qrCode.value}")
            }
        }
    }
    // This reads the remembered analyzer's own state holder, so frames it publishes there
    // recompose the overlay below.
    val bitmap = remember{ analyzer.bitmapState }
    // The builder runs on every recomposition, but the binding effect keys on the constant
    // back-camera selector. That effect therefore binds only the instance from the first
    // composition.
    val imageAnalysis = ImageAnalysis
        .Builder()
        .setOutputImageFormat(ImageAnalysis.OUTPUT_IMAGE_FORMAT_RGBA_8888)
        .setTargetResolution(Size(720, 1280))
        .build().also {
            it.setAnalyzer(cameraExecutor, analyzer )
        }

    LaunchedEffect(key1 = cameraSelector) {
        val cameraProvider = ctx.getCameraProvider()
        // Unbinding everything first clears use cases from any earlier binding. Binding to the
        // lifecycle owner then ties the camera to this screen's lifecycle.
        cameraProvider.unbindAll()
        //TODO: imageAnalyzer  设置一次 ， 每次绑定都会执行
        cameraProvider.bindToLifecycle(lifeCycleOwner,cameraSelector,imageAnalysis )

    }



    Column(modifier = Modifier
        .fillMaxSize()
        .background(AppTheme.colors.mainColor),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start) {
        AppToolsBar(title = stringResource(id = R.string.scanBar), {
            RouteUtils.back(navCtrl)
        })

            // Keyed on the code text, so scanning the same code again does not dispatch again.
            // The code is set before dispatch so the model already holds it when it handles
            // SuccScan.
            LaunchedEffect(key1 = qrCode.value  ){
                // Skips the initial empty string, so nothing is dispatched before a code is
                // actually read.
                if (qrCode.value.isNotEmpty()) {
                    model.code = qrCode.value
                    model.dispatch(QrScanViewAction.SuccScan)
                }
            }

        // The scan window starts at 10% of the width and height from the top-left corner. It spans
        // 80% of the width and 40% of the height.
        DrawCropScan(
            image = bitmap.value.asImageBitmap(),
        topLeftScale = Offset(0.1f,0.1f),
        sizeScale = androidx.compose.ui.geometry.Size(0.8f,0.4f),
        isScanPaper = false,
        tips = stringResource(id = R.string.scan_bar_tips))

    }//Column
}
