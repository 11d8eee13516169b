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

/**
 * Age row with a unit suffix. Input passes through AgeFilter, so only text matching numPattern is
 * stored.
 */
private class AgeItem(private val txtAge: MutableState<String>, private val numPattern: Regex) {
    @Composable
    operator fun LazyItemScope.invoke() {
        EditRowItem(
            label = stringResource(id = R.string.age),
            suffix = stringResource(id = R.string.ageUnit),
            hint = stringResource(id = R.string.input) + stringResource(id = R.string.age),
            value = txtAge.value,
            onValueChange = AgeFilter(numPattern, txtAge),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
        )
    }
}
