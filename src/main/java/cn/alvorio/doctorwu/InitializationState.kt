/*
 * Models the app's setup steps as singleton states; next() moves from privacy through version,
 * permissions and course dialogs to Initialized.
 */
package cn.alvorio.doctorwu

// 状态枚举
sealed interface InitializationState {
    object PrivacyDialog : InitializationState
    object VersionDialog : InitializationState
    object PermissionsDialog : InitializationState
    object CourseDialog : InitializationState
    object Initialized : InitializationState

    // 包含转换逻辑
    fun next(): InitializationState =
        when (this) {
            PrivacyDialog -> VersionDialog
            VersionDialog -> PermissionsDialog
            PermissionsDialog -> CourseDialog
            CourseDialog -> Initialized
            // Initialized is terminal, so further next() calls return the same object.
            Initialized -> this
        }
}
