/*
 * Closed set of four data-free actions for a contact item screen; a when over them can be
 * exhaustive.
 */
package cn.alvorio.doctorwu.ui.contact

sealed class ContactItemViewAction {
    
    object GetDetail : ContactItemViewAction()
    object ValidCode : ContactItemViewAction()
    object Add : ContactItemViewAction()
    object Save : ContactItemViewAction()
}
