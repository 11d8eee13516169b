/*
 * Renders the mobile-number row of the contact form, picking one of two EditRowItem setups from
 * AppUserUtil.isInstitutionalUser. Both setups share the title, the hint (the input string joined
 * with the mobile string), the numeric keyboard with a Next action, and a callback that writes
 * each edit straight into txtMobile. They differ only in the asterisk flag and in the lowest
 * editOrAddState that enables the field.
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
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.EditRowItem

@Composable
internal fun LazyItemScope.AddContactMobileItem(
    txtMobile: MutableState<String>,
    editOrAddState: MutableState<Int>
) {
        // In this branch the row carries the "*" flag, and the editOrAddState check passes from 0
        // upward. So 0 or 2 allow typing, while -1 keeps the field read-only.
        if (AppUserUtil.isInstitutionalUser) {
            EditRowItem(
                title = stringResource(id = R.string.mobile),
                flag = "*",
                hintText = stringResource(id = R.string.input) + stringResource(id = R.string.mobile),
                enabled = editOrAddState.value >= 0 && AppUserUtil.isInstitutionalUser,
                initValue = txtMobile.value,
                valueChange = { txtMobile.value = it },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                ),
            )
        } else {
            // This branch has no flag, and its editOrAddState check needs at least 1, so 0 fails
            // here even though it passes above.
            EditRowItem(
                title = stringResource(id = R.string.mobile),
                hintText = stringResource(id = R.string.input) + stringResource(id = R.string.mobile),
                enabled = editOrAddState.value >= 1 && AppUserUtil.isInstitutionalUser,
                initValue = txtMobile.value,
                valueChange = { txtMobile.value = it },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Next
                ),
            )
        }
}
