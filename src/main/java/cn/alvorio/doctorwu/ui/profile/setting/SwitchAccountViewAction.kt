/*
 * Actions for the switch account screen; POST carries no data of its own.
 */
package cn.alvorio.doctorwu.ui.profile.setting

/**
 * The only user action on the switch account screen; it sends the chosen account type.
 */
sealed class SwitchAccountViewAction {
    object POST : SwitchAccountViewAction()
}
