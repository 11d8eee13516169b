/*
 * Holds two fixed rows for the result list as composable lambdas with a LazyItemScope receiver, so
 * each can be handed to a lazy list as item content without declaring a new function. Because they
 * are vals, the same lambda instance is reused wherever they are placed. Both take their labels
 * from string resources, so the text follows the app's locale resources.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.h8

/**
 * Header row with a fixed height of 40dp. Alignment.Top keeps the four titles level at the row's
 * top edge, and the 1dp horizontal padding insets the cells slightly.
 */
internal val resultTableHeader: (@Composable (LazyItemScope.() -> Unit)) = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(horizontal = 1.dp)
            .clickable { },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // result table header
        ResultHeadCell(stringResource(R.string.resultName), width = 3)
        ResultHeadCell(stringResource(R.string.resultUnit), width = 2)
        ResultHeadCell(stringResource(R.string.result), width = 2)
        ResultHeadCell(stringResource(R.string.resultRange), width = 3)
    }
}

internal val resultMemoRow: (@Composable (LazyItemScope.() -> Unit)) = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Light grey, centred memo note placed in a 48dp row. The h8 font size comes from the app
        // theme.
        Text(
            text = stringResource(R.string.resultMemo),
            color = Color.LightGray,
            fontSize = h8,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Medium
        )
    }
}
