package cn.alvorio.doctorwu.ui.learning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.data.NewsItemBean

class LearningLstItemContent(private val navCtrl: NavHostController) : Function3<LazyItemScope, Int, NewsItemBean?, Unit> {
    @Composable
    override fun invoke(
        scope: LazyItemScope, index: Int, bean: NewsItemBean?
    ) {
        bean?.let {
            newsItem(it, NewsItemOnClick(navCtrl, it))
        }

    }
}
