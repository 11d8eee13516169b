/*
 * The only user intent for the result detail ViewModel is GET, which loads the record detail.
 */
package cn.alvorio.doctorwu.ui.result

sealed class ResultDetailViewAction {
    object GET: ResultDetailViewAction()
}
