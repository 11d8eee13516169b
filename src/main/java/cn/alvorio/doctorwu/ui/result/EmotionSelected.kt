/*
 * Click handler that selects one emotion by name and stores its index as the mood.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState

internal class EmotionSelected(
    private val selectedEmotionValue: MutableState<String>,
    private val name: String,
    private val viewModel: ResultExplainViewModel,
    private val index: Int
) : Function1<Boolean, Unit> {
    /**
     * The checked flag is ignored, so every call selects this emotion.
     */
    override fun invoke(checked: Boolean){
        selectedEmotionValue.value = name
        viewModel.ext.mood = index
    }
}
