package cn.alvorio.doctorwu.ui.profile

import androidx.compose.material.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.painterResource

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme

/**
 * Radio-style marker: checked when this item is the current selection, outlined otherwise.
 */
internal class SelectValueIcon(private val selectedValue: MutableState<String>, private val item: String) : Function2<Composer, Int, Unit> {
  override fun invoke(composer: Composer, changed: Int) {
    if (changed and 0xb != 2 || !composer.skipping) {
      if (isTraceInProgress()) {
        traceEventStart(
            935504414, changed, -1, "cn.alvorio.doctorwu.ui.profile.MyAccount.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyAccount.kt:460)")
      }
      // Matching uses string equality, so duplicate items would all show as checked.
      Icon(
          painterResource(
              if (selectedValue.value == item)
                  R.drawable.ic_circle_checked else R.drawable.ic_circle_outline,
              composer,
              0),
          null,
          null,
          AppTheme.colors(composer, 6).themeUi,
          composer,
          56,
          4)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  }
}
