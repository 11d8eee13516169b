/*
 * Startup view model that walks the app through a fixed sequence of initialization states and
 * fires a set of one-shot server requests through HttpRepository. Each request launches in
 * viewModelScope, collects the repository flow, writes successful results into the shared
 * AppUserUtil and MainActivity fields, and only logs errors. No method returns data to its caller,
 * so the UI reads the outcome from those shared fields or from the Compose states exposed here.
 * Nothing here orders the requests against each other, so each response uses whatever shared
 * values (such as AppUserUtil.self) exist when it arrives.
 */
package cn.alvorio.doctorwu

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.alvorio.doctorwu.api.ApiName
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.Global
import cn.alvorio.doctorwu.data.ProductinfoBean
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@HiltViewModel
class MainActivityModel @Inject constructor(
    private val repo: HttpRepository
) : ViewModel() {

    /**
     * Startup begins at PrivacyDialog; the mutable backing state stays private, so only
     * goToNextState can change it while Compose readers observe the read-only view.
     */
    private val _initializationState: MutableState<InitializationState> = mutableStateOf(InitializationState.PrivacyDialog)
    val initializationState: State<InitializationState> = _initializationState

    /**
     * Each call moves exactly one step along next(), so callers must call it once per finished
     * step; the old and new class names are logged to trace the sequence.
     */
    fun goToNextState() {
        val oldState = _initializationState.value
        _initializationState.value = _initializationState.value.next()
        LogUtil.logE("Changed initializationState from ${oldState.javaClass.simpleName} to ${_initializationState.value.javaClass.simpleName}")
    }

    /**
     * The request is sent on first read; the default shows until the server's answer replaces it.
     */
    val productinfo: ProductinfoBean get() = productinfoState.value
    /**
     * Because of lazy, getProductInfo runs only once, and every later read reuses the same state
     * object without sending the request again.
     */
    private val productinfoState: MutableState<ProductinfoBean> by lazy {
        getProductInfo()
    }

    private fun getProductInfo(): MutableState<ProductinfoBean> {
        // These built-in values are what readers see before the response and what stays if the
        // request fails.
        val prodinfo = mutableStateOf(ProductinfoBean("尿液试纸条分析软件", "V4", "粤械注准20212211562"))
        viewModelScope.launch {
            repo.productinfo().collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        // Writing into the state object recomposes any Compose code that read
                        // productinfo.
                        prodinfo.value = result.result
                        LogUtil.logE("getProductInfo succ")
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("getProductInfo err: " + result.exception.message)
                    }
                }
            }
        }

        return prodinfo
    }

    /**
     * These four fields stay at 0 or empty until UpdateVer gets a successful response, which also
     * copies them to MainActivity.
     */
    var mustUpdate:Int = 0
    var version_url:String = ""
    var version_xsapp_number:String = ""
    var cloudVersionNumber:Int = 0

    fun getSelf() {
        viewModelScope.launch {
            // The user id is sent as a string, and the successful result is handed to
            // AppUserUtil.onGetSelf rather than kept here.
            repo.getSelfInfo(AppUserUtil.getUserId().toString())
                .collectLatest { result ->
                    when (result) {
                        is HttpResult.Success -> {
                            AppUserUtil.onGetSelf(result.result)
                            LogUtil.logE("getSelfInfo succ")
                        }
                        is HttpResult.Error -> {
                            LogUtil.logE("result err: " + result.exception.message)
                        }
                    }
                }
        }
    }
    fun deletePersonalUser(family_id: String, app_user_id: String){
        viewModelScope.launch {
            repo.deleteUser(family_id, app_user_id)
                .collectLatest { result ->
                    if (!AppUserUtil.isInstitutionalUser) {
                        AppUserUtil.updateAccountState.value = true
                    }
                    when (result) {
                        is HttpResult.Success -> {
                            LogUtil.logE("deleteUser succ")
                        }
                        is HttpResult.Error -> {
                            LogUtil.logE("deleteUser fail")
                        }
                    }
                }
        }
    }
    fun getPaperRight() {
        viewModelScope.launch {
            repo.getPaperRight()
                .collectLatest { result ->
                    when (result) {
                        is HttpResult.Success -> {
                            // hasInitPaperRight marks paperRight as holding server data; it stays
                            // unchanged when the request fails.
                            AppUserUtil.hasInitPaperRight = true
                            AppUserUtil.paperRight = result.result
                            LogUtil.logE("getPaperRight succ")
                        }
                        is HttpResult.Error -> {
                            LogUtil.logE("result err: " + result.exception.message)
                        }
                    }
                }
        }
    }
    fun getSettingConfig() {
        viewModelScope.launch {
            repo.getSettingConfig()
                .collectLatest { result ->
                    when (result) {
                        is HttpResult.Success -> {
                            // Only the kefu value is kept from the configuration response.
                            AppUserUtil.kefu = result.result.kefu
                            LogUtil.logE("getSettingConfig succ")
                        }
                        is HttpResult.Error -> {
                            LogUtil.logE("getSettingConfig err: " + result.exception.message)
                        }
                    }
                }
        }
    }

    /**
     * The token defaults to an empty string, the platform is fixed to "android", and the device
     * details are read from MainActivity's fields at the moment of the call.
     */
    fun uploadDeviceInfo(devise_token: String = "") {
        viewModelScope.launch {
            repo.uploadDeviceInfo(
                AppUserUtil.userid,
                "android",
                MainActivity.app_version,
                MainActivity.mobile_model,
                MainActivity.mobile_brand,
                MainActivity.system_version,
                devise_token
            )
                .collectLatest { result ->
                    when (result) {
                        is HttpResult.Success -> {
                            LogUtil.logE("uploadDeviceInfo succ")
                        }
                        is HttpResult.Error -> {
                            LogUtil.logE("uploadDeviceInfo err: " + result.exception.message)
                        }
                    }
                }
        }
    }

    fun getAppInfo() {
        viewModelScope.launch {
            repo.getAppInfo()
                .collectLatest { result ->
                    when (result) {
                        is HttpResult.Success -> {
                            // appInfo is replaced first, and each following check then copies one
                            // field into AppUserUtil.self; a null self skips every copy, and null
                            // or empty source values leave the existing field untouched.
                            AppUserUtil.appInfo = result.result

                            if(AppUserUtil.appInfo.app_type != null) {
                                // The numeric app_type is stored on the profile as its string
                                // form.
                                AppUserUtil.self?.user_from_appid =  AppUserUtil.appInfo.app_type.toString()
                            }

                            if(!AppUserUtil.appInfo.avatar.isNullOrEmpty()) {
                                AppUserUtil.self?.family_headimgurl =  AppUserUtil.appInfo.avatar
                            }

                            if(!AppUserUtil.appInfo.username.isNullOrEmpty()) {
                                AppUserUtil.self?.family_name =  AppUserUtil.appInfo.username
                            }
                            if(!AppUserUtil.appInfo.user_mobile.isNullOrEmpty()) {
                                AppUserUtil.self?.user_mobile =  AppUserUtil.appInfo.user_mobile
                            }

                            LogUtil.logE("getAppInfo succ")
                        }
                        is HttpResult.Error -> {
                            LogUtil.logE("result err: " + result.exception.message)
                        }
                    }
                }
        }
    }

    fun UpdateVer() {
        viewModelScope.launch {
            // The version sent here is also the threshold checked below.
            repo.UpdateVer(Global.VerNumber, Global.VerSystem)
                .collectLatest { result ->
                    when (result) {
                        is HttpResult.Success -> {
                            cloudVersionNumber = result.result.version_number
                            mustUpdate = result.result.version_must
                            version_url = result.result.version_url
                            version_xsapp_number = result.result.version_xsapp_number

                            // Mirroring the values onto MainActivity lets code there read the
                            // update result without holding this view model.
                            MainActivity.mustUpdate = mustUpdate
                            MainActivity.cloudVersionNumber = cloudVersionNumber
                            MainActivity.version_url = version_url
                            MainActivity.version_xsapp_number = version_xsapp_number

                            // Example: with Global.VerNumber 5, server version 6 and a stored
                            // cloudversionNum of 5, the dialog is unhidden and 6 is stored; a
                            // later response of 6 fails the inner check, so a dismissed dialog
                            // stays hidden until a newer version appears. A server version equal
                            // to the local one also passes the outer check.
                            if(cloudVersionNumber >= Global.VerNumber) {
                                if(cloudVersionNumber > AppUserUtil.cloudversionNum){
                                    AppUserUtil.hideUpdateVerDlg = false
                                    AppUserUtil.cloudversionNum = cloudVersionNumber
                                }
                            }

                            LogUtil.logE("UpdateVer info succ " + cloudVersionNumber + "    " + mustUpdate + "   " + version_url)
                        }
                        is HttpResult.Error -> {
                            LogUtil.logE("result err: " + result.exception.message)
                        }
                    }
                }
        }
    }

    fun getDefaultUser() {
        // The branch is chosen from isInstitutionalUser at call time, so that flag must already be
        // set when this runs.
        if (AppUserUtil.isInstitutionalUser) {
            getAgencyMember()
        } else {
            getFamilyMember()
        }
    }

    private fun getFamilyMember() {
        viewModelScope.launch {
            repo.getFamilyMembers(ApiName.STARTPAGEID).collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        // Clearing before refilling keeps repeated calls from duplicating members;
                        // on error the old list is left as it was.
                        if (AppUserUtil.familyLst.isNotEmpty()) {
                            AppUserUtil.familyLst.clear()
                        }

                        result.result.forEach {
                            // The elvis operator binds tighter than ==, so the member id is
                            // compared with self's family_id, or with 0 when self is null.
                            if (it.family_id == AppUserUtil.self?.family_id ?: 0) {
                                AppUserUtil.selfMember = it
                            }

                            AppUserUtil.familyLst.add(it)

                            // A member flagged as default is saved only when the stored default
                            // user is missing or has id 0, so a default with a nonzero id is never
                            // replaced here.
                            if (it.family_default > 0) {
                                val defId =
                                    AppUserUtil.defaultUser?.family_id ?: 0
                                if (defId == 0) {
                                    AppUserUtil.saveDefaultUser(it)
                                }
                            }

                        }

                        LogUtil.logE("getFamilyMember succ")
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("result err: " + result.exception.message)
                    }
                }


                // This runs after either branch: a success that returns no members, or an error
                // while the list is already empty, logs the user out.
                if (AppUserUtil.familyLst.isEmpty()) {
                    AppUserUtil.onLogOut()
                }
            }
        }
    }

    private fun getAgencyMember() {
        viewModelScope.launch {
            repo.getMechanismMembers(ApiName.STARTPAGEID).collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        // Unlike the family path, agency members are not added to familyLst, and
                        // an empty result does not log the user out.
                        result.result.forEach { bean ->
                            if (bean.family_id == AppUserUtil.self?.family_id ?: 0) {
                                AppUserUtil.selfMember = bean
                            }

                            if (bean.family_default > 0) {
                                val defId =
                                    AppUserUtil.defaultUser?.family_id ?: 0
                                if (defId == 0) {
                                    AppUserUtil.saveDefaultUser(bean)
                                    // cancels the enclosing launch once a default user has been set
                                    cancel()
                                }
                            }
                        }

                        LogUtil.logE("getAgencyMember succ")
                    }

                    is HttpResult.Error -> {
                        LogUtil.logE("result err: " + result.exception.message)
                    }
                }
            }
        }
    }
}
