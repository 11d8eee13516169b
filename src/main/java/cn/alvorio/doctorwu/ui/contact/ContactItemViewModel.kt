/*
 * Backs a contact screen that loads account details, checks a bar code and adds or edits a family
 * member. The screen fills the public fields (memberBean, family_id, app_user_id, barCode) and
 * then calls dispatch with an action. Each action launches a coroutine in viewModelScope that
 * collects a repository flow. Loaded data, bar-code results and load errors go to state, while the
 * outcomes of saving or adding go through the viewEvents channel as PopBack or ErrorMessage.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.AccountDetailBean
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ContactItemViewModel @Inject constructor(private val repo: HttpRepository) : ViewModel() {
    /**
     * Starts as a copy of AppUserUtil.nullMember; saveMember and addMember read its fields and
     * send null optional fields as empty strings.
     */
    var memberBean = AppUserUtil.nullMember.copy()
    /**
     * family_id and app_user_id are read only by getAccountDetail; saveMember takes both ids from
     * memberBean instead.
     */
    var family_id = ""
    var app_user_id = ""
    var accountDetailBean: AccountDetailBean? = null

    /**
     * barCode is sent by checkIsValidCode, saveMember and addMember, so it must be set before
     * dispatching any of those actions.
     */
    var barCode = ""
    var isCheckingCode = false

    /**
     * Starts as Idle; a StateFlow holds only its latest value and replays it to each new
     * collector.
     */
    private val _state = MutableStateFlow<ContactItemViewState>(ContactItemViewState.Idle)
    var state : StateFlow<ContactItemViewState> = _state.asStateFlow()

    /**
     * With a buffered channel, send suspends only when the buffer is full, and receiveAsFlow hands
     * each event to a single collector once, so a consumed PopBack is not delivered again the way
     * the latest state is.
     */
    private val _viewEvents: Channel<ContactItemViewEvent> = Channel(Channel.BUFFERED)
    val viewEvents = _viewEvents.receiveAsFlow()

    /**
     * Each call starts at most one coroutine, and only ValidCode is guarded, so two quick Save or
     * Add actions send two requests.
     */
    fun dispatch(action:ContactItemViewAction) {
        when (action) {
            is ContactItemViewAction.Save -> saveMember()
            is ContactItemViewAction.Add -> addMember()
            is ContactItemViewAction.GetDetail -> getAccountDetail()
            is ContactItemViewAction.ValidCode -> checkIsValidCode()
        }
    }

    /**
     * isCheckingCode works as an in-flight guard: a ValidCode action that arrives while a check
     * is still pending is dropped rather than starting a second request. Both result branches
     * clear it, so the next check can run.
     */
    private fun checkIsValidCode() {
        if(!isCheckingCode) {
            isCheckingCode = true
            viewModelScope.launch {
                repo.barcodeIsvalid(barCode).collectLatest { result ->
                    when (result) {
                        is HttpResult.Success -> {
                            LogUtil.logE("checkIsValidCode succ")
                            isCheckingCode = false
                            _state.update {
                                ContactItemViewState.ValidCode(result.result.is_valid)
                            }
                        }
                        is HttpResult.Error -> {
                            LogUtil.logE("checkIsValidCode fail")
                            isCheckingCode = false
                            _state.update {
                                // A null exception message becomes a single space, so the Error
                                // state never carries null text.
                                ContactItemViewState.Error(result.exception.message?:" ")
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getAccountDetail() {
        viewModelScope.launch {
            repo.getAccountDetail(family_id, app_user_id).collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        LogUtil.logE("getAccountDetail succ")
                        _state.update {
                            ContactItemViewState.Success(result.result)
                        }
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("getAccountDetail fail")
                        // loginNeeded picks the Login state instead of Error; both carry the
                        // message, or a single space when it is null.
                        if(result.loginNeeded)
                            _state.update {
                                ContactItemViewState.Login(result.exception.message?:" ")
                            }
                        else
                            _state.update {
                                ContactItemViewState.Error(result.exception.message?:" ")
                            }
                    }
                }
            }
        }
    }

    private fun saveMember() {
        viewModelScope.launch {
            // built-in "system" avatars are sent as an empty url
            val headUrl =
                if (memberBean.family_headimgurl.isNullOrEmpty() || memberBean.family_headimgurl!!.contains("system", true))
                    ""
                else
                    memberBean.family_headimgurl!!
            // In the headUrl check, contains ignores case, so any avatar url holding "system" in
            // any casing is sent as an empty string; the !! calls run only after isNullOrEmpty is
            // false. Here a null app_user_id is sent as "0" and the name is trimmed before
            // sending.
            repo.editUser(
                memberBean.family_id.toString(),
                (memberBean.app_user_id ?: 0).toString(),
                memberBean.family_name.trim(),
                memberBean.family_mobile ?: "",
                memberBean.family_birth ?: "",
                memberBean.family_height ?: "",
                memberBean.family_weight ?: "",
                memberBean.family_sex,
                headUrl,barCode
            ).collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        // Every successful save sets AppUserUtil.updateAccountState to true, but
                        // the returned family is stored as the default user only for institutional
                        // users, unlike addMember.
                        AppUserUtil.updateAccountState.value = true
                        LogUtil.logE("edit contact succ")
                        if (AppUserUtil.isInstitutionalUser) {
                            AppUserUtil.saveDefaultUser(result.result.family)
                        }
                        // PopBack is sent only on success; an error keeps the screen open with an
                        // ErrorMessage, whose text is empty when the exception has no message.
                        _viewEvents.send(ContactItemViewEvent.PopBack)
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("edit fail")
                        _viewEvents.send(ContactItemViewEvent.ErrorMessage(result.exception.message?:""))
                    }
                }
            }
        }
    }

    private fun addMember() {
        viewModelScope.launch {
            // built-in "system" avatars are sent as an empty url
            val headUrl =
                if (memberBean.family_headimgurl.isNullOrEmpty() || memberBean.family_headimgurl!!.contains("system", true))
                    ""
                else
                    memberBean.family_headimgurl!!
            repo.addUser(
                memberBean.family_name.trim(),
                memberBean.family_mobile ?: "",
                memberBean.family_birth ?: "",
                memberBean.family_height ?: "",
                memberBean.family_weight ?: "",
                memberBean.family_sex,
                headUrl,barCode
            ).collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        // Every successful add stores the returned family as the default user,
                        // with no institutional-user check.
                        AppUserUtil.saveDefaultUser(result.result.family)
                        AppUserUtil.updateAccountState.value = true
                        LogUtil.logE("add contact succ")
                        _viewEvents.send(ContactItemViewEvent.PopBack)
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("add fail")
                        _viewEvents.send(ContactItemViewEvent.ErrorMessage(result.exception.message?:""))
                    }
                }
            }
        }
    }
}
