package cn.alvorio.doctorwu.ui.result

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

internal class EmotionSelected  constructor(
    private val selectedEmotionValue: Ref.ObjectRef<MutableState<String>>,
    private val name: String,
    private val viewModel: ResultExplainViewModel,
    private val index: Int
) : Function1<Boolean, Unit> {
    /**
     * The Boolean is ignored; every call selects this name and stores its index as mood.
     */
    override fun invoke(p1: Boolean){
        selectedEmotionValue.element.value = name
        viewModel.ext.mood = index
    }
}
