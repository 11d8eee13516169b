/*
 * Renders the screen shown after scan practice. It has a toolbar whose back action steps up
 * through RouteUtils.back, a fixed message and a button that starts another scan. Everything sits
 * in one full-screen column on the theme's main color, stacked from the top and aligned to the
 * start.
 */
package cn.alvorio.doctorwu.ui.scan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.route.RouteName
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.newsItemheight

@Composable
fun LearningResultPage(navCtrl: NavHostController, scaffoldState: ScaffoldState) {
  Column(
    Modifier
      .fillMaxSize()
      .background(AppTheme.colors.mainColor),
    Arrangement.Top,
    Alignment.Start
  ) {
    AppToolsBar(
      title = "扫描练习",
      onBack = {
        RouteUtils.back(navCtrl)
      }
    )
    // The text fills the width and is then wrapped to its content size at the center, which
    // centers it horizontally. A maxLines of 100 lets a long message wrap instead of being cut
    // off.
    Text(
      modifier = Modifier.fillMaxWidth()
        .wrapContentSize(Alignment.Center)
        .padding(10.dp),
      text = "少侠，恭喜你学会了绝世武功，从此以后，你可以独步武林了。",
      fontSize = 24.sp,
      color = Color.Green,
      maxLines = 100
    )
    // Fixed gap between the message and the button.
    Spacer(modifier = Modifier.height(100.dp))
    PrimaryButton(
      text = "再练习一次",
      modifier = Modifier
        .padding(horizontal = largeSpace, vertical = safeSpace)
        .height(newsItemheight)
        .fillMaxWidth()
    ) {
      // Replace this page with a fresh scan session
      navCtrl.popBackStack()
      // This runs after the pop, so going back from the new scan screen skips this result page.
      RouteUtils.navTo(navCtrl, RouteName.SCAN)
    }
  }
}
