/*
 * Builds a two-column grid of tappable home-screen cards, each showing a ModItem's icon and label
 * and running its click action. The online service card opens WebActivity on a question page. If
 * AppUserUtil has no kefu URL yet, it instead sets a flag that makes a LaunchedEffect call
 * getSettingConfig and then clear the flag. The result card sends logged-out users to the "login"
 * route and logged-in users to the record list page in WebActivity.
 */
package cn.alvorio.doctorwu.ui.home

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.MainActivityModel
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.h6
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow
import cn.alvorio.doctorwu.ui.theme.veryHighElevation

@Composable
fun HomeModBar(navCtrl: NavHostController, mainActivityModel: MainActivityModel) {
    // This flag is the key of the LaunchedEffect below. remember keeps it across recompositions,
    // so a tap's request lasts until the effect runs.
    val needGetKefu = remember {
        mutableStateOf(false)
    }
    // Reload the settings when the customer service URL is still missing
    LaunchedEffect(needGetKefu.value) {
        // The effect runs again on every key change, including the reset to false. This check
        // keeps that rerun idle. For example, a tap sets true, the effect loads the config and
        // sets false, and the rerun sees false and does nothing.
        if (needGetKefu.value) {
            mainActivityModel.getSettingConfig()
            // Without the reset the key would stay true, and later taps would not restart the
            // effect.
            needGetKefu.value = false
        }
    }

    // The list is rebuilt on each recomposition. Its order is the grid order, filled left to right
    // and then down, so these two items share the first row.
    val modItemList = listOf(
        ModItem(R.string.onlineService, R.drawable.main_kefu, {
            // An empty URL means the settings have not supplied it yet. This tap only asks for a
            // reload, so the user must tap again to open the page.
            if (AppUserUtil.kefu.wdfurl.isEmpty()) {
                needGetKefu.value = true
            } else {
                val intent = Intent()
                // The intent is started from the activity context held on MainActivity, not from a
                // composition-local context.
                intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                // The page address travels in the intent's action string, with
                // AppUserUtil.getUrlRequestParams appended after the base URL.
                intent.action = "https://web.app.example/question" + AppUserUtil.getUrlRequestParams()
                MainActivity.activityContext.startActivity(intent)
            }
        }),

        ModItem(R.string.result, R.drawable.main_question, {
            // Logged-out users are routed to login through navCtrl instead of opening the records
            // page.
            if (!AppUserUtil.isLogged)
                RouteUtils.navTo(navCtrl, "login")
            else {
                val intent = Intent()
                intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                intent.action =
                    "https://web.app.example/urine-record/list" + AppUserUtil.getUrlRequestParams() + "&record_type=0"
                MainActivity.activityContext.startActivity(intent)
            }
        })
    )

    // The grid always has two columns, whatever the screen width. The safeSpace top padding
    // separates it from the content above.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier
            .fillMaxSize()
            .padding(top = safeSpace),
        contentPadding = PaddingValues(5.dp),
        verticalArrangement = Arrangement.Top
    ) {
        items(items = modItemList) { modItem ->
            MatchGridItem(modItem)
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MatchGridItem(item: ModItem) {
    // This onClick overload of the Material Surface needs the experimental opt-in. The whole card
    // is the tap target.
    Surface(
        onClick = item.click,
        modifier = Modifier
            .padding(horizontal = safeSpace)
            .shadow(
                elevation = veryHighElevation,
                shape = RoundedCornerShape(12.dp),
                ambientColor = shadow.copy(alpha = 0.2f),
                spotColor = shadow.copy(alpha = 0.2f)
            )
            .defaultMinSize(minHeight = 120.dp),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(5.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(item.img),
                contentDescription = "",
                modifier = Modifier
                    .size(68.dp)
                    .padding(2.dp),
                alignment = Alignment.Center,
            )
            // The label is read from the string resource on each composition, so it follows the
            // current locale.
            Text(
                text = stringResource(id = item.name),
                color = Color.Black.copy(alpha = 0.6f),
                fontSize = h6,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
    }
}
