package cn.alvorio.doctorwu.ui.scan

/**
 * 显示页面上的view所依赖的数据
 */
data class ScanViewState(
    val hsvLabVals: MutableList<Array<FloatArray>>,
    var paperType: Int = 2,
    var paperPic: String = "",
    var recordId: Int = 0
)
