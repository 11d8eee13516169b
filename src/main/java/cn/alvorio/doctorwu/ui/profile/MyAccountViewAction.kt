/*
 * Actions the account screen sends to its view model; Save is the only one.
 */
package cn.alvorio.doctorwu.ui.profile

sealed class MyAccountViewAction {
    object Save: MyAccountViewAction()
}
