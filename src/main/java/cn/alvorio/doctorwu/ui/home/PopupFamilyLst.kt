/*
 * Shows a popup of the family members in AppUserUtil.familyLst, where the user can pick the
 * default user, delete a member after confirming, or open the add-contact screen. PopupFamilyLst
 * keeps the chosen member's family id, app user id and display name in remembered state. A row's
 * delete action fills that state and opens DeletePersonalUserDialog. When the user confirms,
 * mainActivityModel.deletePersonalUser runs with those values and then onHide closes the popup.
 * The popup's height is a share of the screen height, chosen from the member count.
 */
package cn.alvorio.doctorwu.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.MainActivityModel
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.SecondlyButton
import cn.alvorio.doctorwu.ui.components.ShowNormalDialog
import cn.alvorio.doctorwu.ui.components.rememberSlidingPaneState
import cn.alvorio.doctorwu.ui.contact.MemberItem
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.route.toJson
import cn.alvorio.doctorwu.ui.theme.buttonHeight
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.util.ScreenUtil

@Composable
fun PopupFamilyLst(
    navCtrl:NavHostController,
    scaffoldState:ScaffoldState,
    mainActivityModel: MainActivityModel,
    visible: Boolean,
    onHide: () -> Unit
) {
    // Returning here leaves out every remember call below, so the dialog flag and the chosen ids
    // are dropped while hidden and start empty when the popup is shown again.
    if (!visible) {
        return
    }

    val delUsrDialogState = remember { mutableStateOf(false) }
    var tips = stringResource(id = R.string.delete_user_tips)
    // These three hold the member picked by the last delete tap. The ids stay empty strings until
    // a row's delete action sets them.
    val familyIdState = remember { mutableStateOf("") }
    val appUserIdState = remember { mutableStateOf("") }
    val userNameState = remember { mutableStateOf("") }
    var currentUserTips = stringResource(id = R.string.current_user_tips)
    // The dialog is shown whenever delUsrDialogState is true. Its confirm action reads the ids at
    // the moment of the tap, so it deletes the member whose row last asked for deletion.
    DeletePersonalUserDialog(delUsrDialogState, userNameState.value, tips) {
        mainActivityModel.deletePersonalUser(familyIdState.value, appUserIdState.value)
        onHide()
    }

    val slidingPaneState = rememberSlidingPaneState()
    // For example, with 4 members the count is neither above 5 nor at most 3, so the height is
    // 0.52 of height_DP: 416 dp on an 800 dp screen.
    Popup(
        alignment = Alignment.TopCenter,
        onDismissRequest = { onHide() }
    ) {
        // popup grows with the number of family members
        val height = if (AppUserUtil.familyLst.size > 5) {
            (ScreenUtil.height_DP * 0.6F).dp
        } else if (AppUserUtil.familyLst.size <= 3) {
            (ScreenUtil.height_DP * 0.45F).dp
        } else {
            (ScreenUtil.height_DP * 0.52F).dp
        }
        // The 38 dp top padding is counted inside the computed height, so it pushes the card down
        // without making the popup taller.
        Box(
            Modifier
                .height(height)
                .fillMaxWidth(0.9F)
                .padding(top = 38.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Surface(
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colors.surface,
                elevation = 5.dp
            ) {
                LazyColumn(
                    Modifier
                        .fillMaxSize()
                ) {
                    // All members are drawn inside a single lazy item by a plain loop, so rows are
                    // not created lazily one by one. Every MemberItem shares the same
                    // slidingPaneState value.
                    item() {
                        for (bean in AppUserUtil.familyLst) {
                            // A null app_user_id is stored as "0". The row's delete action only
                            // records the member and opens the confirmation, while a click makes
                            // the member the default user and closes the popup.
                            MemberItem(
                                bean,
                                slidingPaneState.value,
                                onItemDelete = {
                                    familyIdState.value = bean.family_id.toString()
                                    appUserIdState.value = bean.app_user_id?.toString() ?: "0"
                                    userNameState.value = currentUserTips + bean.family_name
                                    delUsrDialogState.value = true
                                },
                                onClick = {
                                    AppUserUtil.saveDefaultUser(bean)
                                    onHide()
                                }
                            )

                        }

                    }
                    // When there is exactly one member, a spacer of button height is placed
                    // between the list and the add button.
                    if (AppUserUtil.familyLst.size == 1) {
                        item() {
                            Spacer(Modifier.height(buttonHeight))
                        }
                    }

                    item() {
                        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                            Row(
                                Modifier
                                    .fillMaxSize()
                                    .padding(safeSpace * 2),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.Top
                            ) {
                                // The button is half the screen width. It opens add_contact and
                                // passes AppUserUtil.nullMember, converted to JSON, as the
                                // memberData argument.
                                SecondlyButton(
                                    "+ ".plus(
                                        stringResource(
                                            id = R.string.addContact
                                        )
                                    ), Modifier
                                        .height(buttonHeight)
                                        .width((ScreenUtil.width_DP * 5 / 10).dp),
                                    onClick = {
                                        val memberJson = AppUserUtil.nullMember.toJson()
                                        RouteUtils.navTo(navCtrl, "add_contact?memberData=$memberJson")
                                    }
                                )
                            }
                        }
                    }
                }

            }

        }
    }

}

/**
 * The caller's MutableState is passed straight to ShowNormalDialog, so both the caller and the
 * dialog read and change the same visibility flag. The dialog's title is the info string and its
 * content is the user name line followed by the tips text.
 */
@Composable
fun DeletePersonalUserDialog(
    alertDialog: MutableState<Boolean>,
    userName: String,
    tips: String,
    onClick: () -> Unit
) {
    var info = stringResource(id = R.string.info)
    var content: Array<String>
    content = arrayOf(userName, tips)
    val cancel = stringResource(id = R.string.cancel)
    val ok = stringResource(id = R.string.ok)
    // Only the OK action is forwarded to onClick; no callback is given for cancel.
    ShowNormalDialog(
        show = alertDialog
        ,
        title = info
        ,
        content = content
        ,
        cancelText = cancel
        ,
        okText = ok
        , onClick = { onClick() }
    )
}
