/*
 * Draws the screen shown after the splash by handing all of its content to WuScaffold.
 */
package cn.alvorio.doctorwu

import androidx.compose.runtime.Composable
import cn.alvorio.doctorwu.ui.WuScaffold

/**
 * 闪屏之后的主页面：底部导航和 NavHost 都在 WuScaffold 里
 */
@Composable
fun MainPage() {
    WuScaffold()
}
