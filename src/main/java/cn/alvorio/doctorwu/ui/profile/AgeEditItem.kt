package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.EditRowItem

/**
 * Editable age row; edits go back into the shared age state.
 */
internal class AgeEditItem(private val txtAgeDelegate: MutableState<String>) : Function3<LazyItemScope, Composer, Int, Unit> {
  override fun invoke(
    itemScope: LazyItemScope,
    composer: Composer,
    changed: Int,
  ) {
    // Recomposition is skipped only when the caller reports no changed inputs and the composer
    // allows skipping.
    if (changed and 0x51 != 0x10 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(
            896292801, changed, -1, "cn.alvorio.doctorwu.ui.profile.MyAccount.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyAccount.kt:392)")
      }
      val age = stringResource(R.string.age, composer, 0)
      // Unit label passed to the row beside the age value.
      val year = stringResource(R.string.ageUnit, composer, 0)
      val ageHint = stringResource(R.string.input, composer, 0) +
          stringResource(R.string.age, composer, 0)
      // The age state is non-null, so no empty-string fallback is needed.
      val txtAgeValue = txtAgeDelegate.value
      // remember(txtAgeDelegate) { AgeEditChanged(txtAgeDelegate) }
      composer.startReplaceableGroup(1157296644)
      sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
      val stateChanged = composer.changed(txtAgeDelegate)
      var onValueChange = composer.rememberedValue()
      // A new AgeEditChanged is stored only when the state object differs or none exists yet;
      // otherwise the remembered one is reused.
      if (stateChanged || onValueChange == Composer.Empty) {
        onValueChange = AgeEditChanged(txtAgeDelegate)
        composer.updateRememberedValue(onValueChange)
      }
      composer.endReplaceableGroup()
      @Suppress("UNCHECKED_CAST")
      EditRowItem(
          null,
          age,
          null,
          year,
          ageHint,
          txtAgeValue,
          onValueChange as (String) -> Unit,
          null,
          false,
          false,
          false,
          composer,
          0,
          0,
          1925)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
