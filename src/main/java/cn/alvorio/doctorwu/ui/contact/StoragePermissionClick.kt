/*
 * Click handler for picking media. If any storage permission is missing, it raises a flag so the
 * screen can ask for permission. Otherwise it opens the content picker.
 */
package cn.alvorio.doctorwu.ui.contact

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState

@OptIn(ExperimentalPermissionsApi::class)
class StoragePermissionClick(
    private val storagePermissionState:MultiplePermissionsState,
    private val pickMediaActivityResultLauncher:ManagedActivityResultLauncher<String,Uri?>,
    private val askStoragePermission:MutableState<Boolean>
):()->Unit{
    override fun invoke() {
        //当前点击媒体按钮时若未获取到存储权限
        if (!storagePermissionState.allPermissionsGranted) {
            askStoragePermission.value = true
        } else {
            //若获取到存储权限则直接跳转到相册吧
            pickMediaActivityResultLauncher.launch("image/*")
        }
    }

}
