package cn.alvorio.doctorwu.ui.profile

/**
 * Sealed, so a when over these actions can be checked for exhaustiveness.
 * dispatch ignores the fields of cancelCollect and cancels the item held in favorite_id.
 */
sealed class MyCollectViewAction {
    object OnStart : MyCollectViewAction()
    data class cancelCollect(val position:Int,val familyId:Int,val collectId:Int) : MyCollectViewAction()
}
