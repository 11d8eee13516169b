/*
 * MySelf carries a user's account and profile record between Android components using hand-written
 * Parcel serialization. writeToParcel writes every field in declaration order, and
 * Creator.createFromParcel reads them back in exactly that order before rebuilding the object
 * through the primary constructor. Strings are written directly, nullable Ints as a flag plus
 * value, and the tags list as a flag, a count and each Tags entry's own parcel form. A Parcel
 * stores no field names, so any change to the field list must be made identically in both methods.
 */
package cn.alvorio.doctorwu.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Only username and user_id are non-nullable; every other field may be null and has its own null
 * handling in writeToParcel and createFromParcel.
 */
data class MySelf(
    var user_id: Int,
    var username: String,
    var user_mobile: String?,
    var user_email: String?,
    var user_wsz_devisetoken: String?,
    var login_openid: String?,
    var user_wxunionid: String?,
    var user_qq: String?,
    var user_weibo: String?,
    var user_login_time: Int?,
    var user_self: Int?,
    var user_from: Int?,
    var user_from_appid: String?,
    var user_level: Int?,
    var user_level_name: String?,
    var user_sign: Int?,
    var user_from_remark: String?,
    var  is_add_mechanism: Int?,
    var  is_cancellation: Int?,
    var  user_code_path: String?,
    var  birth: String?,
    var  sex: Int?,
    var  family_name: String?,
    var  family_headimgurl: String?,
    var  height: String?,
    var  weight: String?,
    var  family_id: Int?,
    var  password: String?,
    var user_nickname: String?,
    val user_created: Int?,
    var user_devisetoken: String?,
    var user_invitecode: String?,
    val user_usertoken: String?,
    var user_login_count: Int?,
    var user_code_content: String?,
    var tags_data:ArrayList<Tags>?


) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MySelf> = Creator()
    }

    class Creator : Parcelable.Creator<MySelf> {
        // Nullable ints are stored as a presence flag followed by the value
        override fun createFromParcel(source: Parcel): MySelf = with(source) {
            val user_id = readInt()
            // The non-null assertion holds because writeToParcel always writes username, which is
            // never null; a parcel from another writer holding null here would throw.
            val username = readString()!!
            val user_mobile = readString()
            val user_email = readString()
            val user_wsz_devisetoken = readString()
            val login_openid = readString()
            val user_wxunionid = readString()
            val user_qq = readString()
            val user_weibo = readString()
            // The flag is read in the condition and the value only in the else branch, so a null
            // consumes one int and a value consumes two. For example, 42 is written as 1, 42 and
            // read back as 42, while null is written as 0 and read back as null.
            val user_login_time = if (readInt() == 0) null else readInt()
            val user_self = if (readInt() == 0) null else readInt()
            val user_from = if (readInt() == 0) null else readInt()
            val user_from_appid = readString()
            val user_level = if (readInt() == 0) null else readInt()
            val user_level_name = readString()
            val user_sign = if (readInt() == 0) null else readInt()
            val user_from_remark = readString()
            val is_add_mechanism = if (readInt() == 0) null else readInt()
            val is_cancellation = if (readInt() == 0) null else readInt()
            val user_code_path = readString()
            val birth = readString()
            val sex = if (readInt() == 0) null else readInt()
            val family_name = readString()
            val family_headimgurl = readString()
            val height = readString()
            val weight = readString()
            val family_id = if (readInt() == 0) null else readInt()
            val password = readString()
            val user_nickname = readString()
            val user_created = if (readInt() == 0) null else readInt()
            val user_devisetoken = readString()
            val user_invitecode = readString()
            val user_usertoken = readString()
            val user_login_count = if (readInt() == 0) null else readInt()
            val user_code_content = readString()
            var tags_data: ArrayList<Tags>? = null
            // A null list is written as a single 0, so the count is read only after a non-zero
            // flag.
            if (readInt() != 0) {
                val dataSize = readInt()
                // The capacity is set from the stored count, so the list does not grow while it is
                // being filled.
                tags_data = ArrayList(dataSize)
                for (index in 0 until dataSize) {
                    // Each entry is read by Tags.CREATOR, which must consume exactly the bytes
                    // that Tags.writeToParcel produced, or every later read would be misaligned.
                    tags_data.add(Tags.CREATOR.createFromParcel(this))
                }
            }
            // The arguments are positional, so their order must match the constructor's parameter
            // order.
            MySelf(
                user_id, username, user_mobile, user_email, user_wsz_devisetoken, login_openid,
                user_wxunionid, user_qq, user_weibo, user_login_time, user_self, user_from,
                user_from_appid, user_level, user_level_name, user_sign, user_from_remark,
                is_add_mechanism, is_cancellation, user_code_path, birth, sex, family_name,
                family_headimgurl, height, weight, family_id, password, user_nickname,
                user_created, user_devisetoken, user_invitecode, user_usertoken,
                user_login_count, user_code_content, tags_data
            )
        }

        override fun newArray(size: Int): Array<out MySelf?> = arrayOfNulls(size)
    }

    /**
     * Returning 0 declares that the parcel contains no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(user_id)
        writeString(username)
        writeString(user_mobile)
        writeString(user_email)
        writeString(user_wsz_devisetoken)
        writeString(login_openid)
        writeString(user_wxunionid)
        writeString(user_qq)
        writeString(user_weibo)
        // The explicit cast is needed because Kotlin cannot smart-cast a mutable var property
        // after a null check; the same pattern repeats for each nullable Int below.
        if (user_login_time == null) writeInt(0) else {
            writeInt(1)
            writeInt(user_login_time as Int)
        }
        if (user_self == null) writeInt(0) else {
            writeInt(1)
            writeInt(user_self as Int)
        }
        if (user_from == null) writeInt(0) else {
            writeInt(1)
            writeInt(user_from as Int)
        }
        writeString(user_from_appid)
        if (user_level == null) writeInt(0) else {
            writeInt(1)
            writeInt(user_level as Int)
        }
        writeString(user_level_name)
        if (user_sign == null) writeInt(0) else {
            writeInt(1)
            writeInt(user_sign as Int)
        }
        writeString(user_from_remark)
        if (is_add_mechanism == null) writeInt(0) else {
            writeInt(1)
            writeInt(is_add_mechanism as Int)
        }
        if (is_cancellation == null) writeInt(0) else {
            writeInt(1)
            writeInt(is_cancellation as Int)
        }
        writeString(user_code_path)
        writeString(birth)
        if (sex == null) writeInt(0) else {
            writeInt(1)
            writeInt(sex as Int)
        }
        writeString(family_name)
        writeString(family_headimgurl)
        writeString(height)
        writeString(weight)
        if (family_id == null) writeInt(0) else {
            writeInt(1)
            writeInt(family_id as Int)
        }
        writeString(password)
        writeString(user_nickname)
        if (user_created == null) writeInt(0) else {
            writeInt(1)
            writeInt(user_created as Int)
        }
        writeString(user_devisetoken)
        writeString(user_invitecode)
        writeString(user_usertoken)
        if (user_login_count == null) writeInt(0) else {
            writeInt(1)
            writeInt(user_login_count as Int)
        }
        writeString(user_code_content)
        // An empty list is written as 1 followed by 0 and is read back as an empty list, not as
        // null.
        if (tags_data == null) writeInt(0) else {
            writeInt(1)
            // The !! is needed for the same reason as the casts above: tags_data is a var, so the
            // null check does not smart-cast it.
            val dataSize = tags_data!!.size
            writeInt(dataSize)
            for (index in 0 until dataSize) {
                // The caller's flags are passed through unchanged to each nested Tags write.
                tags_data!![index].writeToParcel(this, flags)
            }
        }
    }
}
