/*
 * Opens a collected news item on the "web_view" route: invoking the object passes the stored title
 * and id to RouteUtils.navTo inside WebData, with item type "0".
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.data.NewsCollectBean
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.ui.route.RouteUtils

internal class MyCollectOpenNews(
    private val navCtrl:NavHostController,
    private val item:NewsCollectBean
):()->Unit {
    override fun invoke() {
        // These blocks always run, because they use plain let rather than ?.let, so they only name
        // the title and id.
        item.news_title.let { title->
            item.news_id.let {id->
                RouteUtils.navTo(
                    navCtrl,
                    "web_view",
                    WebData(
                        title,
                        null,
                        itemId = id,
                        itemType = "0"
                    )
                )
            }
        }
    }
}
