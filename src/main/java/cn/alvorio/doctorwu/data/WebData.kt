/*
 * Packs the data for showing a web page (title, URL, optional news details, item ids, user token,
 * platform, and right-side link, share and collect options) into an Android Parcel and back.
 * writeToParcel writes fields in constructor order and CREATOR reads them in that same order, so
 * both must change together.
 */
package cn.alvorio.doctorwu.data

import android.os.Parcel
import android.os.Parcelable
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.Global

/**
 * The token and platform defaults come from AppUserUtil.usertoken and Global.platform at the
 * moment an instance is built without them.
 */
data class WebData(val title: String?, val url: String?, val news_source: String? = null, val news_created: String? = null, val news_img: String? = null, val itemId: String = "", val itemType: String = "", val token: String = AppUserUtil.usertoken, val platform: Int = Global.platform, val right_link_title: String? = null, val right_link: String? = null, val right_share: Boolean = false, val right_collect: Boolean = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(news_source)
        parcel.writeString(news_created)
        parcel.writeString(news_img)
        parcel.writeString(itemId)
        parcel.writeString(itemType)
        parcel.writeString(token)
        parcel.writeInt(platform)
        parcel.writeString(right_link_title)
        parcel.writeString(right_link)
        // Booleans are written as 1 or 0; the reader maps any nonzero value to true.
        parcel.writeInt(if (right_share) 1 else 0)
        parcel.writeInt(if (right_collect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WebData> {
        override fun createFromParcel(parcel: Parcel): WebData {
            // itemId, itemType and token are non-null fields, so their !! reads rely on what
            // writeToParcel wrote.
            return WebData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<WebData?> {
            return arrayOfNulls(size)
        }
    }

}
