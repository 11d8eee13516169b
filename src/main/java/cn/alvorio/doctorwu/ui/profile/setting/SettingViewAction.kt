/*
 * Actions the settings screen can send: clear cache or log out.
 */
package cn.alvorio.doctorwu.ui.profile.setting

sealed class SettingViewAction {

  object RequestClearCache : SettingViewAction()
  object Logout : SettingViewAction()
}
