/*
 * Draws the home screen's row of shortcut tiles. A list of ToolItem entries pairs a label, an icon
 * and a click action, and the row renders each entry as a tile through HomeToolBarItem. Three
 * tiles open WebActivity with a page address. The results tile first checks login state and goes
 * to the login route when no user is logged in. Every web launch builds its intent from
 * MainActivity.activityContext, so that context must be set before any tile is tapped.
 */
package cn.alvorio.doctorwu.ui.home

import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.h6
import cn.alvorio.doctorwu.ui.theme.quarterItemSize

@Composable
fun HomeToolBar(navCtrl: NavHostController, height: Float) {
    // The list is rebuilt on each recomposition, and its order is the left-to-right order of the
    // tiles.
    val items = listOf(
        ToolItem(
            R.string.projectDesc,
            R.drawable.main_project_desc,
            {
                val intent = Intent()
                intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                // The page address travels in the intent's action string rather than its data,
                // with the output of getUrlRequestParams appended directly after the path.
                intent.setAction("https://web.vendor.example/product/project-fourteen${AppUserUtil.getUrlRequestParams()}")
                MainActivity.activityContext.startActivity(intent)
            }
        ),
        ToolItem(
            R.string.tutorial,
            R.drawable.main_teach,
            {
                val intent = Intent()
                intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                intent.setAction("https://web.vendor.example/course-14${AppUserUtil.getUrlRequestParams()}")
                MainActivity.activityContext.startActivity(intent)
            }
        ),
        ToolItem(
            R.string.card,
            R.drawable.main_color_card,
            {
                val intent = Intent()
                intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                intent.setAction("https://web.vendor.example/colorimetric-card${AppUserUtil.getUrlRequestParams()}")
                MainActivity.activityContext.startActivity(intent)
            }
        ),
        ToolItem(
            R.string.result,
            R.drawable.main_check_result,
            {
                // A logged-out user gets the login route instead of the record list, so no web
                // page opens for them.
                if (!AppUserUtil.isLogged) {
                    RouteUtils.navTo(navCtrl, "login")
                } else {
                    val intent = Intent()
                    intent.setClass(MainActivity.activityContext, WebActivity::class.java)
                    // record_type=0 is joined with an ampersand straight after whatever
                    // getUrlRequestParams returns.
                    intent.setAction("https://web.vendor.example/urine-record/list${AppUserUtil.getUrlRequestParams()}&record_type=0")
                    MainActivity.activityContext.startActivity(intent)
                }
            }
        ),
    )
    // height arrives as a plain Float and becomes dp here. SpaceBetween pins the first and last
    // tiles to the edges and spreads any leftover width evenly between them.
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(height.dp)
        .background(AppTheme.colors.mainColor), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
        for (item in items) {
            HomeToolBarItem(item.name, item.img, item.click)
        }
    }
}

/**
 * Builds one tile of size quarterItemSize, with a 48dp-tall icon centred across the full width
 * above a bold label.
 */
@Composable
fun HomeToolBarItem(name: Int, @DrawableRes resId: Int, onClick: (()  -> Unit)? = null) {
    Box(modifier = Modifier
        .size(quarterItemSize)
        .clickable { onClick?.invoke() }
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            Image(painterResource(resId),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                alignment = Alignment.Center
            )
            // The label is padded by 3dp and centred horizontally under the icon, using the
            // theme's secondary text colour.
            Text(
                text = stringResource(name),
                modifier = Modifier
                    .padding(3.dp)
                    .align(Alignment.CenterHorizontally),
                color = AppTheme.colors.textSecondary,
                fontSize = h6,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
