package cn.alvorio.doctorwu.data

/**
 * Order is a nullable string, so sorting it as text puts "10" before "9".
 */
data class NewsTypeBean(
    val news_type_id: String, // 资讯类型 ID
    val news_type_name: String, // 资讯类型名称
    val news_type_order: String?, // 排序
    val news_type_status: String?, // 资讯类型状态
    val created_at: String?, // 创建时间
    val platform: String?, // 应用平台
    val news_verify: String? // 审核状态
)
