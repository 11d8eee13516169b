/*
 * Works as a click callback: takes a picture once every permission in the state is granted,
 * otherwise only flags that permission must be asked.
 */
package cn.alvorio.doctorwu.ui.profile

import android.graphics.Bitmap
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.launch
import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState

@OptIn(ExperimentalPermissionsApi::class)
class CameraPermissionAction(
    private val cameraPermissionState: MultiplePermissionsState,
    private val launcherTakePicture: ManagedActivityResultLauncher<Void?, Bitmap?>,
    private val askCameraPermission: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Any single missing permission blocks the camera; the flag is not reset here.
        if (!cameraPermissionState.allPermissionsGranted) {
            askCameraPermission.value = true
        } else launcherTakePicture.launch()
    }
}
