/*
 * Callback for a date picker that stores the picked start date as text and empties the shared
 * selected-period text, the same steps EndDatePicked takes.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import kotlin.jvm.internal.Ref

// The actual block lambda implementations for date picked callbacks
internal class StartDatePicked(
    private val selectedPeriodValue: Ref.ObjectRef<MutableState<String>>,
    private val startDate: MutableState<String>
) : (LocalDate) -> Unit {
    override fun invoke(snappedDate: LocalDate) {
        // LocalDate.toString gives ISO yyyy-MM-dd text, so startDate always holds that format
        // after a pick.
        startDate.value = snappedDate.toString()
        // Emptied on every pick, so any period value set before is discarded.
        selectedPeriodValue.element.value = ""
    }
}
