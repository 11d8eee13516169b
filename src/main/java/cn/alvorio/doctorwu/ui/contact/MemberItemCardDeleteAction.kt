/*
 * Bundles one member with a sliding pane and a delete callback; each call closes the pane, then
 * hands that member to the callback.
 */
package cn.alvorio.doctorwu.ui.contact

import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.ui.components.SlidingPaneState

class MemberItemCardDeleteAction(
    private val slidingPaneState: SlidingPaneState,
    private val onItemDelete: (MemberBean) -> Unit,
    private val memberBean: MemberBean,
    ) : () -> Unit{
    override fun invoke() {
        slidingPaneState.closeAction()
        onItemDelete(memberBean)
    }
}
