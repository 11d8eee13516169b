package cn.alvorio.doctorwu.data

/**
 * Description: 扫码获取到的用户基本信息
 */
data class ScanBarUserInfo(
        // 尿道宝用户id
        val app_user_id: Int?,
        // 中心id
        val user_id: Int,
        // 家庭成员id
        val family_id: Int,
        // 成员姓名
        val family_name: String?,
        // 成员头像，例如：/uploads/default.jpg
        val family_headimgurl: String?,
        // 手机号码
        val family_mobile: String?,
        // 性别 1男 0女
        val family_sex: Int?,
        // 成员生日
        val family_birth: String?,
        // 体重
        val family_weight: String?,
        // 身高
        val family_height: String?,
        // 创建时间
        val family_created: String?
)
