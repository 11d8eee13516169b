/*
 * Asks ContextCompat whether one runtime permission is already granted. Nothing is requested and
 * no dialog appears, so the caller must act on false.
 */
package cn.alvorio.doctorwu.util

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {

    /**
     * 只检查是否已授权；未授权时由调用方打开 PermissionActivity 去申请，requestCode 不在此使用
     */
    fun checkPermission(activity: Activity, permission: String, requestCode: Int): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
