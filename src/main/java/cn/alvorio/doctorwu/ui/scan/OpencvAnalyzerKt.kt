/*
 * Rotates bitmaps a quarter turn clockwise using one shared matrix and fixes the feature grid at
 * 15 by 6.
 */
@file:JvmName("OpencvAnalyzerKt")

package cn.alvorio.doctorwu.ui.scan

import android.graphics.Bitmap
import android.graphics.Matrix

private var rotationMatrix = Matrix().apply {
    this.postRotate(90F)
}
fun Bitmap.rotate90Degrees(): Bitmap {
    return Bitmap.createBitmap(
        this,
        0,
        0,
        this.width,
        this.height,
        rotationMatrix,
        true)
}
const val ITEM_SIZE = 15
const val COL_SIZE = 6
