/*
 * Wires the WebView inside an existing FrameLayout to its settings, a progress display and load
 * callbacks, without creating any views itself. initSettings must run once, after the layout has
 * its children. It keeps the WebView it finds for onDestroy. onDestroy stops loading, detaches and
 * destroys that WebView, then drops the reference.
 */
package cn.alvorio.doctorwu.ui.components

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * Drives the WebView and ProgressBar that [frameLayout] holds (the WebView first): loads the url
 * [url], or the html [loadHtmlString] when the url is empty, shows the progress while a page
 * loads, and reports false when a page starts and true when it has finished to [onLoadFinished].
 */
class WebViewCtrl(
    private val frameLayout: FrameLayout,
    private val url: String,
    private val loadHtmlString: String,
    private val onLoadFinished: (Boolean) -> Unit
) {
    private var web: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun initSettings() {
        // Does nothing, not even a callback, when child 0 is missing or is not a WebView. In that
        // case web stays null and onDestroy has nothing to do.
        val web = frameLayout.getChildAt(0) as? WebView ?: return
        // The progress bar is optional; when child 1 is absent, every progressBar call below is
        // skipped by the safe call.
        val progressBar = frameLayout.getChildAt(1) as? ProgressBar
        this.web = web
        web.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // Wide viewport together with overview mode lays a page out at its own viewport width
            // and zooms out so it fits the screen.
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        web.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar?.visibility = View.VISIBLE
                // Fires on every page start, not only the first, so onLoadFinished can go false
                // and true several times during one visit.
                onLoadFinished(false)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar?.visibility = View.GONE
                onLoadFinished(true)
            }
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // newProgress runs from 0 to 100, which matches a ProgressBar's default max of
                // 100.
                progressBar?.progress = newProgress
            }
        }
        // A non-empty url wins. The html string is used only when url is empty, and it is loaded
        // with no base url.
        if (url.isNotEmpty()) {
            web.loadUrl(url)
        } else {
            web.loadDataWithBaseURL(null, loadHtmlString, "text/html", "utf-8", null)
        }
    }

    fun onDestroy() {
        // Removed from the FrameLayout before destroy, so the view tree no longer holds the
        // destroyed WebView. A second onDestroy call does nothing because web is null by then.
        web?.apply {
            stopLoading()
            (parent as? FrameLayout)?.removeView(this)
            destroy()
        }
        web = null
    }
}
