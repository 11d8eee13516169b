package cn.alvorio.doctorwu.ui.route

import android.net.Uri
import android.os.Parcelable
import androidx.navigation.NavHostController

import com.google.gson.Gson

fun Parcelable.toJson(): String = Gson().toJson(this)

fun toJson(any: Any): String = Gson().toJson(any)

/**
 * Any parse failure returns null, so callers must handle a missing result.
 */
inline fun <reified T> String.fromJson():T?{
    return try{
        Gson().fromJson(this,T::class.java)
    }catch (e:Exception) {
        null
    }

}

object RouteUtils {
    /**
     * Name of the query argument that carries navTo's [arg] as JSON; a destination that takes one
     * registers its route as "name?arg={arg}" and reads it back with fromJson.
     */
    const val ARG = "arg"

    fun navTo(navCtrl: NavHostController, route: String, arg: Any? = null) {
        var dest = route
        if (arg != null) {
            dest += (if (route.contains('?')) "&" else "?") + ARG + "=" + Uri.encode(toJson(arg))
        }
        navCtrl.navigate(dest)
    }

    @JvmName("navToRoute")
    fun NavHostController.navTo(route: String, arg: Any? = null) = navTo(this, route, arg)

    fun back(navCtrl: NavHostController) {
        navCtrl.navigateUp()
    }
}
