package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Ref
import kotlin.jvm.functions.Function2

/**
 * Content of one water toggle. It shows the option's name, with a check mark only when the name
 * matches the shared selection.
 */
class WaterCheckIcon (
    private val value: String,
    private val selectedWaterValue: Ref.ObjectRef<MutableState<String>>
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Under mask 11, a value of 2 means the inputs are unchanged, so the previous output is
        // reused if skipping is allowed.
        if ((changed and 11) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1390141718, changed, -1, "cn.alvorio.doctorwu.ui.result.ResultExplain.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ResultExplain.kt:238)")
            }
            val checked = selectedWaterValue.element.value == value
            // An unselected option gets empty text, not a blank mark.
            val text = if (checked) "√" else ""
            ExplainItem(value, text)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
