/*
 * Drives the scan screen: a dispatched action either uploads the paper picture or builds and posts
 * a result record from the colour values held in the state. Screen data sits in a Compose state
 * holder, and outcomes reach the UI as one-off events through a buffered channel. Posting a record
 * reads scan_purpose and user data from AppUserUtil, then resets scan_purpose once the reply
 * arrives.
 */
package cn.alvorio.doctorwu.ui.scan

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.repository.HttpRepository
import cn.alvorio.doctorwu.api.HttpResult
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.SafeUtils

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow

import org.json.JSONArray
import org.json.JSONObject

@HiltViewModel
class ScanViewModel @Inject constructor(private val repo: HttpRepository) : ViewModel() {

    /**
     * Held in Compose state so that composables reading viewStates recompose when setViewStates
     * replaces the whole object.
     */
    private val viewStatesState = mutableStateOf(ScanViewState(ArrayList()))
    private fun setViewStates(state: ScanViewState) {
        viewStatesState.value = state
    }
    val viewStates: ScanViewState
        get() = viewStatesState.value

    // (1) UI event-channel
    private val _viewEvents = Channel<ScanViewEvent>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each event to only one collector, and the buffer lets send return
     * without waiting for a collector until the buffer fills.
     */
    val viewEvents: Flow<ScanViewEvent> = _viewEvents.receiveAsFlow()

    // (2) UI event
    fun dispatch(action: ScanViewAction) {
        when(action) {
            is ScanViewAction.EnoughData -> addRecordData()
            is ScanViewAction.PostPic -> postPaperPic()
        }
    }

    //上传图片
    fun postPaperPic() {
        viewModelScope.launch {
            // recordId and paperPic are read when the coroutine starts; the outcome is only logged
            // and sends no event to the UI.
            repo.uploadPaperPic(viewStates.recordId, viewStates.paperPic).collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> LogUtil.logE("postPaperPic succ")
                    is HttpResult.Error -> LogUtil.logE("postPaperPic fail" + "${result.exception.message}")
                }
            }
        }
    }

    fun addRecordData() {
        //实例化请求对象,传入用户的各项数据
        val jsupRecord = JSONObject()
        val jarrayData = JSONArray()//data项

        // paperType goes into both color_14i and type, while method is always 1.
        val jextend = JSONObject().put("color_14i", viewStates.paperType).put("method", 1).put("type", viewStates.paperType)
        // the first entry is skipped
        for (i in 0 until viewStates.hsvLabVals.size) {
            // With an empty list or a single entry, the loop adds nothing and data is sent as an
            // empty array.
            if (i > 0) {
                val jarrayItemBrlk = JSONArray()
                //单个色块
                val hsvLabValCur = viewStates.hsvLabVals[i]
                for (j in hsvLabValCur.indices) {
                    val jobjItem = JSONObject()
                    jobjItem.put("id", j)//色块序号
                    val str = hsvLabValCur[j].contentToString()
                    // contentToString gives "[1.0, 2.5]" for a two-float block; dropping the first
                    // and last characters leaves "1.0, 2.5".
                    val result = str.substring(1, str.length - 1)
                    jobjItem.put("value", result)//色块的颜色
                    jarrayItemBrlk.put(jobjItem)
                    LogUtil.logE("$result\t")
                }
                jarrayData.put(jarrayItemBrlk)
            }
        }

        // The same seconds value feeds both sign and time, so the two fields stay consistent.
        val ts = System.currentTimeMillis() / 1000
        // When scan_purpose is 0 or less and defaultUser or its family_id is null, org.json's put
        // with null drops the family_id key rather than sending a value.
        jsupRecord.put("extend", jextend).put("usertoken", AppUserUtil.usertoken)
                .put("family_id", if(AppUserUtil.scan_purpose > 0) (AppUserUtil.self?.family_id ?: 0) else AppUserUtil.defaultUser?.family_id)
                .put("sign", SafeUtils.getSign(ts)).put("time", ts)
                .put("project_id", when(viewStates.paperType) {
                    // paperType 1 maps to project 10; any type not listed here, including the
                    // default 2, maps to 2.
                    1 -> 10
                    3, 4 -> 1
                    6, 7, 8, 9 -> 9
                    10, 11, 12, 13 -> 7
                    14, 15, 16, 17 -> 8
                    else -> 2
                })
                .put("userid", AppUserUtil.getUserId()).put("channel", SafeUtils.channel)
                .put("record_type", AppUserUtil.scan_purpose).put("data", jarrayData)
        viewModelScope.launch {
            repo.addResultRecord(jsupRecord.toString()).collectLatest { result ->
                when (result) {
                    is HttpResult.Success -> {
                        LogUtil.logE("addResultRecord succ")
                        AppUserUtil.record_type = AppUserUtil.scan_purpose
                        _viewEvents.send(ScanViewEvent.SuccessBack(result.result.record_id))
                    }
                    is HttpResult.Error -> {
                        LogUtil.logE("addResultRecord fail")
                        // A null exception message is sent as an empty string.
                        _viewEvents.send(ScanViewEvent.ErrorMessage(result.exception.message ?: ""))
                    }
                }
                // Runs after both success and error, so scan_purpose is reset either way. The success
                // branch must copy it before this.
                AppUserUtil.scan_purpose = 0
            }
        }
    }
}
