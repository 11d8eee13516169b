/*
 * Records a composable's drawing into a GraphicsLayer and turns it into a bitmap on request.
 * rememberCaptureController keeps one CaptureController across recompositions. For each config the
 * controller emits on captureRequests, Capturable copies the layer's latest recording into a
 * bitmap of that config. It then reports either the bitmap or the thrown error through onCaptured.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer

/**
 * remember keeps the same controller across recompositions. This matters because Capturable's
 * LaunchedEffect is keyed on it, and a new controller would restart the collection.
 */
@Composable
fun rememberCaptureController(): CaptureController = remember { CaptureController() }

/**
 * Shows [content] and, for each [CaptureController.capture] request, hands a bitmap of what it
 * drew, in the requested config, to [onCaptured] (or the error that prevented it).
 */
@Composable
fun Capturable(
    controller: CaptureController,
    modifier: Modifier = Modifier,
    onCaptured: (ImageBitmap?, Throwable?) -> Unit,
    content: @Composable () -> Unit
) {
    val graphicsLayer = rememberGraphicsLayer()
    // rememberUpdatedState lets the running collector call the newest onCaptured without
    // restarting the LaunchedEffect when the lambda changes.
    val latestOnCaptured by rememberUpdatedState(onCaptured)
    // Keyed on controller, so requests are collected for as long as this composable stays in the
    // composition with the same controller.
    LaunchedEffect(controller) {
        controller.captureRequests.collect { config ->
            try {
                // toImageBitmap snapshots whatever the layer last recorded. copy(config, false)
                // then gives an immutable bitmap in the requested config.
                val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap().copy(config, false)
                latestOnCaptured(bitmap.asImageBitmap(), null)
            } catch (e: Throwable) {
                latestOnCaptured(null, e)
            }
        }
    }
    Box(
        modifier = modifier.drawWithContent {
            // Every draw records the content into the layer and then draws that layer, so the
            // screen and the capture come from one recording.
            graphicsLayer.record { this@drawWithContent.drawContent() }
            drawLayer(graphicsLayer)
        }
    ) {
        content()
    }
}
