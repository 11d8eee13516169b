/*
 * Wraps a no-argument callback in a function object that forwards each call unchanged.
 */
package cn.alvorio.doctorwu.ui.contact

class MemberItemCardClickAction(
    private val onClick: () -> Unit,
): () -> Unit {
    override fun invoke() {
        onClick()
    }
}
