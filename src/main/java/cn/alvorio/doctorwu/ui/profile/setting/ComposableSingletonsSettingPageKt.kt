/*
 * Defines reusable composable pieces for a settings list: a spacer item and a card item holding a
 * push-notification switch. lambda_3 draws a white, full-width, rounded, shadowed Surface and
 * passes lambda_2 as its content. lambda_2 lays out the switch, reads its checked state from
 * AppUserUtil.isUsingPushServiceState and writes each toggle back through
 * AppUserUtil.isUsingPushService.
 */
package cn.alvorio.doctorwu.ui.profile.setting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.SwitchPreference
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.settingItemHeight
import cn.alvorio.doctorwu.ui.theme.shadow

object ComposableSingletonsSettingPageKt {
  /**
   * Meant as a lazy-list item; it adds a vertical gap of safeSpace.
   */
  internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
    Spacer(modifier = Modifier.height(safeSpace))
  }


  internal val lambda_2: @Composable () -> Unit = {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
      // The title joins the two string resources directly with no separator between them.
      SwitchPreference(
          icon = painterResource(R.drawable.ic_push_setting),
          title = "${stringResource(R.string.message)}${stringResource(R.string.push)}",
          checked = AppUserUtil.isUsingPushServiceState.value,
          onCheckedChange = {
        AppUserUtil.isUsingPushService = it
      }
      )
    }
  }


  /**
   * Height is applied before padding, so the fixed settingItemHeight includes the vertical insets
   * of safeSpace on each side. The shadow comes after padding, so it follows the inset card shape.
   */
  internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
    Surface(modifier = Modifier.fillMaxWidth().height(settingItemHeight).padding(horizontal =
        safeSpace * 2, vertical = safeSpace).shadow(elevation = highElevation, shape =
        RoundedCornerShape(8.dp), ambientColor = shadow.copy(alpha = 0.2f),
        spotColor = shadow.copy(alpha = 0.2f)), color = Color.White, contentColor = Color.Black,
        content = lambda_2)
  }

}
