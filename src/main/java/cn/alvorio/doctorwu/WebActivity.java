/*
 * Hosts a web page whose URL arrives as the launching intent's action, and connects that page to
 * native features. initView sets up the WebView, a chrome client that handles fullscreen video, a
 * download handler and tel: link handling. initBroad registers a receiver so payment results,
 * logout and image-pick requests can reach the page. Results go back to the page by calling its
 * CallJS function with a tag ('SelectPhoto', 'BarCode' or 'Payment') and one string argument, so
 * the page must define CallJS. Picked or captured images are scaled down, compressed to JPEG at
 * quality 50 and sent as base64 data URLs.
 */
package cn.alvorio.doctorwu;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.alvorio.doctorwu.common.Global;
import cn.alvorio.doctorwu.ui.components.WebViewJsInterface;
import cn.alvorio.doctorwu.ui.components.webview.VideoEnabledWebChromeClient;
import cn.alvorio.doctorwu.ui.components.webview.VideoEnabledWebView;
import cn.alvorio.doctorwu.util.CreateBmpFactory;
import cn.alvorio.doctorwu.util.DisplayUtil;
import cn.alvorio.doctorwu.util.ImageUtil;

import com.google.android.material.internal.EdgeToEdgeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class WebActivity extends AppCompatActivity {
    /**
     * Broadcast actions the receiver filters on; senders must use these exact strings, and since
     * the receiver is registered as not exported, only broadcasts from this app arrive.
     */
    public static String Type_Broad_Pay = "store_pay";
    public static String Type_select_pic = "Type_select_pic";
    public static String Type_web_logout = "Type_web_logout";
    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;
    ProgressBar mBar;
    CreateBmpFactory mCreateBmpFactory;
    /**
     * Holds the most recent scaled or captured bitmap; every image path overwrites it and reads it
     * right after.
     */
    Bitmap tempImg = null;
    updateResult resultCast;
    ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
    /**
     * Font scale passed to DisplayUtil by getResources and attachBaseContext; it is static, so
     * every instance of this activity shares the value.
     */
    static float fontScale = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Below API 35 the Material helper applies edge-to-edge drawing; from API 35 on, the
        // AndroidX EdgeToEdge call does it instead.
        if (Build.VERSION.SDK_INT < 35) {
            EdgeToEdgeUtils.applyEdgeToEdge(getWindow(), true);
        } else {
            EdgeToEdge.enable(this);
        }
        // The factory is created before initView because the JavaScript interface built there
        // receives it.
        mCreateBmpFactory = new CreateBmpFactory(this);
        this.initView();
        this.initBroad();
        // The launcher is registered inside onCreate because launchers must be registered before
        // the activity is started; selectPic launches it later.
        pickMedia = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
            // A null uri means the user left the picker without choosing, so nothing is sent to
            // the page.
            if (uri != null) {
                ContentResolver resolver = getContentResolver();
                try (InputStream input = resolver.openInputStream(uri)) {
                    Bitmap bmp = BitmapFactory.decodeStream(input);
                    // This path always halves both sides, e.g. 4000x3000 becomes 2000x1500; the
                    // gallery and camera paths in onActivityResult use a 1/2/3 divisor instead.
                    this.tempImg = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 2, bmp.getHeight() / 2, true);//按比例缩小图片大小
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    this.tempImg.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    byte[] byteArray = baos.toByteArray();
                    // NO_WRAP keeps the base64 text on one line, so it fits inside the
                    // single-quoted JS string; base64 itself contains no quotes.
                    String stringBase64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                    this.webView.evaluateJavascript("javascript:CallJS('SelectPhoto','data:image/jpeg;base64," + stringBase64 + "')", null);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Configures the WebView and loads the start page last, so every client, listener and the JS
     * interface are in place before the first request.
     */
    private void initView() {
        this.webView = findViewById(R.id.webView);
        this.mBar = findViewById(R.id.progress_webview);
        this.mBar.setVisibility(View.GONE);
        // 设置优先级
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.getSettings().setUseWideViewPort(false);
        //打开H5页面能够执行js
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);/* 排版适应屏幕 */
        this.webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        // Network images are held back until onPageFinished lifts this block, so the page text
        // appears first.
        this.webView.getSettings().setBlockNetworkImage(true);//先加载完成界面
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);

        this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        //添加js交互接口类
        this.webView.addJavascriptInterface(new WebViewJsInterface(this, mCreateBmpFactory), "Android");

        // With multiple windows supported and scripts allowed to open them, window.open calls are
        // passed to the chrome client set below.
        this.webView.getSettings().setSupportMultipleWindows(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        // An HTTPS page may not load HTTP subresources.
        this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = findViewById(R.id.videoLayout);
        // onProgressChanged is overridden with an empty body, so the base client's progress
        // handling is skipped; the progress bar stays hidden by the page callbacks below.
        this.webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, this.mBar, this.webView) {
            @Override
            public void onProgressChanged(WebView view, int progress) {

            }
        };

        // Entering fullscreen video sets the fullscreen and keep-screen-on flags and dims the
        // system bars; leaving clears both flags and restores visibility, so the two branches must
        // stay mirrored.
        this.webChromeClient.setOnToggledFullscreen(fullscreen -> {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            if (fullscreen) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            } else {
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                getWindow().setAttributes(attrs);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            }

        });
        this.webView.setWebChromeClient(this.webChromeClient);
        this.webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads go to the system DownloadManager, which sends the WebView's cookies
                // for that URL and its user agent, so the server sees the same session as the
                // page.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                String cookies = android.webkit.CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                // 在通知栏中显示，默认就是显示的
                request.setDescription("正在下载视频文件...");
                // The title and the destination file name both come from guessFileName, which
                // falls back on Content-Disposition and the MIME type when the URL gives no clear
                // name.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // sdcard的目录下的download文件夹，必须设置
                String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                // The file is saved into the shared public Downloads directory under the guessed
                // name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // 将下载请求加入下载队列
                downloadManager.enqueue(request);
            }

        });
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The view stays hidden from onPageStarted until this point, and the image block
                // set in initView is lifted here as well.
                webView.setVisibility(View.VISIBLE);//加载完成后显示
                mBar.setVisibility(View.GONE);
                WebActivity.this.webView.getSettings().setBlockNetworkImage(false);//先加载完成界面
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The progress bar is also kept hidden, so nothing at all shows until the page
                // finishes.
                webView.setVisibility(View.GONE);//加载时先隐藏界面
                mBar.setVisibility(View.GONE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that contains "tel:" opens the dialer. The number is the text after
                // either the last slash or the "tel:" colon, whichever comes later.
                if (url.contains("tel:")) {
                    String tel = "tel:" + url.substring(Math.max(url.lastIndexOf("/"), url.indexOf("tel:") + 3) + 1);
                    Uri telUrl = Uri.parse(tel);
                    Intent call = new Intent(Intent.ACTION_VIEW, telUrl);
                    WebActivity.this.startActivity(call);
                } else
                    view.loadUrl(url);
                // Both branches return true, so the WebView never navigates on its own; a non-tel
                // URL is loaded explicitly in this same view and does not open in an outside
                // browser.
                return true;
            }

        });

        // The start address is read from the intent's action, not from its data or extras, so
        // whoever launches this activity must put the URL there.
        this.webView.loadUrl(getIntent().getAction());
    }

    @Override
    public Resources getResources() {
        // Resources are passed through DisplayUtil with the shared fontScale, matching the scaled
        // base context set up in attachBaseContext.
        return DisplayUtil.getResources(this, super.getResources(), fontScale);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(DisplayUtil.attachBaseContext(newBase, fontScale));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; default back handling runs only when no
        // earlier page is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static boolean isEmpty(String s) {
        // Null, blank or whitespace-only text, and "null" in any letter case, count as empty; e.g.
        // " NULL" is not empty, because the case-insensitive check uses the untrimmed string.
        return s == null || "".equals(s.trim()) || "null".equalsIgnoreCase(s);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled by request code: gallery picks, barcode scans, and every other code
        // treated as a camera result. Each success ends by sending data to the page through
        // CallJS.
        switch (requestCode) {
            case Global.REQUEST_SELECT_PHOTO://选择相册返回,编辑失败，用这个
                if (resultCode == RESULT_OK) {
                    // requireNonNull throws if a successful gallery result carries no data URI.
                    Uri selectedImage = Objects.requireNonNull(data.getData());

                    String picturePath = ImageUtil.INSTANCE.getRealPathFromURI(this, selectedImage);

                    Bitmap bmp = BitmapFactory.decodeFile(picturePath);
                    if (bmp != null) {
                        // The divisor depends on the larger side: over 1024 gives 3, over 600
                        // gives 2, otherwise 1; e.g. 1200x800 becomes 400x266 and 800x500 becomes
                        // 400x250, using integer division.
                        int ratio = 1;
                        if (bmp.getHeight() > 1024 || bmp.getWidth() > 1024) {//如果宽高超过1024
                            ratio = 3;
                        } else if (bmp.getHeight() > 600 || bmp.getWidth() > 600) {
                            ratio = 2;
                        }
                        this.tempImg = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / ratio, bmp.getHeight() / ratio, true);//按比例缩小图片大小
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        this.tempImg.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        byte[] byteArray = baos.toByteArray();
                        String stringBase64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                        this.webView.evaluateJavascript("javascript:CallJS('SelectPhoto','data:image/jpeg;base64," + stringBase64 + "')", null);
                    }
                }
                break;
            case Global.REQUEST_SCAN_HUAWEI://扫码
                if (resultCode == RESULT_OK) {
                    String barCode = data.getStringExtra("barCode");
                    // 转义后再拼入 JS 字符串字面量
                    if (barCode != null) {
                        // The backslash is escaped first, then quotes and line breaks; doing it in
                        // another order would double the backslashes just added. A null barCode
                        // reaches the page as the text 'null'.
                        barCode = barCode.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                    }
                    this.webView.evaluateJavascript("javascript:CallJS('BarCode','" + barCode + "')",
                            null);
                }
                break;
            default:
                if (resultCode == RESULT_OK) {
                    // getParcelableExtra with a class argument exists only from API 33, so newer
                    // devices take the bitmap from the "data" extra, save it to MediaStore and
                    // send it; older devices resolve a file path through the factory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && data.getExtras() != null) {
                        this.tempImg = data.getParcelableExtra("data", Bitmap.class);
                        Uri imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                        ContentResolver resolver = this.getContentResolver();
                        ContentValues cv = new ContentValues();
                        // 记得添加，否则直接去访问是没有图片的
                        cv.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
                        cv.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        // With IS_PENDING set to 1, the new row stays hidden from other apps while
                        // its bytes are written; the update below sets it back to 0.
                        cv.put(MediaStore.Images.Media.IS_PENDING, 1);
                        Uri photoUri = resolver.insert(imageCollection, cv);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        this.tempImg.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                        // cv is reused for the update, so it is cleared first and then carries
                        // only IS_PENDING = 0.
                        cv.clear();
                        cv.put(MediaStore.Images.Media.IS_PENDING, 0);
                        if (photoUri != null) {
                            try (OutputStream out = resolver.openOutputStream(photoUri)) {
                                out.write(baos.toByteArray());
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                            // The bytes sent to the page are the same JPEG just written, so the
                            // saved image and the page's image match.
                            resolver.update(photoUri, cv, null, null);
                            byte[] byteArray = baos.toByteArray();
                            String stringBase64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                            this.webView.evaluateJavascript("javascript:CallJS('SelectPhoto','data:image/jpeg;base64," + stringBase64 + "')", null);
                        }
                    } else {
                        // An empty or "null" path, or a file that fails to decode, sends nothing;
                        // otherwise the same 1/2/3 divisor as the gallery branch applies.
                        String picturePath = mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data);
                        if (!isEmpty(picturePath)) {
                            Bitmap bmp = BitmapFactory.decodeFile(picturePath);
                            if (bmp != null) {
                                int ratio = 1;
                                if (bmp.getHeight() > 1024 || bmp.getWidth() > 1024) {//如果宽高超过1024
                                    ratio = 3;
                                } else if (bmp.getHeight() > 600 || bmp.getWidth() > 600) {
                                    ratio = 2;
                                }
                                this.tempImg = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / ratio, bmp.getHeight() / ratio, true);//按比例缩小图片大小
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                this.tempImg.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                                byte[] byteArray = baos.toByteArray();
                                String stringBase64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                                this.webView.evaluateJavascript("javascript:CallJS('SelectPhoto','data:image/jpeg;base64," + stringBase64 + "')", null);
                            }
                        }
                    }
                }
        }
    }

    /**
     * Reached through the Type_select_pic broadcast; the chosen image comes back through the
     * pickMedia callback set up in onCreate.
     */
    private void selectPic() {
        // Launch the photo picker and let the user choose only images.
        pickMedia.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches initBroad: the receiver is registered once in onCreate and removed here.
        this.unregisterReceiver(resultCast);
    }

    private void initBroad() {
        this.resultCast = new updateResult();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Type_Broad_Pay);//支付成功
        filter.addAction(Type_web_logout);//退出
        filter.addAction(Type_select_pic);//选择图片
        // ContextCompat applies the export flag on versions that need it; NOT_EXPORTED means only
        // broadcasts from inside this app are delivered.
        ContextCompat.registerReceiver(this, resultCast, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * onReceive runs on the main thread, where WebView calls must be made; each action maps to one
     * effect on the page or the session.
     */
    class updateResult extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Type_Broad_Pay.equals(action)) {
                String res = "javascript:CallJS('Payment','";
                // The result is sent as a number in string form; a broadcast without a PAY_RESULT
                // extra sends '0'.
                res += intent.getIntExtra("PAY_RESULT", 0);
                res += "')";
                webView.evaluateJavascript(res, null);
            } else if (Type_web_logout.equals(action)) {
                // Logout clears cache, form data, history, find-in-page matches, web storage,
                // saved HTTP auth and all cookies, then closes, so the next WebActivity starts
                // without the old session.
                webView.clearCache(true);//清除数据
                webView.clearFormData();
                webView.clearHistory();
                webView.clearMatches();
                //删除所有的WebStorage信息
                android.webkit.WebStorage.getInstance().deleteAllData();
                android.webkit.WebViewDatabase.getInstance(WebActivity.this).clearHttpAuthUsernamePassword();
                android.webkit.WebViewDatabase.getInstance(WebActivity.this).clearFormData();
                android.webkit.CookieManager.getInstance().removeAllCookies(null);
                finish();
            } else if (Type_select_pic.equals(action)) {
                selectPic();
            }
        }
    }
}
