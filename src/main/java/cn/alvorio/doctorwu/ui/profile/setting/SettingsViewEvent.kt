/*
 * Events the setting view model sends once; ClearCacheResult follows a finished cache clear.
 */
package cn.alvorio.doctorwu.ui.profile.setting

/**
 * One-shot events for the setting page, each consumed once through the view model's channel.
 */
sealed class SettingsViewEvent {
    object ClearCacheResult : SettingsViewEvent()
}
