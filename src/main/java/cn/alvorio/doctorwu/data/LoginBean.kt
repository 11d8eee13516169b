/*
 * Only self and family_id are non-null; family, self and family_headimgurl can be reassigned.
 */
package cn.alvorio.doctorwu.data

data class LoginBean(val app_type: Int?,
                     val app_name: String?, var family: ArrayList<MemberBean>?, var self: MySelf,
                     val family_id: Int,var family_headimgurl: String?)
