package cn.alvorio.doctorwu.data

/**
 * @Package：cn.alvorio.doctorwu.data
 */
data class Mall(val ndf_status:String="1",val wsz_status:String="1",val wdf_status:String="1") {
}
