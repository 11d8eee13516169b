/*
 * Holds one result record as an immutable data class, so equals, hashCode, toString and copy cover
 * all thirty-one constructor properties.
 */
package cn.alvorio.doctorwu.data

/**
 * Every property is a nullable String, even counts, ids and flags such as is_delete, so callers
 * must null-check and parse values before arithmetic or comparison.
 */
data class ResultRecordListItemBean(
        val record_id:String?,
        val user_id:String?,
        val family_id:String?,
        val record_addtime:String?,
        val record_status:String?,
        val record_scord:String?,
        val group_value:String?,
        val group_value_all:String?,
        val category_value:String?,
        val false_count:String?,
        val null_count:String?,
        val true_count:String?,
        val result_id:String?,
        val open_app_id:String?,
        val type:String?,
        val paper_id:String?,
        val is_delete:String?,
        val record_type:String?,
        val is_self_check:String?,
        val bar_code_info_id:String?,
        val project_id:String?,
        val project_name:String?,
        val project_desc:String?,
        val project_icon:String?,
        val project_order:String?,
        val project_show:String?,
        val record_addtime_format:String?,
        val falsename:String?,
        val noname:String?,
        val falseval:String?,
        val nocount:String?
)
