/*
 * Callback for a date picker that stores the picked end date as text and empties the shared
 * selected-period text.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import kotlin.jvm.internal.Ref

internal class EndDatePicked(
    private val selectedPeriodValue: Ref.ObjectRef<MutableState<String>>,
    private val endDate: MutableState<String>
) : (LocalDate) -> Unit {
    override fun invoke(snappedDate: LocalDate) {
        endDate.value = snappedDate.toString()
        // The ObjectRef is read at call time, so this clears whichever MutableState it holds then,
        // not the one it held at construction.
        selectedPeriodValue.element.value = ""
    }
}
