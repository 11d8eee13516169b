/*
 * Closed set of two singleton actions, GET and EDIT, so an exhaustive when needs no else branch.
 */
package cn.alvorio.doctorwu.ui.contact

sealed class MemberDetailViewAction {
    
    object GET : MemberDetailViewAction()
    
    object EDIT : MemberDetailViewAction()
}
