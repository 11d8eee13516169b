/*
 * Holds the signed-in user's session and app settings in one singleton. Each persisted setting is
 * a property whose getter reads DataStoreUtils on every access and whose setter writes
 * synchronously, then copies the value into a paired Compose MutableState that the UI can observe.
 * Those paired states are seeded from storage once, when the object initializes. onLogin,
 * onGetSelf and onLogOut set or clear the user fields as a group through those setters. The URL
 * parameter builders read the same fields into query strings, while paper rights, app info, kefu,
 * date filters and the scan/filter flows live only in memory.
 */
package cn.alvorio.doctorwu.common

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import cn.alvorio.doctorwu.data.AppInfoBean
import cn.alvorio.doctorwu.data.Kefu
import cn.alvorio.doctorwu.data.LoginBean
import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.data.MySelf
import cn.alvorio.doctorwu.data.PaperRightBean
import cn.alvorio.doctorwu.ui.route.toJson
import cn.alvorio.doctorwu.util.DataStoreUtils
import cn.alvorio.doctorwu.util.DateUtil
import cn.alvorio.doctorwu.util.LogUtil

import com.google.gson.Gson

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AppUserUtil {

    private const val PRIVACY_FLAG = "privacy"
    /**
     * Storage stays the source of truth: each read goes back to DataStoreUtils with false as the
     * default, and the setter persists before updating privacyState, so both hold the same value
     * once it returns.
     */
    var privacy: Boolean
        get() = DataStoreUtils.readBooleanData(PRIVACY_FLAG, false)
        set(value) {
            DataStoreUtils.saveSyncBooleanData(PRIVACY_FLAG, value)
            privacyState.value = value
        }

    /**
     * Read from storage only once, when the object is created; afterwards only the privacy setter
     * updates it, so assigning privacyState.value directly changes what the UI sees without
     * persisting anything.
     */
    var privacyState = mutableStateOf(privacy)

    private const val SELF_CHECK_FLAG = "self_check"
    var selfCheck: Boolean
        get() = DataStoreUtils.readBooleanData(SELF_CHECK_FLAG, false)
        set(value) {
            DataStoreUtils.saveSyncBooleanData(SELF_CHECK_FLAG, value)
            selfCheckState.value = value
        }

    var selfCheckState = mutableStateOf(selfCheck)


    private const val COURSE_FLAG = "course"
    var course: Boolean
        get() = DataStoreUtils.readBooleanData(COURSE_FLAG, false)
        set(value) {
            DataStoreUtils.saveSyncBooleanData(COURSE_FLAG, value)
            courseState.value = value
        }

    var courseState = mutableStateOf(course)

    private const val PRODUCT_INFO = "product_info"
    var productinfo: Boolean
        get() = DataStoreUtils.readBooleanData(PRODUCT_INFO, false)
        set(value) {
            DataStoreUtils.saveSyncBooleanData(PRODUCT_INFO, value)
            productinfoState.value = value
        }

    var productinfoState = mutableStateOf(productinfo)

    private const val USERID = "user_id"
    var userid: Int
        get() = DataStoreUtils.readIntData(USERID, 0)
        set(value) {
            DataStoreUtils.saveSyncIntData(USERID, value)
            useridState.value = value
        }

    var useridState = mutableStateOf(userid)

    private const val USERNAME = "user_name"
    var username: String
        get() = DataStoreUtils.readStringData(USERNAME, "")
        set(value) {
            DataStoreUtils.saveSyncStringData(USERNAME, value)
            usernameState.value = value
        }

    var usernameState = mutableStateOf(username)

    private const val NICKNAME = "nick_name"
    var nickname: String
        get() = DataStoreUtils.readStringData(NICKNAME, "")
        set(value) {
            DataStoreUtils.saveSyncStringData(NICKNAME, value)
            nicknameState.value = value
        }

    var nicknameState = mutableStateOf(nickname)

    private const val MOBILE = "mobile"
    var mobile: String
        get() = DataStoreUtils.readStringData(MOBILE, "")
        set(value) {
            DataStoreUtils.saveSyncStringData(MOBILE, value)
            mobileState.value = value
        }

    var mobileState = mutableStateOf(mobile)

    private const val APP_TYPE = "app_type"
    var app_type: Int
        get() = DataStoreUtils.readIntData(APP_TYPE, 0)
        set(value) {
            DataStoreUtils.saveSyncIntData(APP_TYPE, value)
            app_typeState.value = value
        }

    var app_typeState = mutableStateOf(app_type)

    private const val APP_NAME = "app_name"
    var app_name: String
        get() = DataStoreUtils.readStringData(APP_NAME, "")
        set(value) {
            DataStoreUtils.saveSyncStringData(APP_NAME, value)
            app_nameState.value = value
        }

    var app_nameState = mutableStateOf(app_name)

    private const val USER_TOKEN = "user_token"
    var usertoken: String
        get() = DataStoreUtils.readStringData(USER_TOKEN, "")
        set(value) {
            DataStoreUtils.saveSyncStringData(USER_TOKEN, value)
            usertokenState.value = value
        }

    var usertokenState = mutableStateOf(usertoken)


    private const val INSTITUTION_FLAG = "institutionalUser_flag"
    /**
     * Unlike the other flags this defaults to true when nothing is stored, but onLogOut writes
     * false explicitly.
     */
    var isInstitutionalUser: Boolean
        get() = DataStoreUtils.readBooleanData(INSTITUTION_FLAG, true)
        set(value) {
            DataStoreUtils.saveSyncBooleanData(INSTITUTION_FLAG, value)
            isInstitutionalUserState.value = value
        }

    var isInstitutionalUserState = mutableStateOf(isInstitutionalUser)

    /**
     * Kept in memory only and filled by onLogin, and only while isInstitutionalUser reads true.
     */
    var institutionalHeadImgUrl: String? = null


    private const val LOGIN_FLAG = "login_flag"
    var isLogged: Boolean
        get() = DataStoreUtils.readBooleanData(LOGIN_FLAG, false)
        set(value) {
            DataStoreUtils.saveSyncBooleanData(LOGIN_FLAG, value)
            isLoginState.value = value
        }

    var isLoginState = mutableStateOf(isLogged)

    private const val SELF_INFO = "myself"
    /**
     * Each read parses the stored JSON again, and any parsing exception yields null. The setter
     * stores an empty string for null, so a cleared value reads back as null.
     */
    var self: MySelf?
        get() {
            val str = DataStoreUtils.readStringData(SELF_INFO)
            return try {
                Gson().fromJson<MySelf?>(str, MySelf::class.java)
            } catch (e: Exception) {
                null
            }
        }
        set(value) {
            val str = value?.toJson() ?: ""
            DataStoreUtils.saveSyncStringData(SELF_INFO, str)
            selfState.value = value
        }

    var selfState = mutableStateOf(self)


    private const val USING_PUSH = "using_push_service"
    var isUsingPushService: Boolean
        get() = DataStoreUtils.readBooleanData(USING_PUSH, false)
        set(value) {
            DataStoreUtils.saveSyncBooleanData(USING_PUSH, value)
            isUsingPushServiceState.value = value
        }

    var isUsingPushServiceState = mutableStateOf(isUsingPushService)

    /**
     * These flags and needGetKefu are memory-only signals with no storage behind them, so they
     * reset to false on each process start.
     */
    var switchAccountState = mutableStateOf(false)

    var updateAccountState = mutableStateOf(false)

    val needGetKefu = mutableStateOf(false)


    private const val DEFAULT_USER = "default_user"
    /**
     * All-zero, all-empty member used as the "no default user" marker; onLogOut stores a copy of
     * it rather than null, so defaultUser afterwards reads back this empty member.
     */
    val nullMember = MemberBean(0, 0, 0, "", 0, 0, "", 0, "", "", 0, 0, "", "", "")

    /**
     * Starts as a copy, so later reassignment or copying from selfMember leaves nullMember itself
     * untouched.
     */
    var selfMember = nullMember.copy()
    /**
     * Same read-parse and write-serialize pattern as self, backed by its own key.
     */
    var defaultUser: MemberBean?
        get() {
            val str = DataStoreUtils.readStringData(DEFAULT_USER)
            try {
                return Gson().fromJson<MemberBean?>(str, MemberBean::class.java)
            } catch (e: Exception) {
                return null
            }
        }
        set(value) {
            val str = value?.toJson() ?: ""
            DataStoreUtils.saveSyncStringData(DEFAULT_USER, str)
            defaultUserState.value = value
        }

    var defaultUserState = mutableStateOf(defaultUser)

    fun saveDefaultUser(memberBean: MemberBean) {
        defaultUser = memberBean
    }


    /**
     * Delegated to Compose state without storage, so composables that read it recompose on
     * assignment, and the value is lost when the process ends.
     */
    var kefu: Kefu by mutableStateOf(Kefu())

    var showMall: Boolean by mutableStateOf(true)

    /**
     * All counts start at zero, but hasPaperRight ignores them until hasInitPaperRight is true.
     */
    var paperRight: PaperRightBean by mutableStateOf(
        PaperRightBean(
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0
        )
    )

    /**
     * Only replaces the rights; hasInitPaperRight must also be set to true, or hasPaperRight keeps
     * allowing every type.
     */
    fun setPaperRight1(paperRightBean: PaperRightBean) {
        this@AppUserUtil.paperRight = paperRightBean
    }

    var hasInitPaperRight = false

    // Every paper type counts as allowed until the paper rights have been loaded
    fun hasPaperRight(color: Int): Boolean {

        if (!hasInitPaperRight) {
            return true
        }
        // Each color 1 to 19 maps to one count field, and a null count counts as 0. For example,
        // color 2 with type_14 = 3 returns true, while type_14 = 0 or null returns false. Any
        // color outside 1 to 19 returns false.
        return when (color) {
            1 -> (paperRight.type_14_green_1 ?: 0) > 0
            2 -> (paperRight.type_14 ?: 0) > 0
            3 -> (paperRight.type_11_red_3 ?: 0) > 0
            4 -> (paperRight.type_11_blue_4 ?: 0) > 0
            5 -> (paperRight.type_14_blue ?: 0) > 0
            6 -> (paperRight.type_8_red_6 ?: 0) > 0
            7 -> (paperRight.type_8_red_7 ?: 0) > 0
            8 -> (paperRight.type_8_blue_8 ?: 0) > 0
            9 -> (paperRight.type_8_blue_9 ?: 0) > 0
            10 -> (paperRight.type_4_red_10 ?: 0) > 0
            11 -> (paperRight.type_4_red_11 ?: 0) > 0
            12 -> (paperRight.type_4_blue_12 ?: 0) > 0
            13 -> (paperRight.type_4_blue_13 ?: 0) > 0
            14 -> (paperRight.type_2_red_14 ?: 0) > 0
            15 -> (paperRight.type_2_red_15 ?: 0) > 0
            16 -> (paperRight.type_2_red_16 ?: 0) > 0
            17 -> (paperRight.type_2_blue_17 ?: 0) > 0
            18 -> (paperRight.type_2_blue_18 ?: 0) > 0
            19 -> (paperRight.type_2_blue_19 ?: 0) > 0
            else -> false
        }
    }

    private const val CLOUD_VER_NUM = "cloud_ver_num"
    /**
     * Falls back to Global.VerNumber when nothing is stored. It has no paired state, so the UI is
     * not notified when it is written.
     */
    var cloudversionNum: Int
        get() = DataStoreUtils.readIntData(CLOUD_VER_NUM, Global.VerNumber)
        set(value) {
            DataStoreUtils.saveSyncIntData(CLOUD_VER_NUM, value)
        }

    var appInfo: AppInfoBean by mutableStateOf(AppInfoBean("", "", 0, "", ""))

    /**
     * appInfo is replaced unconditionally, but app_type is persisted only when the new value is
     * above 0, so an info object with app_type 0 keeps the previously stored type.
     */
    fun saveAppInfo(appInfoBean: AppInfoBean) {
        this@AppUserUtil.appInfo = appInfoBean
        if (appInfo.app_type!! > 0) {
            AppUserUtil.app_type = appInfo.app_type!!
        }

    }

    private const val CONTACT_FILTER_DATE = "contact_filter_date"
    /**
     * Selects the preset range used by getFilterStartDate: 1, 2, 3 and 4 mean 1, 7, 30 and 90 days
     * back, and 0 means no date filter.
     */
    var contactFilterDate: Int
        get() = DataStoreUtils.readIntData(CONTACT_FILTER_DATE, 0)
        set(value) {
            DataStoreUtils.saveSyncIntData(CONTACT_FILTER_DATE, value)
            contactFilterDateState.value = value
        }

    var contactFilterDateState = mutableStateOf(contactFilterDate)

    private const val CONTACT_FILTER_TYPE = "contact_filter_type"
    var contactFilterType: Int
        get() = DataStoreUtils.readIntData(CONTACT_FILTER_TYPE, 0)
        set(value) {
            DataStoreUtils.saveSyncIntData(CONTACT_FILTER_TYPE, value)
            contactFilterTypeState.value = value
        }

    var contactFilterTypeState = mutableStateOf(contactFilterType)

    /**
     * An explicitly chosen startDate wins over the preset; otherwise the preset sets the offset
     * from now, and any other value returns null. The result is logged either way.
     */
    fun getFilterStartDate(): String? {
        if (startDate.isNotEmpty()) {
            return startDate
        }
        return when (contactFilterDateState.value) {
            1 -> DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000 * 60 * 60 * 24)
            2 -> DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 7)
            // Long arithmetic is needed from here on: 1000*60*60*24*30 = 2,592,000,000, which is
            // past Int's maximum of 2,147,483,647, while the 7-day value of 604,800,000 still fits
            // in Int.
            3 -> DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 30)
            4 -> DateUtil.getDate_y_M_d(System.currentTimeMillis() - 1000L * 60 * 60 * 24 * 90)
            else -> null
        }.apply {
            LogUtil.logE("getFilterStartDate -> $this ")
        }
    }

    /**
     * An explicit endDate wins. Otherwise any preset range ends today in yyyy/MM/dd form, and with
     * no preset there is no end bound.
     */
    fun getFilterEndDate(): String? {
        if (endDate.isNotEmpty()) {
            return endDate
        }
        if (contactFilterDateState.value > 0) {
            return DateUtil.getCurrentTime("yyyy/MM/dd")
        }
        return null
    }

    fun getFilterType(): Int? {
        // Maps the stored UI choice to the request's is_check: 1 (checked) becomes 1, 2 (not
        // checked) becomes 0, and 0 or anything else becomes null, meaning no type filter.
        if (contactFilterTypeState.value == 0) {
            return null
        }
        if (contactFilterTypeState.value == 1) {
            return 1
        }
        if (contactFilterTypeState.value == 2) {
            return 0
        }
        return null
    }

    /**
     * Producers emit through this mutable flow; observers collect the read-only view below, which
     * starts at Idle.
     */
    val _webScanPaperState =
        MutableStateFlow<WebScanPaperState>(WebScanPaperState.Idle)
    var webScanPaperState: StateFlow<WebScanPaperState> = _webScanPaperState.asStateFlow()


    val _contactFilterState =
        MutableStateFlow<ContactFilterState>(ContactFilterState.Idle)
    var contactFilterState: StateFlow<ContactFilterState> = _contactFilterState.asStateFlow()

    /**
     * In-memory list that onLogOut does not clear.
     */
    val familyLst = mutableListOf<MemberBean>()


    /**
     * Each assignment goes through a persisting setter, so storage and the paired states are
     * updated together. isLogged is set first, and every later self!! reparses the JSON that was
     * just stored. Missing nickname, mobile, token and app name become empty strings.
     */
    fun onLogin(loginBean: LoginBean) {
        LogUtil.logE("onLogin")
        isLogged = true
        self = loginBean.self
        userid = self!!.user_id
        username = self!!.username
        nickname = self!!.user_nickname ?: ""
        mobile = self!!.user_mobile ?: ""
        app_type = loginBean.app_type ?: 0
        app_name = loginBean.app_name ?: ""
        usertoken = self!!.user_usertoken ?: ""
        if (isInstitutionalUser == true) {
            institutionalHeadImgUrl = self!!.family_headimgurl
        }

    }

    /**
     * Resets the user fields through their setters, so storage and UI states clear together.
     * Privacy and other consent flags, contact filters, paper rights, appInfo and familyLst are
     * left as they are.
     */
    fun onLogOut() {
        isLogged = false
        self = null
        usertoken = ""
        userid = 0
        username = ""
        mobile = ""
        nickname = ""
        app_type = 0
        app_name = ""
        isInstitutionalUser = false
        saveDefaultUser(nullMember.copy())
    }

    /**
     * Unlike onLogin, this keeps the stored token when the new self carries none or an empty one,
     * and it leaves nickname, app_type and app_name unchanged.
     */
    fun onGetSelf(self: MySelf) {
        isLogged = true
        this.self = self
        userid = self.user_id
        username = self.username
        mobile = self.user_mobile ?: ""
        if (this.self!!.user_usertoken?.isNotEmpty() == true) {
            usertoken = this.self!!.user_usertoken ?: ""
        }
    }

    // Encoded user id used in request parameters; 0 when no user is stored
    fun getUserId(): Int {
        // For example, userid 5 becomes 5 * 2 + 8888 = 8898.
        return if (userid == 0) 0 else userid * 2 + 8888
    }

    fun getUrlRequestParams(): String {
        // family_id prefers the default user's value, then the user's own, then 0. The empty member
        // stored on logout has family_id 0, which counts as no default user.
        return "?channel=android&platform=3&mechanism=${if (isInstitutionalUser) 1 else 0}&status=2&userid=${getUserId()}&app_type=${app_type}&family_id=${defaultUser?.family_id?.takeIf { it != 0 } ?: self?.family_id ?: 0}&app_user_id=${defaultUser?.app_user_id ?: 0}&usertoken=$usertoken"
    }

    /**
     * Same query as getUrlRequestParams, except that family_id comes only from self and ignores
     * the default user.
     */
    fun getQcUrlRequestParams(): String {
        return "?channel=android&platform=3&mechanism=${if (isInstitutionalUser) 1 else 0}&status=2&userid=${getUserId()}&app_type=${app_type}&family_id=${self?.family_id ?: 0}&app_user_id=${defaultUser?.app_user_id ?: 0}&usertoken=${usertoken}"
    }

    var scan_purpose = 0

    var record_type = 0

    private const val HIDE_UPDATE_DLG = "HIDE_UPDATE_DLG"
    var hideUpdateVerDlg: Boolean
        get() = DataStoreUtils.readBooleanData(HIDE_UPDATE_DLG, false)
        set(value) {
            DataStoreUtils.saveSyncBooleanData(HIDE_UPDATE_DLG, value)
            hideUpdateVerDlgState.value = value
        }

    var hideUpdateVerDlgState = mutableStateOf(hideUpdateVerDlg)

    /**
     * Memory-only overrides: a non-empty value takes priority over the preset in
     * getFilterStartDate and getFilterEndDate, and the empty string means no override.
     */
    var startDate: String = ""
    var endDate: String = ""

    /**
     * Memory-only signal with no storage behind it; it starts as false on each launch.
     */
    var needToLoginAgain = mutableStateOf(false)

}
