/*
 * App profile data; only user_mobile is mutable, and only app_name is non-null.
 */
package cn.alvorio.doctorwu.data

data class AppInfoBean(
        val avatar: String?,//头像
        val app_name: String,//名称
        val app_type: Int?,//身份
        val username: String?,//昵称
        var user_mobile: String?
)
