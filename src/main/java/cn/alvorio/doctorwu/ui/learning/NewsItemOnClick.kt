/*
 * Opens a news item in the in-app web view with collect and share buttons on the right. It passes
 * the item's id, type, image, source and creation time so that the page can act on that item.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.data.NewsItemBean
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.ui.route.RouteUtils

class NewsItemOnClick(private val navCtrl: NavHostController, private val item: NewsItemBean) : Function0<Unit> {
    override fun invoke() {
        RouteUtils.navTo(
            navCtrl, "web_view", WebData(
                item.news_title,
                when (item.news_type) {
                    "2" -> item.news_live_url
                    "1" -> item.news_video_url
                    else -> item.news_url
                },
                item.news_source,
                item.news_created,
                news_img = item.news_img, itemId = item.news_id, itemType = item.news_type, right_collect = true, right_share = true,
            )
        )
    }
}
