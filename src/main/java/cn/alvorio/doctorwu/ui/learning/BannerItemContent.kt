package cn.alvorio.doctorwu.ui.learning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.data.BannerItemBean
import cn.alvorio.doctorwu.ui.components.Banner
import kotlin.jvm.internal.Ref

class BannerItemContent(private val bannerList: Ref.ObjectRef<SnapshotStateList<BannerItemBean>>, private val navCtrl: NavHostController) :
    Function1<LazyItemScope, Unit> {
    @Composable
    override fun invoke(item: LazyItemScope) {
        if (bannerList.element.isNotEmpty()) {
            //使用banner组件显示广告内容图
            Banner(urls = bannerList.element, clickHandler = BannerClickHandler(item, navCtrl))
        }

    }
}
