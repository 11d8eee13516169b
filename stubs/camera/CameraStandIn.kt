/*
 * Frames reach the analyzer only when a test calls show; unlike CameraX, bindToLifecycle here
 * opens no camera, returns null instead of a Camera, and replaces what was bound before rather
 * than adding to it.
 */
package cn.alvorio.doctorwu

import android.content.Context
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.Rect
import android.media.Image
import android.os.Looper
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.nio.ByteBuffer
import java.util.Random
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * Stand-in for the phone's back camera (Robolectric has none). The screens bind an ImageAnalysis as written
 * (ProcessCameraProvider.getInstance, unbindAll, bindToLifecycle, ImageAnalysis.setAnalyzer); the shadows below
 * take that binding, and [show] hands the bound analyzer frames decoded from an image file, as a phone's camera
 * would: a landscape sensor (the upright picture turned back by 90 degrees, rotationDegrees 90), RGBA_8888
 * without row padding, one frame at a time on the analyzer's executor (see [show] for the main thread), with a little
 * sensor noise so that no two frames are identical. Everything after the frame runs the app's code. The shadows are registered for all tests
 * in src/test/resources/robolectric.properties.
 */
object CameraStandIn {
    class Binding(val owner: LifecycleOwner, val selector: CameraSelector, val useCases: List<UseCase>)

    /** What the app bound last (null after unbindAll). */
    @Volatile var bound: Binding? = null
    private var frameNo = 0L

    /** The analyzer of the bound ImageAnalysis: the one the camera hands its frames to. */
    val analyzer: ImageAnalysis.Analyzer
        get() = Shadow.extract<ShadowImageAnalysis>(bound!!.useCases.filterIsInstance<ImageAnalysis>().last()).analyzer!!

    /**
     * Shows [picture] (an upright photo of what the phone sees, e.g. 1080 wide x 1920 tall) to the camera for
     * [frames] frames: each goes to the bound analyzer on its executor, and the main looper runs what that set off
     * before the next. With [rule], each frame is analysed on the main thread instead and Compose is let idle after
     * it: Compose's test dispatcher resumes a LaunchedEffect's flow collector on the thread that emits, and the
     * collectors that toast or navigate must run on the main thread, as they do on a phone.
     */
    fun show(picture: File, frames: Int = 1, rule: ComposeTestRule? = null) {
        val binding = bound ?: error("no camera use case is bound")
        check(binding.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) { "the camera's owner is not started" }
        val analysis = binding.useCases.filterIsInstance<ImageAnalysis>().last()
        val shadow = Shadow.extract<ShadowImageAnalysis>(analysis)
        val analyzer = shadow.analyzer ?: error("no analyzer set on the bound ImageAnalysis")
        val img = ImageIO.read(picture)
        val pw = img.width
        val argb = img.getRGB(0, 0, pw, img.height, null, 0, pw)
        val w = img.height
        val h = pw
        repeat(frames) {
            val noise = Random(++frameNo)
            val rgba = ByteArray(w * h * 4)
            var o = 0
            for (y in 0 until h) for (x in 0 until w) {
                // raw (x, y) shows the picture's (pw-1-y, x): turned by 90 degrees clockwise it is upright again
                val p = argb[x * pw + (pw - 1 - y)]
                for (shift in intArrayOf(16, 8, 0)) rgba[o++] = ((p shr shift and 0xff) + noise.nextInt(5) - 2).coerceIn(0, 255).toByte()
                rgba[o++] = 0xff.toByte()
            }
            if (rule != null) {
                analyzer.analyze(Frame(w, h, rgba, frameNo))
                shadowOf(Looper.getMainLooper()).idle()
                rule.waitForIdle()
                return@repeat
            }
            var failure: Throwable? = null
            val done = CountDownLatch(1)
            shadow.executor!!.execute {
                try { analyzer.analyze(Frame(w, h, rgba, frameNo)) } catch (t: Throwable) { failure = t } finally { done.countDown() }
            }
            check(done.await(60, TimeUnit.SECONDS)) { "the analyzer did not return" }
            failure?.let { throw it }
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** One RGBA_8888 camera frame. */
    private class Frame(private val w: Int, private val h: Int, rgba: ByteArray, private val time: Long) : ImageProxy {
        private val pixels = ByteBuffer.wrap(rgba)
        private val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = w * 4
            override fun getPixelStride() = 4
            override fun getBuffer(): ByteBuffer = pixels
        }
        private var crop = Rect(0, 0, w, h)
        /**
         * Closing releases nothing, and the next frame comes regardless; CameraX holds back
         * further frames from the analyzer until it closes the one it has.
         */
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, w, h) }
        /**
         * Always RGBA_8888, whatever output format the ImageAnalysis was built with; CameraX
         * delivers YUV_420_888 unless RGBA_8888 is requested.
         */
        override fun getFormat() = PixelFormat.RGBA_8888
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(plane)
        override fun getImageInfo(): ImageInfo = ImmutableImageInfo.create(TagBundle.emptyBundle(), time * 33_000_000L, 90, Matrix(), 0)
        /**
         * Always null here, whereas a real camera frame wraps the media Image it came from.
         */
        override fun getImage(): Image? = null
    }
}

/** ProcessCameraProvider.getInstance (Kotlin callers reach it through the companion): a provider at once. */
@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion", isInAndroidSdk = false)
class ShadowCameraProviderCompanion {
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> {
        val impl = Class.forName("androidx.camera.lifecycle.LifecycleCameraProviderImpl")
        return Futures.immediateFuture(ProcessCameraProvider::class.java.getDeclaredConstructor(impl)
            .apply { isAccessible = true }.newInstance(impl.getDeclaredConstructor().newInstance()))
    }
}

/** Binding takes the use cases for [CameraStandIn]; there is one back camera. */
@Implements(ProcessCameraProvider::class, isInAndroidSdk = false)
class ShadowProcessCameraProvider {
    @Implementation
    fun unbindAll() { CameraStandIn.bound = null }

    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera? {
        CameraStandIn.bound = CameraStandIn.Binding(owner, selector, useCases.toList())
        return null
    }
}

/** Keeps the analyzer and its executor, which the camera hands each frame to. */
@Implements(ImageAnalysis::class, isInAndroidSdk = false)
class ShadowImageAnalysis {
    var executor: Executor? = null
    var analyzer: ImageAnalysis.Analyzer? = null

    @Implementation
    fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) {
        this.executor = executor
        this.analyzer = analyzer
    }

    @Implementation
    fun clearAnalyzer() { analyzer = null }
}
