/*
 * Pairs a required kefu object with a mall object that may be null.
 */
package cn.alvorio.doctorwu.data

data class SettingBean(
        val kefu: Kefu,
        val mall: Mall?
)
