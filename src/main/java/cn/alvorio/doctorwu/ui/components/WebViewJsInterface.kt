/*
 * Bridges JavaScript in a WebView to native Android actions. The page sends a JSON command to
 * receiveData, which matches it without regard to case and runs one private handler. Before using
 * the camera or storage, each handler checks runtime permissions; if one is missing it opens
 * PermissionActivity with a "camera" or "storage" target and returns. Results reach the rest of
 * the app through startActivityForResult on the hosting activity, broadcasts using WebActivity
 * action strings, CreateBmpFactory calls, or flags and flows in AppUserUtil. Several commands cast
 * mContext to Activity, so the interface expects to be created with an Activity.
 */
package cn.alvorio.doctorwu.ui.components

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.PermissionChecker
import androidx.core.net.toUri

import cn.alvorio.doctorwu.HuaweiCaptureActivity
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.PermissionActivity
import cn.alvorio.doctorwu.WebActivity
import cn.alvorio.doctorwu.WuApplication
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.Global
import cn.alvorio.doctorwu.common.WebScanPaperState
import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.data.MySelf
import cn.alvorio.doctorwu.ui.profile.cameraIsCanUse
import cn.alvorio.doctorwu.util.CreateBmpFactory
import cn.alvorio.doctorwu.util.ImageUtil
import cn.alvorio.doctorwu.util.OnekeyShareUtil
import cn.alvorio.doctorwu.util.toasty.Toasty

import com.google.gson.Gson
import com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

import kotlinx.coroutines.flow.update

import org.json.JSONException
import org.json.JSONObject

/**
 * JavaScript注入器，负责实现H5页面和App的交互操作
 * @param mContext 上下文
 * @param mCreateBmpFactory 创建位图的工具？
 */
class WebViewJsInterface(private val mContext: Context, val mCreateBmpFactory: CreateBmpFactory? = null) {

    /**
     * WeChat API handle written only by Payment and replaced on every payment; CallMiniProgram and
     * CustomerCare use local instances instead.
     */
    private var api: IWXAPI? = null

    /**
     * Lets the page read the device API level, for example 34 on Android 14, and adjust its own
     * behaviour.
     */
    @JavascriptInterface
    fun getAndroidVersion(): Int{
        return Build.VERSION.SDK_INT
    }

    /**
     * 打开微信客服
     */
    @JavascriptInterface
    fun startWxKf(){
        // An empty wdfurl means customer service info is not loaded yet, so this raises
        // needGetKefu for whatever watches that state and returns without opening anything; the
        // page has to call again later.
        if (AppUserUtil.kefu.wdfurl.isEmpty()){
            Toast.makeText(mContext, "正在更新客服信息", Toast.LENGTH_SHORT).show()
            AppUserUtil.needGetKefu.value = true
            return
        }

        Global.startWx()
    }

    /**
     * 接收指令，并进行任务分发
     * @param data 指令体，json格式
     */
    @JavascriptInterface
    fun receiveData(data: String) {
        // Expected payload: {"command":"share","parameter":{}}. Both keys are required even for
        // commands that ignore parameter, because getString and getJSONObject throw JSONException
        // when a key is missing, and the catch below then skips every handler.
        try {
            val dataJson = JSONObject(data)
            val cmd = dataJson.getString("command")
            val parameter = dataJson.getJSONObject("parameter")

            // Lowercasing makes "ScanCode" and "scancode" equivalent; a command that matches no
            // branch does nothing.
            when(cmd.lowercase()){
                "scancode"-> ScanCode()
                "selectphoto"-> SelectPhoto()
                "screenshot"-> ScreenShot()
                "share"-> ShareScreen()
                "selectcamera"-> SelectCamera()
                "scanpaper"-> ScanPaper(parameter)
                "payment"-> Payment(parameter)
                "miniprogram"-> CallMiniProgram(parameter)
                "switchaccounttype"-> SwitchAccountType(parameter)
                "changeself"-> ChangeSelf(parameter)
                "setdefaultmember"-> SetDefaultMember(parameter)
                "customercare"-> CustomerCare(parameter)
                "goback"-> {
                    (mContext as Activity).finish()
                }
                "clearcache", "logout" -> {
                    // Local user state is cleared before the broadcast, so the receiver for
                    // Type_web_logout acts on the already cleared state; "clearcache" and "logout"
                    // share this path.
                    AppUserUtil.onLogOut()

                    val intent = Intent()
                    intent.action = WebActivity.Type_web_logout
                    mContext.sendBroadcast(intent)
                }
                "print"-> {
                    // The parameter must carry "url"; if it is absent, the catch below handles the
                    // JSONException and nothing opens.
                    printRecord(parameter.getString("url"))
                }
                "tel"-> {
                    TelephonyCall(parameter)
                }
            }
        } catch (e: JSONException) {
            // Only JSON parsing and missing-key errors are caught here; other exceptions from a
            // handler leave this method.
            e.printStackTrace()
        }
    }

