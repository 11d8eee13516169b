package cn.alvorio.doctorwu.data

/**
 * 账号管理详情
 */
data class AccountDetailsBean(
        val log_num: Int?,
        var family: MemberBean,
        val bar_code_info: bar_code_info? //解析测量纸条码
)
