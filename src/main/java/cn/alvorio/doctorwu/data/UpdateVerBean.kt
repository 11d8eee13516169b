/*
 * Describes an app version update; only the URL, status and xsapp number have no defaults.
 */
package cn.alvorio.doctorwu.data

data class UpdateVerBean(
        // 非强制更新需要比对更新的版本号
        val version_number: Int = 0,
        val version_must: Int = 0,
        val version_verify: Int = 0,
        val version_url: String,
        val version_status: Int,
        val version_xsapp_number: String
)