    /**
     * 进入小程序
     */
    private fun CallMiniProgram(p: JSONObject){
        // Builds a new API instance bound to the page-supplied appId for each call, leaving the
        // api field untouched.
        val appId = p.getString("appId")
        val api = WXAPIFactory.createWXAPI(mContext, appId)

        val req = WXLaunchMiniProgram.Req()
        req.userName = p.getString("originalId")
        // "path" is optional; when it is absent, req.path keeps its default.
        if (p.has("path")){
            req.path = p.getString("path")    // 小程序路径
        }

        // Always targets the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    /**
     * 切换账号类型
     */
    private fun SwitchAccountType(p: JSONObject){
        // Saves the first family entry whose family_default is 1 and stops there, so later entries
        // also marked 1 are ignored; if none is marked, the stored default member stays as it was.
        val family = p.getJSONArray("family")
        for ( i in 0 until family.length()){
            if (family.getJSONObject(i).getInt("family_default") == 1){
                AppUserUtil.saveDefaultUser(Gson().fromJson(family.getJSONObject(i).toString(), MemberBean::class.java))
                break
            }
        }

        AppUserUtil.onGetSelf(Gson().fromJson(p.getJSONObject("self").toString(), MySelf::class.java))
        // Any positive mechanism value marks an institutional account: 2 gives true, 0 gives
        // false.
        AppUserUtil.isInstitutionalUser = p.getInt("mechanism") > 0
        if (AppUserUtil.isInstitutionalUser){
            // The institution fields are read only in this branch, and all four keys must be
            // present or the JSONException leaves switchAccountState unset.
            AppUserUtil.self?.family_headimgurl = p.getString("family_headimgurl")
            AppUserUtil.app_type = p.getInt("app_type")
            AppUserUtil.app_name = p.getString("app_name")
            AppUserUtil.institutionalHeadImgUrl = p.getString("family_headimgurl")
        }else{
            // Clearing the institutional image keeps a previous institution's picture from
            // carrying over to a personal account.
            AppUserUtil.institutionalHeadImgUrl = null
        }
        // Set last so anything watching this flag sees the self, default member and institution
        // fields already updated.
        AppUserUtil.switchAccountState.value = true
    }

    /**
     * 设置默认就诊人
     */
    private fun SetDefaultMember(p: JSONObject){
        // The member to make default is read from the nested "family_data" object.
        AppUserUtil.saveDefaultUser(Gson().fromJson(p.getJSONObject("family_data").toString(), MemberBean::class.java))
    }

    /**
     * 更改个人信息
     */
    private fun ChangeSelf(p: JSONObject){
        // The whole parameter object is turned into MySelf, so the page sends the profile fields
        // at the top level, not nested.
        AppUserUtil.onGetSelf(Gson().fromJson(p.toString(), MySelf::class.java))
        AppUserUtil.updateAccountState.value = true
    }

    /**
     * 微信支付
     */
    private fun Payment(p: JSONObject){
        // Created without an app id; registerApp below binds it to the appid taken from the page.
        api = WXAPIFactory.createWXAPI(mContext, null)
        val req = PayReq()
        req.appId = p.getString("appid")
        req.partnerId = p.getString("partnerid")
        req.prepayId = p.getString("prepayid")
        req.nonceStr = p.getString("noncestr")
        req.timeStamp = p.getString("timestamp")
        // packageValue and extData are fixed here; every other payment field comes from the page.
        req.packageValue = "Sign=WXPay"
        req.sign = p.getString("sign")
        req.extData = "appdata"
        // api was assigned just above, so this block always runs.
        api?.let {
            it.registerApp(req.appId)
            it.sendReq(req)
        }
    }

    /**
     * ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather than calling
     * at once.
     */
    private fun TelephonyCall(p: JSONObject){
        (mContext as Activity).startActivity(
            Intent(Intent.ACTION_VIEW,
                Uri.parse("tel:" + p.getString("phone_number"))
            )
        )
    }

    /**
     * 开始扫码
     */
    private fun ScanCode(){

        // Scanning needs the CAMERA permission and also a passing cameraIsCanUse check; the scan
        // result comes back to the hosting activity under REQUEST_SCAN_HUAWEI.
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (cameraIsCanUse()){
                val intent = Intent(mContext, HuaweiCaptureActivity::class.java)
                (mContext as Activity).startActivityForResult(intent, Global.REQUEST_SCAN_HUAWEI)
            } else {
                // The warning uses MainActivity.activityContext, not mContext.
                Toasty.warning(MainActivity.activityContext, "请在设置里允许打开相机").show()
            }
        }else{
            // Without permission, PermissionActivity is opened with target "camera" and the scan
            // does not restart by itself.
            val intent = Intent()
            intent.setClass(mContext, PermissionActivity::class.java)
            intent.putExtra("target", "camera")
            mContext.startActivity(intent)
        }
    }

