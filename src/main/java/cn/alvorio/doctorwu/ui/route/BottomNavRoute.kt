/*
 * Defines the two bottom navigation tabs. Each tab pairs a RouteName route with a label string and
 * selected and unselected icons.
 */
package cn.alvorio.doctorwu.ui.route

import cn.alvorio.doctorwu.R

sealed class BottomNavRoute(var routeName: String, var stringId: Int, var selectedImg: Int,val unSelectedImg:Int) {
  object Home : BottomNavRoute(RouteName.HOME, R.string.home, R.drawable.home_checked,R.drawable.home_unchecked)
  object Profile : BottomNavRoute(RouteName.PROFILE, R.string.mine, R.drawable.mine_checked,R.drawable.mine_unchecked)
}
