/*
 * Hosts the app's Compose screen. onCreate copies version and device details into companion
 * fields, gives the window to WindowUtils, and shows SplashPage until its callback flips a
 * remembered flag so that MainPage replaces it. Resources and the base context go through
 * DisplayUtil with localFontScale. A successful result for Global.REQUEST_SCAN_HUAWEI opens
 * WebActivity on a camera-scan URL that carries the barcode.
 */
package cn.alvorio.doctorwu

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.Global
import cn.alvorio.doctorwu.ui.splash.SplashPage
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.util.DisplayUtil
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    companion object {
        @JvmField
        var registrationID = ""

        @SuppressLint("StaticFieldLeak")
        lateinit var activityContext: Context

        lateinit var version_url: String

        lateinit var version_xsapp_number: String

        var cloudVersionNumber = 0

        //lateinit定义了一个lateinit变量，该变量稍后会在某个时刻被初始化。这意味着我们可以在后续的代码中初始化这些变量，而不需要在声明时立即赋值。
        lateinit var app_version: String
        lateinit var mobile_model: String
        lateinit var mobile_brand: String
        lateinit var system_version: String
        var mustUpdate = 0 //是否要强制更新app，默认0
        /**
         * Runs when the companion is first initialized, so native-lib is loaded before the class
         * is used.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }

    var quitTips = "" //退出提示

    var localFontScale = 1f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the composition below, because hideSystemUI and showSystemUI do nothing
        // while WindowUtils holds no window.
        WindowUtils.Init(this)

        // Stored statically so other code can start activities from it; onActivityResult also
        // launches WebActivity through it.
        activityContext = this
        app_version = this.version ?: ""
        mobile_model=Build.MODEL
        mobile_brand=Build.BRAND
        system_version=Build.VERSION.RELEASE

        setContent {
            // Assigned inside setContent because stringResource can only be called from a
            // composable.
            quitTips=stringResource(id = R.string.quitApp)
            //使用remember定义了一个可以保存和管理状态的变量
            var state by remember { mutableStateOf(true) }
            if (state) {
                // Below API 35 the navigation bar is hidden in immersive mode; on 35 and above
                // edge-to-edge is enabled instead.
                if (Build.VERSION.SDK_INT < 35) {
                    WindowUtils.hideSystemUI()
                } else {
                    this.enableEdgeToEdge()
                }
                SplashPage({ state = false })
            } else {
                // Brings back the system bars that were hidden during the splash.
                WindowUtils.showSystemUI()
                AppTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        MainPage()
                    }
                }
            }
        }
    }

    /**
     * A failed lookup prints its stack trace and yields an empty string; versionName itself may be
     * null, which onCreate turns into an empty string.
     */
    val version: String?
        get() = try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            pInfo.versionName
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    override fun getResources(): Resources {
        val resources = super.getResources()
        return DisplayUtil.getResources(this, resources, localFontScale)
    }

    /**
     * Runs after construction but before onCreate, so the wrapped context sees localFontScale at
     * its initial 1f.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(DisplayUtil.attachBaseContext(newBase, localFontScale))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful Huawei scan request is handled here; all other results reach super
        // only.
        if (requestCode==Global.REQUEST_SCAN_HUAWEI && resultCode== RESULT_OK){
            val barCode=data?.getStringExtra("barCode");
            val intent = Intent()
            intent.setClass(activityContext, WebActivity::class.java)
            // The action holds the full URL: the user request parameters, then the URI-encoded
            // barcode, with a missing extra sent as an empty value.
            intent.action = "https://web.clinic.example/camera-scan" + AppUserUtil.getUrlRequestParams() + "&barCode="+Uri.encode(barCode.orEmpty())
            activityContext.startActivity(intent)
        }

    }



}

@Preview(showBackground = true)
@Composable
fun DefaultPreview() {
    AppTheme {
        MainPage()
    }
}
