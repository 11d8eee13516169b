/*
 * Bitmap helpers for encoding, shrinking to avatar size, saving into the shared Pictures
 * collection and resolving a content Uri to a file path. screenshot draws a view into a bitmap and
 * hands it to SaveMediaToStorage, which writes through MediaStore and returns the new entry's Uri,
 * or null.
 */
package cn.alvorio.doctorwu.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import cn.alvorio.doctorwu.WuApplication
import java.io.ByteArrayOutputStream

object ImageUtil {
    // 头像边长上限（像素）
    private const val ICON_SIZE = 200

    fun Bitmap2Bytes(bmp: Bitmap): ByteArray? {
        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect; a failed compress yields null.
        if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)) return null
        return baos.toByteArray()
    }

    /**
     * 按比例缩小到长边不超过 ICON_SIZE，用作头像
     */
    fun compressImage4icon(bmp: Bitmap): Bitmap? {
        val longSide = maxOf(bmp.width, bmp.height)
        // For example, 800×400 gives a scale of 0.25 and so 200×100. 1000×3 gives 200×0.6, which
        // rounds down to 0 and is raised to 1.
        if (longSide <= ICON_SIZE) return bmp
        val scale = ICON_SIZE.toFloat() / longSide
        return Bitmap.createScaledBitmap(bmp, (bmp.width * scale).toInt().coerceAtLeast(1), (bmp.height * scale).toInt().coerceAtLeast(1), true)
    }

    /**
     * 保存到系统相册（Pictures），返回图片的 Uri
     */
    fun SaveMediaToStorage(bmp: Bitmap): Uri? {
        val resolver = WuApplication.CONTEXT.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH exists only from Android Q; on earlier versions the entry goes to the
            // collection's default location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        return try {
            resolver.openOutputStream(uri)?.use { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            uri
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun getRealPathFromURI(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        @Suppress("DEPRECATION")
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]))
            }
        }
        // When there is no row, the Uri's own path part is returned in place of a filesystem path.
        return uri.path
    }

    /**
     * 把 view 画成图片存入相册，返回图片的 Uri
     */
    fun screenshot(context: Context, view: View): Uri? {
        // A view that has not been laid out yet is 0×0, which createBitmap rejects, so each side
        // is at least 1.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return SaveMediaToStorage(bitmap)
    }
}
