package cn.alvorio.doctorwu.data

/**
 *  新闻内容页面  bean
 */

data class NewsContentBean(
        val news_id: String,
        val news_title: String,
        val news_content: String,
        val news_img: String?,
        val news_source: String?,
        val news_created: Int?,
        val news_pagecount: Int?,
        val news_zan: Int?,
        val news_order: Int?,
        val news_type_id: Int?,
        val news_status: Int?,
        val news_type: Int?,
        val news_video_url: String?,
        val news_url: String?,
        val news_live_url: String?,
        val news_live_date: String?,
        val favorite_id: Int?
)
