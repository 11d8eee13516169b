/*
 * Route strings shared by navigation calls, so each destination is spelled in one place.
 */
package cn.alvorio.doctorwu.ui.route

object RouteName {
  const val HOME = "home"
  const val LOGIN = "login"
  const val REGISTER = "register"
  const val PROFILE = "profile"
  const val LOGOUT = "logout"
  const val CHANGE_PWD="change_password"
  const val SCAN="scan"
  const val MINE_QR="my_qrcode"
  const val MINE_COLLECT="my_collect"
  const val SCAN_TIMER="scan_timer"
  const val LEARNING="learning"
  const val LEARNING_SCAN_RESULT="learning_scan_result"
  const val WEB_VIEW="web_view"
  /**
   * Same string as WEB_VIEW, so news detail opens the web view destination.
   */
  const val NEWS_DETAIL=WEB_VIEW
}
