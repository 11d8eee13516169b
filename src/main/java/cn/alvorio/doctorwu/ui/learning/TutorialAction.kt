/*
 * Opens the fixed tutorial course page in the in-app web view, with the given string as its title;
 * the URL is constant and carries no user token.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.data.WebData
import cn.alvorio.doctorwu.ui.route.RouteUtils

class TutorialAction(private val navCtrl: NavHostController, private val tutorial: String) : Function0<Unit> {
    override fun invoke() {
        RouteUtils.navTo(
            navCtrl, "web_view", WebData(tutorial, "https://www.clinic.example/course-14/tutorial")
        )
    }
}
