/*
 * Builds the About screen as a Compose column: a top bar with a back action, a scrolling list with
 * the app icon, the version name and two tappable rule links, and a faint manufacturer line pinned
 * to the bottom. Back navigation goes through the passed NavHostController and RouteUtils, and the
 * two links take their tap actions from PrivacyRuleClick and UserContractClick. A separate card
 * composable opens a store page in another app through an ACTION_VIEW intent.
 */
package cn.alvorio.doctorwu.ui.profile

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.BuildConfig
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.MiniTitle
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.safeSpace

/**
 * Content of the About screen. The body reads only navCtrl, which the top bar's back action passes
 * to RouteUtils.back; scaffoldState is taken but not read here.
 */
@Composable
fun AboutUs(navCtrl: NavHostController,scaffoldState: ScaffoldState) {

    val privacyRule = stringResource(R.string.PrivacyRule)
    val contractRule = stringResource(R.string.userContract)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
    ) {
        AppToolsBar(title = stringResource(R.string.aboutUs), onBack = { RouteUtils.back(navCtrl) })

        // This list has no weight, so the Column measures it first against the height left below
        // the toolbar. It takes only the height its four items need, up to that limit.
        LazyColumn(modifier = Modifier.background(AppTheme.colors.background)) {

            item {

                // app icon
                Image(
                    painter = painterResource(id = R.mipmap.icon_display),
                    modifier = Modifier
                        .padding(vertical = safeSpace * 3)
                        .fillMaxWidth(),
                    contentDescription = "icon",
                    contentScale = ContentScale.Fit
                )
            }

            // Puts "V " before the build's version name, so a version name of 1.2.0 shows as "V
            // 1.2.0".
            item {

                // version name
                MiniTitle(title = "V ".plus(BuildConfig.VERSION_NAME), style = "subtitle1")
            }

            // The clickable modifier follows fillMaxWidth, so the tap target spans the full screen
            // width, not just the text. The user contract item below repeats this layout.
            item {

                // privacyRule
                Text(
                    modifier = Modifier
                        .padding(top = safeSpace * 3, bottom = safeSpace * 2)
                        .fillMaxWidth()
                        .clickable(onClick = PrivacyRuleClick),
                    text = stringResource(R.string.PrivacyRule),
                    style = MaterialTheme.typography.subtitle2,
                    color = Color.Black.copy(alpha = 0.6f),
                    textAlign = TextAlign.Center,
                )
            }
            item {

                // user contract
                Text(
                    modifier = Modifier
                        .padding(top = safeSpace * 3, bottom = safeSpace * 2)
                        .fillMaxWidth()
                        .clickable(onClick = UserContractClick),
                    text = stringResource(R.string.userContract),
                    style = MaterialTheme.typography.subtitle2,
                    color = Color.Black.copy(alpha = 0.6f),
                    textAlign = TextAlign.Center,
                )
            }
        }

        // This spacer is the Column's only weighted child, so it takes all the height left after
        // the toolbar and the list whatever its 0.05 value is. That pushes the manufacturer row to
        // the bottom edge.
        Spacer(modifier = Modifier.weight(0.05f))

        Row() {

            // manufacturer
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = safeSpace*3),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                // The 0.15 alpha draws this line very faint, well below the 0.6 used for the rule
                // links.
                MiniTitle(title = "制造商：示例企业", color = Color.Black.copy(alpha = 0.15f))
            }
        }

    }
}

/**
 * The Card overload that takes onClick is marked experimental in Compose Material, which is why
 * this function opts in.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SpeedLanguagesAd() {
    // The context is read during composition because the click lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val ctx = LocalContext.current

    // A tap hands the store URI to whichever installed app handles ACTION_VIEW, which opens it in
    // its own activity.
    Card(
        modifier = Modifier.padding(16.dp),
        shape = RoundedCornerShape(16.dp),
        elevation = 8.dp,
        onClick = {
            ctx.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")
                )
            )
        }
    ) {

        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        }
    }
}
