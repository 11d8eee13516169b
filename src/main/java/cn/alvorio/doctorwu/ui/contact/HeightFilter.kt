/*
 * Accepts an edit into txtHeight only when it is empty or wholly matches numPattern; otherwise the
 * old value stays.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.runtime.MutableState

internal class HeightFilter(
    private val numPattern: Regex,
    private val txtHeight: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        if (it.isEmpty() || numPattern.matches(it)) txtHeight.value = it
    }
}
