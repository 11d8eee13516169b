/*
 * Renders the required name field through the shared EditRowItem, marked with "*". It starts from
 * txtName's current value and writes every edit back into that state.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.EditRowItem

@Composable
fun LazyItemScope.MyAccountNameItem(
    txtName:MutableState<String>)
{
    EditRowItem(
        title = stringResource(id = R.string.name),
        flag = "*",
        hintText = stringResource(id = R.string.input)+stringResource(id = R.string.name),
        initValue = txtName.value ?: "",
        valueChange = {
            txtName.value = it
        }
    )
}
