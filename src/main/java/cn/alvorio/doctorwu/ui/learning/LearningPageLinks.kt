/*
 * Lays out four image tiles in two rows inside a lazy list item, each tap leading to an action
 * built from the controller and one of the four string arguments. Each row's first tile is half of
 * ScreenUtil.width_DP wide, the second fills what the row has left, and all four share a height of
 * 7/18 of that half width.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.util.ScreenUtil

/**
 * Declared on LazyItemScope so it can only be called from lazy list item content; the two rows are
 * emitted as siblings with no wrapping column, so their placement is left to that item.
 */
@Composable
fun LazyItemScope.LearningPageLinks(
    navCtrl: NavHostController,
    hearthyQA: String,
    tutorial: String,
    hearthySheets: String,
    hearthyBaodian: String,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // With width_DP at 360 this tile is 180 by 70 dp; the padding comes after the size, so
        // FillBounds stretches the drawable into 176 by 66 dp without keeping its aspect ratio.
        Image(
            painter = painterResource(id = R.drawable.school_healthy),
            contentDescription = "",
            modifier = Modifier
                .width((ScreenUtil.width_DP * 0.5f).dp)
                .height((ScreenUtil.width_DP * 0.5f * 7f / 18f).dp)
                .padding(2.dp)
                .clickable {
                    // The action is built from navCtrl and hearthyQA on every tap and invoked
                    // straight away by the trailing call.
                    HearthyQAAction(navCtrl, hearthyQA)()
                },
            contentScale = ContentScale.FillBounds
        )
        Image(
            painter = painterResource(id = R.drawable.school_learn),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height((ScreenUtil.width_DP * 0.5f * 7f / 18f).dp)
                .padding(2.dp)
                .clickable {
                    TutorialAction(navCtrl, tutorial)()
                },
            contentScale = ContentScale.FillBounds
        )
    }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(id = R.drawable.school_questionnaire),
            contentDescription = "",
            modifier = Modifier
                .width((ScreenUtil.width_DP * 0.5f).dp)
                .height((ScreenUtil.width_DP * 0.5f * 7f / 18f).dp)
                .padding(2.dp)
                .clickable {
                    HearthySheetsAction(navCtrl, hearthySheets)()
                },
            contentScale = ContentScale.FillBounds
        )
        Image(
            painter = painterResource(id = R.drawable.school_book),
            contentDescription = "",
            modifier = Modifier
                .fillMaxWidth()
                .height((ScreenUtil.width_DP * 0.5f * 7f / 18f).dp)
                .padding(2.dp)
                .clickable {
                    HearthyBaodianAction(navCtrl, hearthyBaodian)()
                },
            contentScale = ContentScale.FillBounds
        )
    }
}
