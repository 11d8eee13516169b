/*
 * Builds and shows ShareSDK OnekeyShare dialogs for links, pages, invites and local images. Each
 * method fills an OnekeyShare with text, image and URL, attaches a per-platform customizer or a
 * result listener, shows it on MainActivity.activityContext and then requests a fade transition.
 * ShareContentCustomizer, SharePageCustomizer and InviteShareCustomizer receive the title or text
 * and URL to adjust content per platform. showBitmapShare ties its listener to deleteFile, so the
 * URI held in the caller's MutableState is deleted and cleared once sharing completes, fails or is
 * cancelled.
 */
package cn.alvorio.doctorwu.util

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri

import androidx.compose.runtime.MutableState

import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.WuApplication
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone

/**
 * Every method below casts MainActivity.activityContext to Activity, so it must be called
 * while that context is an Activity, or the cast throws ClassCastException.
 */
object OnekeyShareUtil {


    /**
     * Shares a link under the fixed app title, text and logo; the title argument reaches only
     * ShareContentCustomizer, not oks.title.
     */
    fun showShare(
        url: String,
        title: String
    ) {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        oks.title = "吾大夫"
        oks.text = "「吾大夫」专注尿常规健康，赶快下载吧～"
        oks.imageUrl =
            "http://image.shareapp.example/icons/system/app_logo_wudaifu_96x96.png"
        oks.url = url
        oks.shareContentCustomizeCallback = ShareContentCustomizer(title, url)
        // overridePendingTransition affects only a transition started just before it, so it is
        // called right after show.
        oks.show(MainActivity.activityContext as Activity)
        (MainActivity.activityContext as Activity).overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    fun showShare(
        url: String?,
        title: String?,
        img: String?
    ) {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        oks.title = "吾大夫"
        oks.text = "「吾大夫」专注尿常规健康，赶快下载吧～"
        // Fall back to the app logo when no image is given
        if (img != null) {
            oks.imageUrl = img
        } else {
            oks.imageUrl =
                "http://image.shareapp.example/icons/system/app_logo_wudaifu_96x96.png"
        }
        oks.url = url
        // titleUrl repeats url so platforms that link the title point at the same address.
        oks.titleUrl = url
        oks.shareContentCustomizeCallback = ShareContentCustomizer(title ?: "吾大夫", url!!)
        oks.show(MainActivity.activityContext as Activity)
        (MainActivity.activityContext as Activity).overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )


    }

    /**
     * Deletes the URI held in uriState through the application ContentResolver, then sets the
     * state to null; a null value skips the delete but still clears the state. If delete throws,
     * the catch is reached before the state is cleared or the success log is written.
     */
    fun deleteFile(uriState: MutableState<Uri?>) {
        try {
            WuApplication.CONTEXT.contentResolver?.apply {
                uriState.value?.let { delete(it, null, null) }
                uriState.value = null
            }
            LogUtil.logE("Share delete file succ")
        } catch (e: Exception) {

        }
    }

    /**
     * Shares the local image file at path with title as the text; no customizer is set, so every
     * platform gets the same content.
     */
    fun showBitmapShare(
        title: String?,
        imageData: Bitmap?,
        path: String?,
        uriState: MutableState<Uri?>
    ) {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        oks.text = title
        oks.setImagePath(path)
        oks.site = "shareapp.example"
        // The shared image is removed again once sharing has finished
        oks.setCallback(object : PlatformActionListener {
            override fun onComplete(
                platform: Platform?,
                i: Int,
                hashMap: HashMap<String, Any>?
            ) {
                LogUtil.logE("Share onComplete ----> " + " 分享成功")
                deleteFile(uriState)
            }

            override fun onError(platform: Platform, i: Int, throwable: Throwable) {
                LogUtil.logE("Share onError ----> " + " 失败" + throwable.stackTrace)
                LogUtil.logE("Share onError ----> " + " 失败" + throwable.message)
                deleteFile(uriState)
            }

            override fun onCancel(platform: Platform, i: Int) {
                LogUtil.logE("Share onCancel ----> " + " 分享取消")
                deleteFile(uriState)
            }
        })
        oks.show(MainActivity.activityContext as Activity)
        (MainActivity.activityContext as Activity).overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * Unlike the other link shares, title and text come from the caller; title and url are
     * asserted non-null for SharePageCustomizer, so a null in either throws, while text may be
     * null.
     */
    fun showPageShare(
        url: String?,
        title: String?,
        text: String?
    ) {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        oks.title = title
        oks.text = text
        oks.imageUrl =
            "http://image.shareapp.example/icons/system/app_logo_wudaifu_96x96.png"
        oks.url = url
        oks.shareContentCustomizeCallback = SharePageCustomizer(title!!, url!!)
        oks.show(MainActivity.activityContext as Activity)
        (MainActivity.activityContext as Activity).overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )

    }

    /**
     * Shares the local image at img with no text and without disableSSOWhenAuthorize.
     */
    fun showHealthyShare(title: String?, img: String?) {
        val oks = OnekeyShare()
        oks.text = null
        oks.setImagePath(img)
        // QQ and QZone share the image only
        oks.setShareContentCustomizeCallback { platform, params ->
            if (platform.name.equals(QQ.NAME, true)) {
                params.setText(null)
                params.setTitle(null)
                params.setTitleUrl(null)
                params.setImagePath(img)
            } else if (platform.name.equals(QZone.NAME, true)) {
                params.setText(null)
                params.setTitle(null)
                params.setTitleUrl(null)
                params.setImagePath(img)
            }
        }
        oks.show(MainActivity.activityContext as Activity)
        (MainActivity.activityContext as Activity).overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    /**
     * Uses the invite image instead of the logo, and InviteShareCustomizer additionally receives
     * the current Activity.
     */
    fun showInvateShare(url: String, text: String) {
        val oks = OnekeyShare()
        oks.disableSSOWhenAuthorize()
        oks.text = text
        oks.imageUrl =
            "http://image.shareapp.example/icons/system/inviteshare.png"
        oks.url = url
        oks.shareContentCustomizeCallback = InviteShareCustomizer(text, url, MainActivity.activityContext as Activity)
        oks.show(MainActivity.activityContext as Activity)
        (MainActivity.activityContext as Activity).overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )

    }

    /**
     * Fills a caller-supplied OnekeyShare instead of a new one, so any settings the caller made
     * that are not overwritten here carry into the dialog; text is two spaces and title and url
     * are asserted non-null.
     */
    fun showShare(oks: OnekeyShare, url: String?, title: String?) {
        oks.disableSSOWhenAuthorize()
        oks.title = title
        oks.text = "  "
        oks.imageUrl =
            "http://image.shareapp.example/icons/system/app_logo_wudaifu_96x96.png"
        oks.url = url
        oks.shareContentCustomizeCallback = ShareContentCustomizer(title!!, url!!)
        oks.show(MainActivity.activityContext as Activity)
        (MainActivity.activityContext as Activity).overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }
}
