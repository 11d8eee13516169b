package cn.alvorio.doctorwu.data

/**
 * All three fields are required Ints with no defaults.
 */
data class AddRecordBean(
        val record_id: Int,//测量记录id
        val project_id: Int,//项目id
        val created: Int//时间戳
)
