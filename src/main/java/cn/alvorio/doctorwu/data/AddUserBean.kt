/*
 * Wraps one MemberBean as its family property, nothing else.
 */
package cn.alvorio.doctorwu.data

data class AddUserBean(
        val family: MemberBean
)
