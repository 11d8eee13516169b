package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.EditRowItem

/**
 * Editable mobile row for a lazy list; edits are written back into the shared state.
 */
@Composable
internal fun LazyItemScope.MobileEditItem(txtMobile: MutableState<String?>) {
  val mobile = stringResource(R.string.mobile)
  // The hint is the input label followed by the field name, with no separator.
  val mobileHint = stringResource(R.string.input) +
      stringResource(R.string.mobile)
  // A null mobile number is shown as an empty field.
  val txtMobileValue = txtMobile.value ?: ""
  // The callback is rebuilt only when a different state object arrives, so the field keeps the
  // same lambda.
  val onValueChange = remember(txtMobile) { { value: String -> txtMobile.value = value } }
  EditRowItem(
      title = mobile,
      hintText = mobileHint,
      initValue = txtMobileValue,
      valueChange = onValueChange,
      readOnly = true)
}
