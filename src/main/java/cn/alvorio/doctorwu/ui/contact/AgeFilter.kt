/*
 * Accepts an edit into txtAge only when it is empty or wholly matches numPattern; otherwise the
 * old value stays.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState

internal class AgeFilter(
    private val numPattern: Regex,
    private val txtAge: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.isEmpty() || numPattern.matches(it)) txtAge.value = it
    }
}
