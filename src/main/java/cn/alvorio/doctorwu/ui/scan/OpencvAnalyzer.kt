/*
 * Acts as a CameraX frame analyzer that hands each frame to native OpenCV code and republishes
 * what comes back. analyze copies the frame into a reused bitmap, rotates it and wraps it in
 * srcMat. It then passes the addresses of preallocated Mats to analyzeImage through one shared
 * OpencvArguments object. On success, processResult reads back the point and feature Mats that the
 * native side filled. Results reach observers through bitmapState, scanErrCodeState and
 * paperFlowData, and every Mat lives as long as the analyzer and is overwritten on each frame.
 */
package cn.alvorio.doctorwu.ui.scan

import android.graphics.Bitmap
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import org.opencv.android.Utils
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Point
import org.opencv.core.Scalar

class OpencvAnalyzer: ImageAnalysis.Analyzer {
    /**
     * Starts as a 10x10 placeholder until the first frame is published.
     */
    var bitmapState : MutableState<Bitmap> = mutableStateOf( Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888) )
    var scanErrCodeState : MutableState<Int> = mutableStateOf(0)
    var paperFlowData = MutableStateFlow<PaperData>(PaperData())
    /**
     * The 10-pixel placeholder height is what analyze checks to tell whether the strip image has
     * been fetched yet.
     */
    lateinit var bitmapPaper:Bitmap
    private var bitmapBuffer: Bitmap? = null
    private var imageRotationDegrees:Int = 0
    var startCount = 1

    private val srcMat = Mat()
    private val retMat = Mat()
    private val roiRotMat = Mat()
    private val XYMat = Mat()
    private val leftMat = Mat()
    private val rightMat = Mat()
    private val wbMat = Mat()
    private val paperMat = Mat()

    private val arguments = OpencvArguments()
    private lateinit var xyBuff:IntArray

    private val chk14HsvLabVs = Mat()
    private val chk14Results = Mat()

    private val positionPoint = ArrayList<Point>()

    init {
        bitmapPaper = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        // The 3 rows by 45 int columns hold the point count in row 0, column 0, and each point's x
        // and y in rows 1 and 2; xyBuff gets 135 ints to receive them.
        XYMat.create(3, 45, CvType.CV_32SC1)
        xyBuff = IntArray((XYMat.total()*XYMat.channels()).toInt())
        chk14HsvLabVs.create(ITEM_SIZE, COL_SIZE, CvType.CV_32FC1)
        chk14HsvLabVs.setTo(Scalar(0.0))
        chk14Results.create(2, COL_SIZE, CvType.CV_32FC1)
        chk14Results.setTo(Scalar(0.0))
    }
    override fun analyze(image: ImageProxy) {
        // Size and rotation come from the first frame only, so later frames are expected to keep
        // the same dimensions.
        if( bitmapBuffer == null ) {
            imageRotationDegrees = image.imageInfo.rotationDegrees
            bitmapBuffer = Bitmap.createBitmap(
                image.width, image.height, Bitmap.Config.ARGB_8888)
        }
        image.use {
            bitmapBuffer!!.copyPixelsFromBuffer(image.planes[0].buffer)
        }
        // 旋转90度
        val srcBitmap = bitmapBuffer!!.rotate90Degrees().copy(Bitmap.Config.ARGB_8888, true)
        // Convert the bitmap to Mat
        Utils.bitmapToMat(srcBitmap, srcMat)

        arguments.pSrcImgBuff = srcMat.nativeObjAddr
        arguments.roiX = 0
        // The region is a full-width band starting a tenth of the way down and a fifth of the
        // height tall, e.g. a height of 640 gives roiY 64 and roiH 128.
        arguments.roiY = srcMat.height()/10
        arguments.roiW = srcMat.width()
        arguments.roiH = srcMat.height()/5
        arguments.bDraw = 1
        arguments.paperType = 2
        arguments.pRetImgBuff = retMat.nativeObjAddr
        arguments.pRoiRotImgBuff = roiRotMat.nativeObjAddr
        arguments.pXYBuff = XYMat.nativeObjAddr
        arguments.pHsvLabBuff = chk14HsvLabVs.nativeObjAddr
        // Slot 3 is reset each frame because the native call leaves a status code there, which is
        // read back below.
        arguments.wbAvgRgb[0] = 0.0
        arguments.wbAvgRgb[1] = 0.0
        arguments.wbAvgRgb[2] = 0.0
        arguments.wbAvgRgb[3] = 0.0

        val ret = analyzeImage(arguments)
        if(ret == 0L) {
            Utils.matToBitmap(retMat, srcBitmap)
            processResult()
            // startCount begins at 1, so nine successful frames pass and the tenth fetches the
            // strip image, and only while bitmapPaper still has its placeholder height.
            if(startCount < 10) {
                startCount++
            } else {
                if( bitmapPaper.height == 10 ) {
                    // 从opencv中取回试纸条的图片
                    GetPaperImg(paperMat.nativeObjAddr)
                    bitmapPaper = Bitmap.createBitmap(paperMat.width(),
                        paperMat.height(),
                        Bitmap.Config.ARGB_8888)
                    Utils.matToBitmap(paperMat, bitmapPaper)
                }
            }
        }
        // This is read even when analyzeImage fails; codes of 5 or more leave the previous error
        // state unchanged.
        val errc = arguments.wbAvgRgb[3].toInt()
        if(errc < 5) {
            scanErrCodeState.value = errc
        }
        // Published every frame: annotated on success, otherwise the plain rotated frame.
        bitmapState.value = srcBitmap
    }
    private fun processResult() {
        XYMat.get(0, 0, xyBuff)
        val pointCount = xyBuff[0]
        // With 45 columns, point i has x at index 45+i and y at 90+i, e.g. i=2 reads indices 47
        // and 92.
        val size = XYMat.cols()
        val point1 = size * 1
        val point2 = size * 2
        positionPoint.clear()
        // pointCount must not exceed 45 or the reads run past xyBuff.
        for(i in 0 until pointCount) {
            val x = xyBuff[point1+i]
            val y = xyBuff[point2+i]
            positionPoint.add(Point(x.toDouble(), y.toDouble()))
        }

        // A 15 by 6 grid gives 90 floats in row-major order; chk14Results also has 6 columns, so
        // cell [2][3] comes from flat index 15.
        val cellCount = chk14HsvLabVs.rows()*chk14HsvLabVs.cols()
        val flatArray = FloatArray(cellCount)
        chk14HsvLabVs.get(0, 0, flatArray)
        val twoDimensionalArray = Array(ITEM_SIZE) { FloatArray(COL_SIZE) }
        val colSize = chk14Results.cols()
        for (i in 0 until ITEM_SIZE) {
            for (j in 0 until colSize) {
                twoDimensionalArray[i][j] = flatArray[i * colSize + j]
            }
        }
        //特征发布
        paperFlowData.update {
            // A fresh array is passed each time, and because PaperData compares by content, the
            // StateFlow emits only when some feature value changes.
            it.copy(twoDimensionalArray)
        }
    }
    /**
     * A JNI entry point; analyze treats a return of 0 as success.
     */
    external fun analyzeImage(
        args: OpencvArguments
    ): Long
    external fun GetPaperType():Int
    external fun GetPaperColor():Int
    external fun GetPaperImg(pAddr: Long)
    external fun detectShape(matAddress: Long): Boolean
    external fun detectShapeAndCropImage(matAddress: Long, matResult: Long): Boolean
}
