/*
 * Carries one family member's profile across Android Parcel boundaries with hand-written
 * Parcelable code. writeToParcel lays the fields out in constructor order and puts a 1/0 presence
 * flag before each nullable Int. Creator.createFromParcel reads them back in exactly that
 * sequence, so any change to one method must be mirrored in the other.
 */
package cn.alvorio.doctorwu.data

import android.os.Parcel
import android.os.Parcelable

data class MemberBean(
        val niaojian_userid: Int?,
        var family_id: Int,
        val app_id: Int?,
        val app_username: String?,
        var is_check: Int?,
        var app_user_id: Int? ,
        var family_name: String,
        var family_default: Int,
        var family_headimgurl: String?,
        var family_birth: String?,
        var family_isuser: Int,
        var family_sex: Int,
        var family_height: String?,
        var family_weight: String?,
        var family_mobile: String?
): Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Null writes only a 0 flag, while a value writes two ints; for example, 7 becomes 1 then
        // 7. The reader therefore consumes one or two ints for this field.
        if(niaojian_userid == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(niaojian_userid)
        }
        dest.writeInt(family_id)
        if(app_id == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(app_id)
        }
        // Nullable strings need no flag, because Parcel.writeString records null itself.
        dest.writeString(app_username)
        if(is_check == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(is_check!!)
        }
        if(app_user_id == null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            dest.writeInt(app_user_id!!)
        }
        // family_name is non-null here, and createFromParcel relies on that with !! when reading
        // it back.
        dest.writeString(family_name)
        dest.writeInt(family_default)
        dest.writeString(family_headimgurl)
        dest.writeString(family_birth)
        dest.writeInt(family_isuser)
        dest.writeInt(family_sex)
        dest.writeString(family_height)
        dest.writeString(family_weight)
        dest.writeString(family_mobile)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MemberBean> = Creator()
    }

    class Creator : Parcelable.Creator<MemberBean> {

        override fun createFromParcel(source: Parcel): MemberBean {
            // Kotlin evaluates arguments left to right, so each flag read is followed at once by
            // its optional value read, matching writeToParcel's layout.
            return MemberBean(
                if(source.readInt()==0)null else source.readInt(),
                    source.readInt(),
                if(source.readInt()==0)null else source.readInt(),
                    source.readString(),
                if(source.readInt()==0)null else source.readInt(),
                if(source.readInt()==0)null else source.readInt(),
                    source.readString()!!,
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
        }

        override fun newArray(size: Int): Array<MemberBean?> {
            return arrayOfNulls(size)
        }
    }
}
