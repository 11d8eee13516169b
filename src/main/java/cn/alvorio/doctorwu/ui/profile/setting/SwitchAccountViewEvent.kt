/*
 * Two outcomes: PopBack with no data, or ErrorMessage carrying the text to show.
 */
package cn.alvorio.doctorwu.ui.profile.setting

/**
 * One-shot results of switching the account type, for the screen to handle once.
 */
sealed class SwitchAccountViewEvent {
    object PopBack : SwitchAccountViewEvent()
    data class ErrorMessage(val message: String) : SwitchAccountViewEvent()
}
