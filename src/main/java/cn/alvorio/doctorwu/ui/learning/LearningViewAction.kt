/*
 * Closed set of learning-screen actions, each a stateless singleton object.
 */
package cn.alvorio.doctorwu.ui.learning

sealed class LearningViewAction {
    object GetNewsList : LearningViewAction()

    object GetType : LearningViewAction()
}
