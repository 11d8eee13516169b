/*
 * Fills a lazy column with one clickable row per article, each followed by a thin divider. An
 * instance is passed as the content of a LazyColumn and captures the list and the nav controller.
 * Tapping a row navigates to the web_view route with a WebData that carries the article title and
 * value_id.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.data.catezixunItem
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.white4

internal class ResultListContent(
    private val lst:List<catezixunItem>,
    private val navCtrl:NavHostController,
) :
    (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // With no keys given, rows are identified by position, and their content type comes from
        // NullContentType wrapped around the list. Because count is lst.size, every index passed
        // to itemContent stays within lst.
        lazyColumn.items(
            count = lst.size,
            key = null,
            contentType = ContentTypeAt(
                contentType = NullContentType,
                items = lst,
            )
            ,
            itemContent = {
                    index->
                    val item = lst[index]
                    recommendItem(item = item, onClick = {
                        RouteUtils.navTo(
                            navCtrl = navCtrl,
                            route = "web_view",
                            arg = WebData(item.article_title,null,null,null,null,item.value_id,"0")
                        )
                    })
                Divider(
                    modifier = Modifier
                        .fillMaxWidth() // fill the max width
                        .height(1.dp) // height of divider
                        .padding(horizontal = 10.dp), // padding to left and right
                    color = white4
                )
            }
        )
    }
}
