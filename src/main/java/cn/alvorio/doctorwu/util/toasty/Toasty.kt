/*
 * Builds plain system Toasts for error, info, warning and normal messages without showing them.
 */
package cn.alvorio.doctorwu.util.toasty

import android.content.Context
import android.widget.Toast

/**
 * 各类提示统一用系统 Toast，返回后由调用方 show()
 */
object Toasty {

    @JvmStatic
    @JvmOverloads
    fun error(context: Context, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT, withIcon: Boolean = true): Toast =
        Toast.makeText(context, message, duration)

    @JvmStatic
    @JvmOverloads
    fun info(context: Context, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT, withIcon: Boolean = true): Toast =
        Toast.makeText(context, message, duration)

    @JvmStatic
    @JvmOverloads
    fun warning(context: Context, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT, withIcon: Boolean = true): Toast =
        Toast.makeText(context, message, duration)

    @JvmStatic
    @JvmOverloads
    fun normal(context: Context, message: CharSequence?, duration: Int = Toast.LENGTH_SHORT): Toast =
        Toast.makeText(context, message, duration)
}
