/*
 * Wraps a MutableState as a String callback that stores each received string in it.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState

private class FoodDescSetter(private val inputFoodDescValue: MutableState<String>) :
    (String) -> Unit {
    override fun invoke(foodDesc: String) {
        inputFoodDescValue.value = foodDesc
    }
}
