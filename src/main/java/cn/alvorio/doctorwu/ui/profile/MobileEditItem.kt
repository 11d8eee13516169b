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
 * Editable mobile row for a lazy list; edits are written back into the shared state.
 */
internal class MobileEditItem(private val txtMobileDelegate: MutableState<String?>) : Function3<LazyItemScope, Composer, Int, Unit> {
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
            -780730526, changed, -1, "cn.alvorio.doctorwu.ui.profile.MyAccount.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyAccount.kt:383)")
      }
      val mobile = stringResource(R.string.mobile, composer, 0)
      // The hint is the input label followed by the field name, with no separator.
      val mobileHint = stringResource(R.string.input, composer, 0) +
          stringResource(R.string.mobile, composer, 0)
      // A null mobile number is shown as an empty field.
      val txtMobile = txtMobileDelegate.value ?: ""
      // remember(txtMobileDelegate) { value change callback }
      composer.startReplaceableGroup(1157296644)
      sourceInformation(composer, "CC(remember)P(1):Composables.kt#9igjgp")
      val stateChanged = composer.changed(txtMobileDelegate)
      var onValueChange = composer.rememberedValue()
      // The callback is rebuilt only when a different state object arrives or nothing is stored
      // yet, so the field keeps the same lambda.
      if (stateChanged || onValueChange == Composer.Empty) {
        onValueChange = { value: String -> txtMobileDelegate.value = value }
        composer.updateRememberedValue(onValueChange)
      }
      composer.endReplaceableGroup()
      @Suppress("UNCHECKED_CAST")
      EditRowItem(
          null,
          mobile,
          null,
          null,
          mobileHint,
          txtMobile,
          onValueChange as (String) -> Unit,
          null,
          false,
          false,
          true,
          composer,
          0,
          6,
          909)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
