package cn.alvorio.doctorwu.ui.components

import android.graphics.Bitmap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Controller to request bitmap captures.
 * Use [capture] to emit a request with the desired [Bitmap.Config]; collectors of [captureRequests] receive it.
 */
class CaptureController {
    /**
     * One spare slot lets tryEmit return without suspending; a second pending request is dropped,
     * and a request with no collector is lost.
     */
    private val _captureRequests = MutableSharedFlow<Bitmap.Config>(extraBufferCapacity = 1)
    internal val captureRequests: SharedFlow<Bitmap.Config> = _captureRequests.asSharedFlow()

    fun capture(config: Bitmap.Config = Bitmap.Config.ARGB_8888) {
        _captureRequests.tryEmit(config)
    }
}
