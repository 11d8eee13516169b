/*
 * Carries the ROI, flags and native Mat addresses that analyzeImage takes in a single call;
 * wbAvgRgb also receives a status value back in slot 3.
 */
package cn.alvorio.doctorwu.ui.scan

data class OpencvArguments(
    var pSrcImgBuff : Long = 0,
    var pRetImgBuff : Long = 0,
    var pRoiRotImgBuff : Long = 0,
    var pXYBuff : Long = 0,
    var roiX:Int = 0,
    var roiY:Int = 0,
    var roiW:Int = 0,
    var roiH:Int = 0,
    var bDraw:Int = 1,
    var paperType:Int = 0,
    var wbAvgRgb:DoubleArray = DoubleArray(4),
    var pHsvLabBuff : Long = 0
) {
    /**
     * Overridden because the generated data-class equality would compare wbAvgRgb by reference;
     * here the array contents are compared element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OpencvArguments

        if (pSrcImgBuff != other.pSrcImgBuff) return false
        if (pRetImgBuff != other.pRetImgBuff) return false
        if (pXYBuff != other.pXYBuff) return false
        if (roiX != other.roiX) return false
        if (roiY != other.roiY) return false
        if (roiW != other.roiW) return false
        if (roiH != other.roiH) return false
        if (bDraw != other.bDraw) return false
        if (paperType != other.paperType) return false
        if (!wbAvgRgb.contentEquals(other.wbAvgRgb)) return false

        return true
    }

    /**
     * Chains fields with the usual multiply-by-31 scheme and hashes wbAvgRgb by content, so equal
     * argument sets agree with equals.
     */
    override fun hashCode(): Int {
        var result = pSrcImgBuff.hashCode()
        result = 31 * result + pRetImgBuff.hashCode()
        result = 31 * result + pXYBuff.hashCode()
        result = 31 * result + roiX
        result = 31 * result + roiY
        result = 31 * result + roiW
        result = 31 * result + roiH
        result = 31 * result + bDraw
        result = 31 * result + paperType
        result = 31 * result + wbAvgRgb.contentHashCode()
        return result
    }
}
