/*
 * Draws one news row in a lazy list and binds its click to a NewsItemOnClick for that bean; a null
 * bean draws nothing.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.data.NewsItemBean

@Composable
fun LazyItemScope.LearningLstItemContent(
    navCtrl: NavHostController, index: Int, bean: NewsItemBean?
) {
    bean?.let {
        newsItem(it, NewsItemOnClick(navCtrl, it))
    }

}
