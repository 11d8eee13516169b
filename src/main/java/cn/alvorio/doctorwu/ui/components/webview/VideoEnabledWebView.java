/*
 * A WebView with no added behaviour; its three constructors forward to WebView so it can be built
 * in code or inflated from a layout, which uses the two-argument one.
 */
package cn.alvorio.doctorwu.ui.components.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView declared in activity_web; VideoEnabledWebChromeClient shows its full-screen videos.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
