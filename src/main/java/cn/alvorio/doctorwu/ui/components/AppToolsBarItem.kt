package cn.alvorio.doctorwu.ui.components

import androidx.compose.ui.text.font.FontWeight

/**
 * item信息
 */
data class AppToolsBarItem(
    val content:Any? = null, //String或其他Composable
    val textFontWeight: FontWeight? =null,
    val click: (() -> Unit)? = null
)
