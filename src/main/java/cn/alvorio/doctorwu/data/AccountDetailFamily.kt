package cn.alvorio.doctorwu.data

//家庭成员信息
data class AccountDetailFamily(
        val family_name: String?, //姓名
        val family_headimgurl: String?, //头像
        val family_mobile: String?, //手机
        val app_user_id: Int?,
        val family_sex: String?, //性别
        val family_birth: String?,
        val family_created: String?,
        val family_id: Int? //家庭成员id

)
