package cn.alvorio.doctorwu.data

/**
 * Only id, title and type are non-null; page count and times stay strings, not numbers.
 */
data class NewsItemBean(
    val news_id: String, // 新闻 ID
    val news_title: String, // 新闻标题
    val news_img: String?, // 新闻图片地址
    val news_source: String?, // 新闻来源
    val news_created: String?, // 创建时间
    val news_pagecount: String?,
    val news_live_url: String?, // 直播资讯地址
    val news_video_url: String?, // 视频资讯地址
    val news_url: String?, // 文章资讯地址
    val news_type: String, // 资讯类型
    val news_live_starttime: String?, // 直播开始时间
    val news_live_endtime: String? // 直播结束时间
)
