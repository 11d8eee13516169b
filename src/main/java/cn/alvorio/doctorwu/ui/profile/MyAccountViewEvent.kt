/*
 * Events for the account screen: go back, or show an error.
 */
package cn.alvorio.doctorwu.ui.profile

sealed class MyAccountViewEvent {
    object PopBack : MyAccountViewEvent()
    data class ErrorMessage(val message: String) : MyAccountViewEvent()
}
