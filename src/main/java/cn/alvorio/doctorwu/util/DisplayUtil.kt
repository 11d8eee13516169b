/*
 * Two ways to apply a fixed font scale: patch an existing Resources in place, or wrap a context
 * with a copied configuration.
 */
package cn.alvorio.doctorwu.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources

/**
 * 让页面字体大小固定为 fontScale 倍，不随系统字体设置变化
 */
object DisplayUtil {

    @JvmStatic
    fun getResources(context: Context, resources: Resources, fontScale: Float): Resources {
        val config = resources.configuration
        // Writes only when the scale differs, so repeated calls do no work.
        if (config.fontScale != fontScale) {
            config.fontScale = fontScale
            @Suppress("DEPRECATION")
            resources.updateConfiguration(config, resources.displayMetrics)
        }
        return resources
    }

    @JvmStatic
    fun attachBaseContext(context: Context?, fontScale: Float): Context? {
        if (context == null) return null
        // A copy, so the incoming context's configuration is left unchanged; only the returned
        // context uses fontScale.
        val config = Configuration(context.resources.configuration)
        config.fontScale = fontScale
        return context.createConfigurationContext(config)
    }
}
