/*
 * Writes a new mobile number string into the caller's shared state.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.runtime.MutableState

fun MyAccountMobileChange(txtMobile: MutableState<String?>, it: String) {
    txtMobile.value = it
}
