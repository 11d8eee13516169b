/*
 * Three password actions: GetSms, POST and PostForget, each a singleton object.
 */
package cn.alvorio.doctorwu.ui.profile.setting

sealed class ChangePwdViewAction {
    object GetSms: ChangePwdViewAction()
    object POST: ChangePwdViewAction()
    object PostForget: ChangePwdViewAction()
}
