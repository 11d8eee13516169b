package cn.alvorio.doctorwu.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.alvorio.doctorwu.R;

/**
 * The shop: loads the url given as the intent's action in a WebView, under a head bar showing the
 * "title" extra. When a page fails to load, store_reload is shown and a tap on it loads it again.
 */
public class StoreActivity extends AppCompatActivity {
    WebView webView;
    View reloadView;

    protected int getLayoutId() {
        return R.layout.activity_store;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.head_title)).setText(title != null ? title : getString(R.string.shop));
        findViewById(R.id.back_btn).setOnClickListener(v -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        reloadView = findViewById(R.id.store_reload);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(v -> {
            reloadView.setVisibility(View.GONE);
            webView.reload();
        });
        webView = findViewById(R.id.mTencentWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                reloadView.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    reloadView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("tel:")) {
                    String tel = "tel:" + url.substring(url.lastIndexOf("/") + 1);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tel)));
                } else
                    view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getAction();
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
