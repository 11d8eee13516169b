/*
 * Moves a page's full-screen video between two layouts. onShowCustomView stores the WebView's view
 * and callback, hides nonVideoLayout and fills videoLayout; onHideCustomView undoes those steps
 * and then tells the WebView through the stored callback. isVideoFullscreen keeps show and hide
 * paired, and the optional listener hears about each switch last.
 */
package cn.alvorio.doctorwu.ui.components.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen video: the custom view goes into videoLayout while nonVideoLayout is
 * hidden, and back again when the page leaves full screen.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /**
     * Called with true once the video fills videoLayout and with false once the page is back; with
     * no listener set, this step is skipped.
     */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private final VideoEnabledWebView webView;
    private boolean isVideoFullscreen;
    private View customView;
    private CustomViewCallback customViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
        this.webView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // While one view is showing, a second one is refused at once through its own callback, so
        // the current video stays.
        if (isVideoFullscreen) {
            callback.onCustomViewHidden();
            return;
        }
        isVideoFullscreen = true;
        customView = view;
        customViewCallback = callback;
        // INVISIBLE rather than GONE, so nonVideoLayout keeps its space while the video covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (!isVideoFullscreen) {
            return;
        }
        isVideoFullscreen = false;
        // This runs in the reverse order of show. The WebView gets onCustomViewHidden only after
        // its view has left videoLayout, and the fields are cleared so the next show starts fresh.
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(customView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        customView = null;
        customViewCallback = null;
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The view is handed to the WebView, so only one that sits in no layout yet can be used.
        if (loadingView != null && loadingView.getParent() == null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        // Returns WebChromeClient's default, which is null, when loadingView is absent or already
        // has a parent.
        return super.getVideoLoadingProgressView();
    }
}
