// Stand-in for MobSDK ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (not served by any public
// registry). The real one shows a platform panel; this one shows nothing and records each share it
// is asked to show in getShown(), so a test can see what would have been shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    /**
     * Static, so shares from every instance pile up until a caller clears the list that getShown
     * returns.
     */
    private static final List<OnekeyShare> shown = Collections.synchronizedList(new ArrayList<>());

    private boolean ssoDisabled;
    private String title;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String titleUrl;
    private String site;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback shareContentCustomizeCallback;

    /** The shares shown so far, oldest first. */
    public static List<OnekeyShare> getShown() {
        return shown;
    }

    public void disableSSOWhenAuthorize() { ssoDisabled = true; }
    public boolean isSSODisabled() { return ssoDisabled; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitleUrl() { return titleUrl; }
    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
    public String getSite() { return site; }
    public void setSite(String site) { this.site = site; }
    public PlatformActionListener getCallback() { return callback; }
    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    public ShareContentCustomizeCallback getShareContentCustomizeCallback() {
        return shareContentCustomizeCallback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.shareContentCustomizeCallback = callback;
    }

    /**
     * Ignores context and never calls callback or the customize callback, so onComplete, onError
     * and onCancel never arrive, unlike the library's panel, which reports through them.
     */
    public void show(Context context) {
        shown.add(this);
    }
}
