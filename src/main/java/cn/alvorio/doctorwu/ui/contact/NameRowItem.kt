/*
 * Shows the contact's name input row. Each edit is written to the caller's txtName state, and that
 * value returns as initValue on the next recomposition.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.EditRowItem

@Composable
fun LazyItemScope.NameRowItem(
    txtName: MutableState<String>
) {
        // The "*" flag marks the field. The hint joins the input and name strings.
        EditRowItem(
            title = stringResource(id = R.string.name),
            flag = "*",
            hintText = stringResource(id = R.string.input) + stringResource(id = R.string.name),
            initValue = txtName.value,
            valueChange = {
                txtName.value = it
            })
}
