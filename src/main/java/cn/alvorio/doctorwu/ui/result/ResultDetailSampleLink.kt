/*
 * Shows a tappable row whose click handler is an ExplainNavAction built from navCtrl and
 * viewModel, which are passed on to that action rather than used here. The Text is the row's only
 * child, centred both ways.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.h6

/**
 * Lazy-list item that shows a single centred, underlined link to the sample.
 */
@Composable
internal fun ResultDetailSampleLink(
    navCtrl: NavHostController,
    viewModel: ResultDetailViewModel,
) {
    // Full width and 48dp tall, so the whole row takes the tap, not only the label.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .clickable(onClick = ExplainNavAction(navCtrl, viewModel)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The " >" suffix is added in code after the localized string; the underline comes from
        // style, while the other settings are passed directly.
        Text(
            text = stringResource(R.string.sample) + " >",
            color = AppTheme.colors.textSecondary,
            fontSize = h6,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            style = TextStyle(textDecoration = TextDecoration.Underline)
        )
    }
}
