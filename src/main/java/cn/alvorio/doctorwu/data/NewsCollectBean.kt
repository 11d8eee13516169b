package cn.alvorio.doctorwu.data

/**
 *  新闻收藏 类
**/
data class NewsCollectBean(
        val news_id: String,
        val news_title: String,
        val news_img: String?,
        val news_source: String?,
        val news_created: String?,
        val news_pagecount: String?,
        val favorite_id:String?,
        val favorite_key: String?,
        val user_id: String?,
        val family_id: String?)
