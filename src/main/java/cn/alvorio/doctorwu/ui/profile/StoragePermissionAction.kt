/*
 * As a click callback, opens the media picker once every permission in the state is granted, else
 * only flags that permission must be asked.
 */
package cn.alvorio.doctorwu.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState

@OptIn(ExperimentalPermissionsApi::class)
class StoragePermissionAction(
    private val storagePermissionState: MultiplePermissionsState,
    private val pickMediaActivityResultLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val askStoragePermission: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Any missing permission blocks the picker; the flag is never reset here.
        if (!storagePermissionState.allPermissionsGranted) {
            askStoragePermission.value = true
        } else pickMediaActivityResultLauncher.launch("image/*")
    }
}
