/*
 * Holds a composable lambda that draws a search hint.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import cn.alvorio.doctorwu.ui.theme.h7

object ContactPageLambdas {
    /**
     * The hint text is hard-coded rather than taken from a string resource, and is drawn in
     * onBackground at 0.95 alpha.
     */
    val lambda1: @Composable () -> Unit = {
        Text("输入姓名或电话搜索", color = MaterialTheme.colors.onBackground.copy(alpha = 0.95f),
            fontSize = h7, style = MaterialTheme.typography.body1)
    }
}
