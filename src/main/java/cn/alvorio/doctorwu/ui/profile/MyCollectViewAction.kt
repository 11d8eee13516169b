package cn.alvorio.doctorwu.ui.profile

/**
 * Sealed, so a when over these actions can be checked for exhaustiveness.
 */
sealed class MyCollectViewAction {
    object OnStart : MyCollectViewAction()
    object cancelCollect : MyCollectViewAction()
}
