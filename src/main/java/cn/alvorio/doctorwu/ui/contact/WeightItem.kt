/*
 * Renders the editable weight row bound to txtWeight, with a fixed "kg" unit and a hint built from
 * the input and weight strings.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.EditRowItem

@Composable
internal fun LazyItemScope.WeightItem(txtWeight: MutableState<String>, numPattern: Regex) {
        // WeightFilter screens each edit, so only empty text or text fully matching numPattern
        // reaches txtWeight. Any other keystroke leaves the shown value unchanged.
        EditRowItem(
            title = stringResource(id = R.string.weight),
            unit = "kg",
            hintText = stringResource(id = R.string.input) + stringResource(id = R.string.weight),
            initValue = txtWeight.value,
            valueChange = WeightFilter(numPattern, txtWeight),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            )
        )
}
