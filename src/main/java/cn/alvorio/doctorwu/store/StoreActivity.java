/*
 * Hosts a web page. onCreate inflates the layout that getLayoutId names, sets the title, enables
 * JavaScript and DOM storage, installs the link handler and loads the page. Links inside the page
 * open in the same WebView. The back key walks the WebView's history before it leaves the
 * activity, and onDestroy releases the WebView.
 */
package cn.alvorio.doctorwu.store;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import cn.alvorio.doctorwu.R;

/**
 * The shop: loads the url given as the intent's action in a WebView, with the "title" extra as the
 * screen's title.
 */
public class StoreActivity extends AppCompatActivity {
    WebView webView;

    /**
     * Overridden by GoodsDetailActivity. Any layout returned here needs a WebView with id
     * mTencentWebView, or the settings calls in onCreate hit a null view.
     */
    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        String title = getIntent().getStringExtra("title");
        setTitle(title != null ? title : getString(R.string.shop));
        webView = findViewById(R.id.mTencentWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A url containing tel: is handed to another app with ACTION_VIEW, using a tel uri
                // built from the text after the url's last slash. Every other url loads in this
                // same WebView.
                if (url.contains("tel:")) {
                    String tel = "tel:" + url.substring(url.lastIndexOf("/") + 1);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tel)));
                } else
                    view.loadUrl(url);
                // Returning true in both branches tells the WebView that the app has handled the
                // url, so the WebView never loads a link on its own.
                return true;
            }
        });
        // With no intent action, the WebView stays blank.
        String url = getIntent().getAction();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the page has history, so it steps back one page instead of
        // finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
