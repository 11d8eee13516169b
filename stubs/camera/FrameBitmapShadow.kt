/*
 * Unlike Android, createBitmap here ignores its filter argument and always takes the nearest
 * source pixel, and copyPixelsFromBuffer always reads four bytes per pixel whatever the bitmap's
 * config.
 */
package cn.alvorio.doctorwu

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowLegacyBitmap
import java.nio.Buffer
import java.nio.ByteBuffer

/**
 * Part of the camera stand-in (CameraStandIn.kt). Robolectric's legacy Bitmap (the only one on every host) keeps no
 * pixels through createBitmap with a Matrix and reads copyPixelsFromBuffer as big-endian ARGB ints; Android keeps
 * the pixels and reads RGBA bytes. The analyzers rely on both for each camera frame.
 */
@Implements(Bitmap::class, isInAndroidSdk = false)
class FrameBitmapShadow : ShadowLegacyBitmap() {
    @RealObject lateinit var bitmap: Bitmap

    @Implementation
    public override fun copyPixelsFromBuffer(src: Buffer) {
        if (src !is ByteBuffer) return super.copyPixelsFromBuffer(src)
        val n = bitmap.width * bitmap.height
        val p = src.position()
        val pixels = IntArray(n) { i ->
            val o = p + i * 4
            (src.get(o + 3).toInt() and 0xff shl 24) or (src.get(o).toInt() and 0xff shl 16) or
                (src.get(o + 1).toInt() and 0xff shl 8) or (src.get(o + 2).toInt() and 0xff)
        }
        src.position(p + n * 4)
        super.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    }

    companion object {
        @Suppress("ACCIDENTAL_OVERRIDE")
        @JvmStatic
        @Implementation
        fun createBitmap(src: Bitmap, x: Int, y: Int, width: Int, height: Int, m: Matrix?, filter: Boolean): Bitmap {
            val matrix = m ?: Matrix()
            val rect = RectF()
            matrix.mapRect(rect, RectF(0f, 0f, width.toFloat(), height.toFloat()))
            val dw = Math.round(rect.width())
            val dh = Math.round(rect.height())
            val inverse = Matrix()
            require(matrix.invert(inverse))
            val v = FloatArray(9)
            inverse.getValues(v)
            val pixels = IntArray(width * height)
            src.getPixels(pixels, 0, width, x, y, width, height)
            val out = IntArray(dw * dh)
            for (dy in 0 until dh) for (dx in 0 until dw) {
                val px = dx + 0.5f + rect.left
                val py = dy + 0.5f + rect.top
                val sx = Math.floor((v[0] * px + v[1] * py + v[2]).toDouble()).toInt()
                val sy = Math.floor((v[3] * px + v[4] * py + v[5]).toDouble()).toInt()
                if (sx in 0 until width && sy in 0 until height) out[dy * dw + dx] = pixels[sy * width + sx]
            }
            val result = Bitmap.createBitmap(dw, dh, src.config ?: Bitmap.Config.ARGB_8888)
            result.setPixels(out, 0, dw, 0, 0, dw, dh)
            return result
        }
    }
}
