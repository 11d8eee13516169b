/*
 * Shows the banner carousel as one lazy list item and sends its taps to a BannerClickHandler built
 * from this item scope and the nav controller.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.data.BannerItemBean
import cn.alvorio.doctorwu.ui.components.Banner

@Composable
fun LazyItemScope.BannerItemContent(bannerList: SnapshotStateList<BannerItemBean>, navCtrl: NavHostController) {
    // Nothing is drawn while the list is empty; because it is a snapshot list, the item recomposes
    // when banners arrive.
    if (bannerList.isNotEmpty()) {
        //使用banner组件显示广告内容图
        Banner(list = bannerList, onClick = BannerClickHandler(this, navCtrl))
    }

}
