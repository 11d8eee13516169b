/*
 * A CameraX analyzer that copies each frame into a reusable bitmap and rotates it. It publishes
 * the frame as Compose state and runs ZXing over it. The first frame fixes the buffer size and
 * records the rotation. The callback gets every decoded text until a non-empty one arrives. After
 * that, decoding stops but frames are still copied and published.
 */
package cn.alvorio.doctorwu.ui.qrcode

import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.PixelFormat
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import cn.alvorio.doctorwu.ui.scan.rotate90Degrees
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.nio.ByteBuffer

class QrScanAnalyzer(private val onQrCodeScanned: (String) -> Unit) : ImageAnalysis.Analyzer {


    /**
     * This is allocated once, from the first frame's width and height. Later frames are copied
     * into it with no size check.
     */
    private lateinit var bitmapBuffer: Bitmap
    private var imageRotationDegrees: Int = 0
    /**
     * Once set, no further decoding is attempted.
     */
    private var findResultText: Boolean = false

    /**
     * Holds the latest rotated frame for the UI. It starts as a 10 by 10 ARGB bitmap.
     */
    var bitmapState: MutableState<Bitmap> = mutableStateOf(
        Bitmap.createBitmap(
            10, 10, Bitmap.Config.ARGB_8888
        )
    )

    companion object {
        // 支持的图像格式：RGBA_8888、RGB_565、FLEX_RGBA_8888、FLEX_RGB_888，以及 YUV_420_888、YUV_422_888、YUV_444_888
        private val SUPPORTED_IMAGE_FORMATS = listOf<Int>(
            PixelFormat.RGBA_8888,
            ImageFormat.RGB_565,
            ImageFormat.FLEX_RGBA_8888,
            ImageFormat.FLEX_RGB_888,
            ImageFormat.YUV_420_888,
            ImageFormat.YUV_422_888,
            ImageFormat.YUV_444_888,
        )
    }


    /**
     * 当需要分析新的相机帧时调用
     *[分析] 方法。
     * 分析接受一个 [ImageProxy]，表示具有与
     * 他的相框。由于 CameraX 为您锁定输入，因此您必须
     * 关闭图像才能接收更多图像以供分析
     */
    override fun analyze(image: ImageProxy) {

        if (!::bitmapBuffer.isInitialized) {
            imageRotationDegrees = image.imageInfo.rotationDegrees
            bitmapBuffer =
                Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)

        }
        // 关闭图像之前先记下格式
        val format = image.format
        image.use {
            // Only plane 0 is copied, and its bytes are read as ARGB_8888 pixels.
            bitmapBuffer.copyPixelsFromBuffer(image.planes[0].buffer)
        }


        // copy yields a separate mutable bitmap, so the next frame's copy into bitmapBuffer does
        // not change the published one.
        val imageBitmap = bitmapBuffer.rotate90Degrees().copy(Bitmap.Config.ARGB_8888,true)
        bitmapState.value = imageBitmap

        val width = imageBitmap.width
        val height = imageBitmap.height

        // For example, a 480 by 640 bitmap needs 307200 ints.
        val pixels = IntArray(width * height)
        imageBitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val source = RGBLuminanceSource(width, height, pixels)


        // Frames in other formats, or after a result, are only published, not decoded.
        if (format in SUPPORTED_IMAGE_FORMATS && !findResultText) {
            val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
            try {
                //设置条码码制类型等参数
                val hints = mapOf(
                    DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.values())
                )
                //对各种码制全部识别
                val multiFormatReader = MultiFormatReader()
                multiFormatReader.setHints(hints)
                //识别条码并得到文字结果
                val result = multiFormatReader.decode(binaryBitmap)
                // The callback runs on the analyzer's thread before the flag is set. An empty text
                // leaves decoding active.
                onQrCodeScanned(result.text)

                if (result.text.isNotEmpty()) {
                    findResultText = true
                }

            } catch (e: Exception) {
                // ZXing throws NotFoundException when a frame holds no code, so most frames end
                // here.
                e.printStackTrace()
            } finally {
                image.close()
            }
        }
    }


    private fun ByteBuffer.toByteArray(): ByteArray {
        rewind()
        val data = ByteArray(remaining())
        get(data)
        return data
    }

}
