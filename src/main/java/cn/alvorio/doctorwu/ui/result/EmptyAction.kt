/*
 * A shared no-op action for callbacks that must do nothing.
 */
package cn.alvorio.doctorwu.ui.result

object EmptyAction: () -> Unit {
    override fun invoke() {
    }
}
