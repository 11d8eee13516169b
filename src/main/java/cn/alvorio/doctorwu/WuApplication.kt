/*
 * At startup, creates a WebView on a MutableContextWrapper and starts loading the information
 * page, exposes the application context statically, and initializes DataStoreUtils.
 */
package cn.alvorio.doctorwu

import android.app.Application
import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView
import cn.alvorio.doctorwu.util.DataStoreUtils
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class WuApplication : Hilt_WuApplication() {

    companion object {
        lateinit var CONTEXT: Context
    }

    /**
     * Holds the preloaded WebView for as long as the application object lives.
     */
    private var mWebView: WebView? = null

    override fun onCreate() {
        super.onCreate()
        // 用 MutableContextWrapper 包装上下文创建 WebView 实例并预加载页面
        mWebView = WebView(MutableContextWrapper(this))
        mWebView?.loadUrl("https://web.clinic.example/information")
        CONTEXT=this;
        DataStoreUtils.init(this);
    }

}