    /**
     * 打开相册
     * 默认尝试打开系统文件选择器，不行再手动打开文件
     */
    private fun SelectPhoto(){
        // The permission depends on API level: 34 and up needs READ_MEDIA_VISUAL_USER_SELECTED, 33
        // needs READ_MEDIA_IMAGES, and older levels need WRITE_EXTERNAL_STORAGE; if it is missing,
        // PermissionActivity is opened with "storage" and the method returns.
        if (Build.VERSION.SDK_INT >= 34){
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                //do open photo picker
            }else{
                val intent = Intent()
                intent.setClass(mContext, PermissionActivity::class.java)
                intent.putExtra("target", "storage")
                mContext.startActivity(intent)
                return
            }
        }else if (Build.VERSION.SDK_INT >= 33){
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                //do open photo picker
            }else{
                val intent = Intent()
                intent.setClass(mContext, PermissionActivity::class.java)
                intent.putExtra("target", "storage")
                mContext.startActivity(intent)
                return
            }
        }else{
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //do open photo picker
            }else{
                val intent = Intent()
                intent.setClass(mContext, PermissionActivity::class.java)
                intent.putExtra("target", "storage")
                mContext.startActivity(intent)
                return
            }
        }


        // When the system photo picker exists, the Type_select_pic broadcast leaves launching it
        // to the receiver rather than starting an activity here.
        if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable(mContext)) {
            val intent = Intent()
            intent.action = WebActivity.Type_select_pic
            mContext.sendBroadcast(intent)
        } else {
            // On 33 and up, ACTION_PICK_IMAGES is started for a result under REQUEST_SELECT_PHOTO;
            // if no activity handles it, the exception is printed and nothing opens.
            if (Build.VERSION.SDK_INT >= 33) {
                try {
                    val intent = Intent()
                    intent.action = MediaStore.ACTION_PICK_IMAGES
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    (mContext as Activity).startActivityForResult(intent, Global.REQUEST_SELECT_PHOTO)
                } catch (exception: ActivityNotFoundException) {
                    exception.printStackTrace()
                }
            } else {
                // Below 33 the gallery is opened through CreateBmpFactory; with no factory passed
                // in, nothing happens.
                mCreateBmpFactory?.OpenGallery()
            }
        }
    }

    /**
     * 开始拍照
     */
    private fun SelectCamera(){
        // Camera permission is checked first; storage permission is also required only below API
        // 33. A missing camera permission sends "camera" and a missing storage permission sends
        // "storage" to PermissionActivity.
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 33) {
                mCreateBmpFactory?.OpenCamera(mContext)
            } else if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                mCreateBmpFactory?.OpenCamera(mContext)
            }else{
                val intent = Intent()
                intent.setClass(mContext, PermissionActivity::class.java)
                intent.putExtra("target", "storage")
                mContext.startActivity(intent)
            }
        }else{
            val intent = Intent()
            intent.setClass(mContext, PermissionActivity::class.java)
            intent.putExtra("target", "camera")
            mContext.startActivity(intent)
        }
    }

    /**
     * 扫纸质体检报告
     */
    private fun ScanPaper(p: JSONObject){
        // With permission granted, the web screen closes first, then scan_purpose takes
        // record_type and the scan state moves to Scan for whatever collects _webScanPaperState.
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try {
                (mContext as Activity).finish()
                AppUserUtil.scan_purpose = p.getInt("record_type")
                AppUserUtil._webScanPaperState.update {
                    WebScanPaperState.Scan
                }
            }catch (e:JSONException){
                e.printStackTrace()
            }
        }else{
            val intent = Intent()
            intent.setClass(mContext, PermissionActivity::class.java)
            intent.putExtra("target", "camera")
            mContext.startActivity(intent)
        }
    }

    /**
     * 打印记录
     */
    private fun printRecord(url: String){
        // The URL is only viewed; the system picks the app that handles it, for example a browser
        // for an http address.
        val uri = url.toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri)

        mContext.startActivity(intent)
    }

    private fun CustomerCare(p: JSONObject){
        // Uses the application context and the page's appid rather than mContext.
        val api = WXAPIFactory.createWXAPI(
            WuApplication.CONTEXT,
            p.getString("appid")
        )

        // Runs only when the installed WeChat reports an API level of at least
        // SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT; otherwise the call does nothing and shows no
        // message.
        if (api.getWXAppSupportAPI() >= SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT
        ) {
            val req = WXOpenCustomerServiceChat.Req()
            req.corpId = "YOUR_CORP_ID"
            req.url = p.getString("url")
            api.sendReq(req)
        }
    }

    /**
     * 截屏
     */
    private fun ScreenShot(){
        // Same permission ladder as SelectPhoto; the empty granted branches just continue to the
        // capture.
        if (Build.VERSION.SDK_INT >= 34){
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
            }else{
                val intent = Intent()
                intent.setClass(mContext, PermissionActivity::class.java)
                intent.putExtra("target", "storage")
                mContext.startActivity(intent)
                return
            }
        }else if (Build.VERSION.SDK_INT >= 33){
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            }else{
                val intent = Intent()
                intent.setClass(mContext, PermissionActivity::class.java)
                intent.putExtra("target", "storage")
                mContext.startActivity(intent)
                return
            }
        }else{
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            }else{
                val intent = Intent()
                intent.setClass(mContext, PermissionActivity::class.java)
                intent.putExtra("target", "storage")
                mContext.startActivity(intent)
                return
            }
        }
        // Captures the window's root view, so the whole window is in the image, not only the
        // WebView.
        val decorView = (mContext as Activity).window.decorView
        val rootview = decorView.rootView
        ImageUtil.screenshot(mContext, rootview)
    }

    /**
     * 分享页面截图
     */
    private fun ShareScreen(){
        // Same permission ladder as ScreenShot, applied before capturing for sharing.
        if (Build.VERSION.SDK_INT >= 34){
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
            }else{
                val intent = Intent()
                intent.setClass(mContext, PermissionActivity::class.java)
                intent.putExtra("target", "storage")
                mContext.startActivity(intent)
                return
            }
        }else if (Build.VERSION.SDK_INT >= 33){
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            }else{
                val intent = Intent()
                intent.setClass(mContext, PermissionActivity::class.java)
                intent.putExtra("target", "storage")
                mContext.startActivity(intent)
                return
            }
        }else{
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            }else{
                val intent = Intent()
                intent.setClass(mContext, PermissionActivity::class.java)
                intent.putExtra("target", "storage")
                mContext.startActivity(intent)
                return
            }
        }
        // The screenshot result is wrapped in a Compose state holder; showBitmapShare receives
        // that holder and a file path resolved from the same value through getRealPathFromURI.
        val uri = mutableStateOf(ImageUtil.screenshot(mContext, (mContext as Activity).window.decorView.rootView))
        OnekeyShareUtil.showBitmapShare(null, null, ImageUtil.getRealPathFromURI(mContext, uri.value), uri)
    }
}
