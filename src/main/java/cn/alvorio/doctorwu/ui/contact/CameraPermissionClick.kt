/*
 * Click handler for taking a photo. If any camera permission is missing, it raises a flag so the
 * screen can ask for permission. Otherwise it launches the picture-taking launcher.
 */
package cn.alvorio.doctorwu.ui.contact

import android.graphics.Bitmap

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.launch
import androidx.compose.runtime.MutableState

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState

@OptIn(ExperimentalPermissionsApi::class)
class CameraPermissionClick (
    private val cameraPermissionState:MultiplePermissionsState,
    private val launcherTakePicture:ManagedActivityResultLauncher<Void?,Bitmap?>,
    private val askCameraPermission:MutableState<Boolean>
):()->Unit{
    override fun invoke() {
        //当前点击照片事件时若未获取到摄像头权限
        if (!cameraPermissionState.allPermissionsGranted) {
            // This only sets the flag; making the request is left to whatever observes this state.
            askCameraPermission.value = true
        } else {
            launcherTakePicture.launch()
        }
    }

}
