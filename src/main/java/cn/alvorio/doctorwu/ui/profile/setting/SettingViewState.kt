package cn.alvorio.doctorwu.ui.profile.setting

/**
 * totalCacheSize is the formatted size of the app's cache directories, shown beside "clear cache".
 */
data class SettingViewState(
    val totalCacheSize: String = "",
)
