package cn.alvorio.doctorwu.ui.route

import android.os.Parcelable

import com.google.gson.Gson

fun Parcelable.toJson(): String = Gson().toJson(this)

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
