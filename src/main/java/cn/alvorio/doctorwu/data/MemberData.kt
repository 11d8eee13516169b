/*
 * Bundles a bar code's type and content with an optional MemberBean and three int fields, and
 * parcels them. writeToParcel writes the bean's fields in place behind a 1/0 presence flag.
 * createFromParcel reads everything back in the same sequence and delegates to MemberBean.CREATOR,
 * so the nested layout stays consistent.
 */
package cn.alvorio.doctorwu.data

import android.os.Parcel
import android.os.Parcelable

data class MemberData(
        val bar_code_type: Int = 0,
        val bar_code_content: String = "",
        val memberBean: MemberBean? = null,
        val is_bind: Int  = 0 ,
        val log_num: Int = 0,
        val isEdit: Int = 0
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(bar_code_type)
        dest.writeString(bar_code_content)
        // The bean is written inline rather than as a nested Parcelable, so reading must go
        // through MemberBean.CREATOR directly.
        if(memberBean==null){
            dest.writeInt(0)
        }else{
            dest.writeInt(1)
            memberBean.writeToParcel(dest, flags)
        }
        dest.writeInt(is_bind)
        dest.writeInt(log_num)
        dest.writeInt(isEdit)
    }
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MemberData> = Creator()
    }

    class Creator : Parcelable.Creator<MemberData> {

        override fun createFromParcel(source: Parcel): MemberData {
            // bar_code_content is a non-null String and is always written, so the !! on readString
            // holds for parcels produced by writeToParcel.
            return MemberData(
                    source.readInt(),
                    source.readString()!!,
                    if(source.readInt()==0)null else MemberBean.CREATOR.createFromParcel(source),
                    source.readInt(),
                    source.readInt(),
                    source.readInt()
            )
        }

        override fun newArray(size: Int): Array<MemberData?> {
            return arrayOfNulls(size)
        }
    }

}
