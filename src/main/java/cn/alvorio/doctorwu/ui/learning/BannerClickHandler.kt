/*
 * Decides where a banner tap leads. It gets the banner's redirect, title and type code. A
 * logged-out user is always sent to the login route. Otherwise the type picks one of four targets:
 * the store activity, the goods detail activity, or the web view route, each carrying the title
 * and a URL with the user token added.
 */
package cn.alvorio.doctorwu.ui.learning

import android.content.Intent
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.store.GoodsDetailActivity
import cn.alvorio.doctorwu.store.StoreActivity
import cn.alvorio.doctorwu.ui.route.RouteUtils

class BannerClickHandler(private val scope: LazyItemScope, private val navCtrl: NavHostController) : Function3<String, String, Int, Unit> {
    override fun invoke(redirect: String, title: String, type: Int) {
        // The login check comes first, so no banner type is acted on until the login state is
        // true.
        if (!AppUserUtil.isLoginState.value) {
            RouteUtils.navTo(navCtrl, "login")
        } else {
            // A type other than 1 to 4 does nothing.
            when (type) {
                1 -> {
                    val intent = Intent()
                    intent.setClass(MainActivity.activityContext, StoreActivity::class.java)
                    intent.putExtra("title", title)
                    // The token is added with "&", so redirect must already hold a query string;
                    // for example "…/shop?id=5" becomes "…/shop?id=5&token=…&platform=3". The URL
                    // goes to the activity as the intent action, not as an extra.
                    intent.action = "$redirect&token=${AppUserUtil.usertoken}&platform=3"
                    MainActivity.activityContext.startActivity(intent)
                }

                2 -> {
                    val intent = Intent()
                    intent.setClass(MainActivity.activityContext, GoodsDetailActivity::class.java)
                    intent.putExtra("title", title)
                    // For type 2, redirect is a goods id rather than a URL, and it is placed into
                    // a fixed shop address.
                    intent.action = "https://portal.clinic.example/shop/site/banner?goods_id=$redirect&token=${AppUserUtil.usertoken}&platform=3"
                    MainActivity.activityContext.startActivity(intent)
                }

                3 -> {
                    RouteUtils.navTo(
                        navCtrl, "web_view", WebData(title, "$redirect&token=${AppUserUtil.usertoken}")
                    )
                }

                // Type 4 differs from type 3 only in also adding the user's mobile number; if
                // selfState holds no user, the template writes the text "null".
                4 -> {

                    RouteUtils.navTo(
                        navCtrl, "web_view", WebData(title, "$redirect&token=${AppUserUtil.usertoken}&mobile=${AppUserUtil.selfState.value?.user_mobile}")
                    )

                }
            }
        }

    }
}
