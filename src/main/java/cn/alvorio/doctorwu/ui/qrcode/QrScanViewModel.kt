/*
 * Fetches the details for a scanned code and turns the reply into a screen state. The screen
 * stores the scanned text in `code` and then dispatches `SuccScan`. The repository flow is
 * collected, and each emission is mapped to `QrCodeViewState.Success`, `Login` or `Error` on
 * `state`. `state` starts as `Idle`.
 */
package cn.alvorio.doctorwu.ui.qrcode

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.data.MemberData
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.util.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class QrScanViewModel @Inject constructor(
    private val repo: HttpRepository,
) : ViewModel() {

    private val _state = MutableStateFlow<QrCodeViewState>(QrCodeViewState.Idle)
    /**
     * A read-only view of `_state`, so only this ViewModel can change the screen state.
     */
    var state = _state.asStateFlow()

    /**
     * Must hold the scanned text before `SuccScan` is dispatched, because `getBarCodeInfo` reads
     * it when the request starts. It starts as an empty string.
     */
    var code by mutableStateOf("")

    fun dispatch(action: QrScanViewAction) {
        when (action) {
            is QrScanViewAction.SuccScan -> {
                // `SuccScan` carries no data of its own, so the request always uses the current
                // `code`.
                getBarCodeInfo()
            }
        }
    }

    private fun getBarCodeInfo() {
        // Each dispatch starts a new coroutine. A request already running is not cancelled. All of
        // them stop when `viewModelScope` is cleared.
        viewModelScope.launch {
            repo.getBarCodeInfo(code).collectLatest {
                when (it) {
                    is HttpResult.Success -> {
                        val barCodeBean = it.result
                        // A reply with a `family` gets a filled member. Null text fields become
                        // "", and a null `family_sex` becomes 2.
                        barCodeBean.family?.let { family ->
                            val memberBean = MemberBean(
                                family.user_id,
                                family.family_id,
                                0,
                                "",
                                0,
                                family.app_user_id,
                                family.family_name ?: "",
                                0,
                                family.family_headimgurl,
                                family.family_birth,
                                0,
                                family.family_sex ?: 2,
                                family.family_height,
                                family.family_weight,
                                family.family_mobile
                            )
                            // `is_mechanism_member` becomes 1 only when it is exactly 1. Null, 0
                            // or 2 all give 0. A null `is_bind` or `log_num` gives 0.
                            val memberData = MemberData(
                                barCodeBean.bar_code_type ?: 0,
                                barCodeBean.content ?: "",
                                memberBean,
                                barCodeBean.is_bind ?: 0,
                                barCodeBean.log_num ?: 0,
                                if (barCodeBean.is_mechanism_member == 1) 1 else 0
                            )
                            // The new state replaces whatever was there before.
                            _state.update { state ->
                                QrCodeViewState.Success(memberData)
                            }
                        } ?: kotlin.run {
                            // With no family, the member is null and the bind, log and mechanism
                            // values are forced to 0, whatever the reply held.
                            val memberData = MemberData(
                                barCodeBean.bar_code_type ?: 0,
                                barCodeBean.content ?: "",
                                null,
                                0,
                                0,
                                0
                            )
                            _state.update { state ->
                                QrCodeViewState.Success(memberData)
                            }
                        }
                    }
                    is HttpResult.Error -> {
                        // `loginNeeded` errors become `Login` so the screen can send the user to
                        // sign in. Other errors become `Error`. A null message falls back to a
                        // single space.
                        if (it.loginNeeded) {
                            _state.update { state ->
                                QrCodeViewState.Login(
                                    it.exception.message ?: " "
                                )
                            }
                        } else {
                            _state.update { state ->
                                QrCodeViewState.Error(
                                    it.exception.message ?: " "
                                )
                            }
                        }
                        // Logged after either error state is set.
                        LogUtil.logE("getBarCodeInfo fail")
                    }
                }
            }
        }
    }
}
