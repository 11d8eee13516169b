/*
 * Draws a themed radio-style icon, checked when the shared selected value equals this item,
 * otherwise outlined.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.painterResource

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme

@Composable
internal fun SelectValueIcon(selectedValue: MutableState<String>, item: String) {
  // Null content description leaves the icon unlabeled for accessibility services.
  Icon(
      painterResource(
          if (selectedValue.value == item)
              R.drawable.ic_circle_checked else R.drawable.ic_circle_outline),
      null,
      tint = AppTheme.colors.themeUi)
}
