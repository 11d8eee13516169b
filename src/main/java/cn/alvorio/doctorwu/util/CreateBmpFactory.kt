/*
 * Starts the gallery or camera picker through the wrapped activity, then turns the returned Intent
 * into a file path. The open calls only launch; the activity must pass its onActivityResult
 * arguments to getBitmapFilePath, which uses the request code to tell the two apart.
 */
package cn.alvorio.doctorwu.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

/**
 * 打开相册/相机，结果回到 activity 的 onActivityResult，再由 getBitmapFilePath 取得图片文件路径
 */
class CreateBmpFactory(private val activity: Activity) {

    companion object {
        const val REQUEST_GALLERY = 10012
        /**
         * getBitmapFilePath treats any request code other than REQUEST_GALLERY as a camera result.
         */
        const val REQUEST_CAMERA = 10011
    }

    fun OpenGallery() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        start(intent, REQUEST_GALLERY)
    }

    fun OpenCamera(context: Context) {
        start(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    private fun start(intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * 相册返回所选图片的路径；相机返回的缩略图先存到缓存目录再返回其路径
     */
    fun getBitmapFilePath(requestCode: Int, resultCode: Int, data: Intent?): String? {
        if (resultCode != Activity.RESULT_OK || data == null) return null
        if (requestCode == REQUEST_GALLERY) return ImageUtil.getRealPathFromURI(activity, data.data)
        @Suppress("DEPRECATION")
        val bitmap = data.extras?.get("data") as? Bitmap ?: return null
        // The timestamp gives each capture its own file in cacheDir, which the setting screen's
        // clear cache empties.
        val file = File(activity.cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        return file.absolutePath
    }
}
