package cn.alvorio.doctorwu.data

/**
 * 测量记录成员列表
 */
data class AccountDetailBean(
        val log_num: Int, //测量计数
        val family: AccountDetailFamily, //成员信息
        val bar_code_info: bar_code_info? //解析测量纸条码
)
