/*
 * Renders the editable age row bound to txtAge, with a unit label and a hint built by joining the
 * input and age strings.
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
internal fun LazyItemScope.AgeItem(txtAge: MutableState<String>, numPattern: Regex) {
        // Edits go through AgeFilter rather than a plain setter. Text that is not empty and does
        // not fully match numPattern is dropped, and the row keeps showing the last accepted
        // value.
        EditRowItem(
            title = stringResource(id = R.string.age),
            unit = stringResource(id = R.string.ageUnit),
            hintText = stringResource(id = R.string.input) + stringResource(id = R.string.age),
            initValue = txtAge.value,
            valueChange = AgeFilter(numPattern, txtAge),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
        )
}
