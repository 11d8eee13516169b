/*
 * A click action that delegates to Global.startWx with no arguments.
 */
package cn.alvorio.doctorwu.ui.result

import cn.alvorio.doctorwu.common.Global

object StartWxAction: () -> Unit {
    override fun invoke() {
        Global.startWx()
    }
}
