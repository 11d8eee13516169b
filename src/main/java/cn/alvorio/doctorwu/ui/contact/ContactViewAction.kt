/*
 * Actions a contact list screen can send: refresh, opening or closing search, typed search text,
 * and deleting a user by two string ids.
 */
package cn.alvorio.doctorwu.ui.contact

sealed class ContactViewAction {
    object RefreshData : ContactViewAction()
    object SearchIconClicked : ContactViewAction()
    object CloseIconClicked : ContactViewAction()
    data class TextFieldInput(val text: String) : ContactViewAction()
    data class DelUser(val family_id: String, val app_user_id: String) : ContactViewAction()
}
