package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

private class FoodDescSetter(private val inputFoodDescValue: Ref.ObjectRef<MutableState<String>>) :
    (String) -> Unit {
    /**
     * Writes into the shared state so composables reading it recompose.
     */
    override fun invoke(foodDesc: String) {
        inputFoodDescValue.element.value = foodDesc
    }
}
