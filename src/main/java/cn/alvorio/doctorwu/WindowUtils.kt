/*
 * Keeps one window, captured by Init, and toggles its system bars. hideSystemUI draws the content
 * behind the bars with a transparent status bar and hides the navigation bars until the user
 * swipes. showSystemUI fits the content to the insets again and shows all system bars. Both do
 * nothing until Init has run.
 */
package cn.alvorio.doctorwu

import android.app.Activity
import android.graphics.Color
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object WindowUtils {

    /**
     * Each Init call replaces this, so it points at the window of the last activity passed in.
     */
    var window: Window? = null

    fun Init(activity: Activity){
        window = activity.window
    }

    // 隐藏导航栏
    fun hideSystemUI() {
        window?.let { win ->
            // 1. 启用沉浸式模式
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            WindowCompat.setDecorFitsSystemWindows(win, false)

            win.statusBarColor = Color.TRANSPARENT

            // 2. 获取控制器
            val controller = WindowInsetsControllerCompat(win, win.decorView)

            // 3. 隐藏导航栏，并设置为 "滑动显示"
            controller.hide(WindowInsetsCompat.Type.navigationBars())
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    // 恢复系统UI
    fun showSystemUI() {
        window?.let { win ->
            // 1. 禁用沉浸式模式，系统窗口将由系统自动调整以适应状态栏和导航栏
            WindowCompat.setDecorFitsSystemWindows(win, true)

            // 2. 获取控制器
            val controller = WindowInsetsControllerCompat(win, win.decorView)

            // 3. 显示系统栏
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }

}
