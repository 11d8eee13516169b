/*
 * Backs the setting screen: dispatch routes actions, viewStates holds the formatted cache size for
 * Compose, and viewEvents carries one-off results. The size is measured at creation and again
 * after each clear. Files are walked on the IO dispatcher and state is written back on the view
 * model's scope, so ClearCacheResult goes out only once the new figure is in viewStates.
 */
package cn.alvorio.doctorwu.ui.profile.setting

import android.content.Context
import android.text.format.Formatter
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.util.LogUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设置页：清除缓存、退出登录
 */
@HiltViewModel
class SettingViewModel @Inject constructor(
    @ApplicationContext private val context: Context
) : ViewModel() {

    var viewStates by mutableStateOf(SettingViewState())
        private set

    /**
     * BUFFERED lets send return without a waiting collector until the buffer fills; receiveAsFlow
     * gives each event to a single collector.
     */
    private val _viewEvents = Channel<SettingsViewEvent>(Channel.BUFFERED)
    val viewEvents: Flow<SettingsViewEvent> = _viewEvents.receiveAsFlow()

    init {
        viewModelScope.launch { updateCacheSize() }
    }

    fun dispatch(action: SettingViewAction) {
        when (action) {
            is SettingViewAction.RequestClearCache -> clearCache()
            is SettingViewAction.Logout -> logout()
        }
    }

    private fun cacheDirs(): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    private suspend fun updateCacheSize() {
        val size = withContext(Dispatchers.IO) {
            // Adds up the length of every file under both cache directories. Directories
            // themselves count for nothing, listOfNotNull drops a null externalCacheDir, and an
            // empty cache gives 0.
            cacheDirs().sumOf { dir -> dir.walkBottomUp().filter { it.isFile }.sumOf { it.length() } }
        }
        viewStates = viewStates.copy(totalCacheSize = Formatter.formatFileSize(context, size))
    }

    private fun clearCache() {
        viewModelScope.launch {
            // Only the contents are removed; the cache directories themselves stay.
            withContext(Dispatchers.IO) {
                cacheDirs().forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
            }
            updateCacheSize()
            _viewEvents.send(SettingsViewEvent.ClearCacheResult)
        }
    }

    private fun logout() {
        LogUtil.logE("setting logout")
        // Local only, as in LoginViewModel.logout.
        AppUserUtil.onLogOut()
    }
}
