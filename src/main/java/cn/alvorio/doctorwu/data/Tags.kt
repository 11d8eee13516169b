/*
 * Holds a tag's id, name and status, and can be passed through an Android Parcel.
 */
package cn.alvorio.doctorwu.data

import android.os.Parcel
import android.os.Parcelable

data class Tags(
        val tag_id: String,
        val tag_name: String,
        val status: Int
) : Parcelable {
    /**
     * Writes the fields in the same order createFromParcel reads them, so a change to either order
     * misreads the data.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tag_id)
        dest.writeString(tag_name)
        dest.writeInt(status)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Tags> {
        override fun createFromParcel(parcel: Parcel): Tags {
            // Reads back in write order: tag_id, tag_name, then status.
            return Tags(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Tags?> {
            return arrayOfNulls(size)
        }
    }
}
