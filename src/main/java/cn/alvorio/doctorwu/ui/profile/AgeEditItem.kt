/*
 * Shows one editable age row in a lazy list, with localized title, unit and hint, sending edits
 * into the caller's state.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.EditRowItem

@Composable
internal fun LazyItemScope.AgeEditItem(txtAge: MutableState<String>) {
  val age = stringResource(R.string.age)
  val year = stringResource(R.string.ageUnit)
  // The hint joins the input prompt and the age label with no separator.
  val ageHint = stringResource(R.string.input) +
      stringResource(R.string.age)
  // Reading the value here recomposes this item when the age changes.
  val txtAgeValue = txtAge.value
  // A new AgeEditChanged is made only when the state object differs; otherwise the remembered one
  // is reused.
  val onValueChange = remember(txtAge) { AgeEditChanged(txtAge) }
  EditRowItem(
      title = age,
      unit = year,
      hintText = ageHint,
      initValue = txtAgeValue,
      valueChange = onValueChange)
}
