/*
 * Shows a news type's name as a single bold line in the theme color at h5 size, cutting longer
 * names off with an ellipsis.
 */
package cn.alvorio.doctorwu.ui.learning

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

import cn.alvorio.doctorwu.data.NewsTypeBean
import cn.alvorio.doctorwu.ui.theme.h5
import cn.alvorio.doctorwu.ui.theme.themeColor

@Composable
fun NewsTypeTitle(bean: NewsTypeBean) {
    Text(
        text = bean.news_type_name,
        color = themeColor,
        fontSize = h5,
        fontWeight = FontWeight.Bold,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}
