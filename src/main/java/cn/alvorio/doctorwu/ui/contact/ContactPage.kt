/*
 * Shows the signed-in user's contacts as a paged, refreshable list, with toolbar actions to add a
 * contact and, for institutional users, to scan a code, search and filter. ContactPage reads all
 * list and search data from ContactViewModel.viewStates and sends every user action back as a
 * ContactViewAction through dispatch. AppUserUtil holds the shared state here: the filter state
 * and account-update flag that trigger refreshes, the user type that picks the layout, and the
 * default user saved on tap. Deleting uses remembered fields: the row's delete callback fills them
 * before opening the dialog, and the dialog's confirm action reads them back when it dispatches
 * DelUser.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemsIndexed
import androidx.paging.compose.LazyPagingItems

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.common.ContactFilterState
import cn.alvorio.doctorwu.data.MemberBean
import cn.alvorio.doctorwu.data.MemberData
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.AppToolsBarItem
import cn.alvorio.doctorwu.ui.components.RefreshList
import cn.alvorio.doctorwu.ui.components.ShowNormalDialog
import cn.alvorio.doctorwu.ui.components.rememberSlidingPaneState
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.route.toJson
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.grey4
import cn.alvorio.doctorwu.ui.theme.h7
import cn.alvorio.doctorwu.ui.theme.buttonHeight
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.searchBarHeight
import cn.alvorio.doctorwu.util.DoWeNeedToLoginAgain
import cn.alvorio.doctorwu.util.LogUtil
import cn.alvorio.doctorwu.util.ScreenUtil

/**
 * Builds the contact screen; place chooses where tapping a row leads, with 1 opening the
 * add_contact form in edit mode and any other value opening contact_detail.
 */
@Composable
fun ContactPage(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    place: Int = 0,
    viewModel: ContactViewModel = hiltViewModel()
) {
    // The view model's state holder, whose search text and paging flow drive the search field and
    // the list.
    val viewStates = viewModel.viewStates
    // Turns the view model's paging flow into items that the list can read by index and refresh or
    // append.
    val lazyPagingItems: LazyPagingItems<MemberBean> = viewStates.pagingData.collectAsLazyPagingItems()
    // Whether the delete confirmation dialog is visible; deleteUser shows the dialog while this is
    // true.
    val showDialog = remember { mutableStateOf(false) }
    // Resolved here during composition, because stringResource cannot be called from the click
    // callbacks that open the dialog.
    val alertText = stringResource(id = R.string.delete_user_tips)
    // Collected as Compose state, so a new filter value recomposes the screen and restarts the
    // effect keyed on it.
    val contactFilterState = AppUserUtil.contactFilterState.collectAsState()

    // 重置刷新列表
    LaunchedEffect(key1 = contactFilterState.value) {
        // Only the Reset value reloads the list; any other filter value leaves it as it is.
        if(contactFilterState.value == ContactFilterState.Reset) {
            LogUtil.logE("ContactPage -> reset ")
            viewModel.dispatch(ContactViewAction.RefreshData)
        }
    }

    // 登录刷新列表
    LaunchedEffect(key1 = AppUserUtil.updateAccountState.value) {
        // LaunchedEffect also starts on first composition, so this reload runs each time the page
        // enters composition, and again whenever the flag value changes.
        viewModel.dispatch(ContactViewAction.RefreshData)
        LogUtil.logE("ContactPage -> updateAccountState ")
        // Clears the shared flag after the reload has been requested.
        AppUserUtil.updateAccountState.value = false
    }

    // 退出账号
    DoWeNeedToLoginAgain(navCtrl = navCtrl)
    // Used by the keyboard search action to drop focus from the search field, which closes the
    // keyboard.
    val focusManager = LocalFocusManager.current
    // A single sliding-pane state created once here and passed to every member card.
    val slidingPaneState = rememberSlidingPaneState()
    // Stacks the toolbar, the optional search row and the list from the top of the screen.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .background(color = AppTheme.colors.background),
    ) {
        // 标题栏
        AppToolsBar(
            title = stringResource(id = if (AppUserUtil.isInstitutionalUserState.value) R.string.agencyMember else R.string.myFamily),
            onBack = { RouteUtils.back(navCtrl) },
            rightList = if (AppUserUtil.isInstitutionalUserState.value) listOf(
                AppToolsBarItem(content = painterResource(id = R.drawable.btn_add), click = {
                    val data = toJson(AppUserUtil.nullMember)
                    RouteUtils.navTo(navCtrl, "add_contact?memberData=$data")
                }),
                AppToolsBarItem(content = painterResource(id = R.drawable.btn_scan), click = {
                    RouteUtils.navTo(navCtrl, "scan_qrcode")
                })
            ) else listOf(
                AppToolsBarItem(content = painterResource(id = R.drawable.btn_add), click = {
                    val data = toJson(AppUserUtil.nullMember)
                    RouteUtils.navTo(navCtrl, "add_contact?memberData=$data")
                })
            )
        )
        // Gap between the toolbar and the content, set to twice the theme's safe spacing.
        Spacer(modifier = Modifier.height(safeSpace * 2))
        // The search and filter row appears only for institutional users; other users see the list
        // right under the toolbar.
        if (AppUserUtil.isInstitutionalUserState.value) {
            // 搜索框
            Row(
                horizontalArrangement = Arrangement.SpaceAround,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 5.dp, top = 2.dp, end = 5.dp, bottom = 2.dp)
            ) {
                // Width is four fifths of ScreenUtil.width_DP, for example 400 becomes 320.dp.
                // Each keystroke is sent to the view model, which owns the displayed text.
                TextField(
                    value = viewStates.searchText,
                    onValueChange = { viewModel.dispatch(ContactViewAction.TextFieldInput(it)) },
                    modifier = Modifier
                        .width((ScreenUtil.width_DP * 4 / 5).dp)
                        .height(buttonHeight)
                        .border(width = 1.dp, color = grey4, shape = RoundedCornerShape(10.dp)),
                    readOnly = false,
                    textStyle = TextStyle(
                        color = MaterialTheme.colors.onBackground,
                        fontSize = h7,
                        textAlign = TextAlign.Start
                    ),
                    label = null,
                    placeholder = { Text(text = "输入家人姓名、手机号") },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Clear Text",
                            tint = grey4,
                            modifier = Modifier
                                .height(searchBarHeight)
                                .clickable {
                                    // The leading close icon sends CloseIconClicked; the trailing
                                    // search image and the keyboard's search key both send
                                    // SearchIconClicked.
                                    viewModel.dispatch(ContactViewAction.CloseIconClicked)
                                },
                        )
                    },
                    trailingIcon = {
                        Image(
                            painter = painterResource(id = R.drawable.btn_contact_search),
                            contentDescription = "",
                            contentScale = ContentScale.FillHeight,
                            modifier = Modifier
                                .fillMaxHeight()
                                .clickable { viewModel.dispatch(ContactViewAction.SearchIconClicked) },
                        )
                    },
                    isError = false,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        autoCorrect = true,
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Search
                    ),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            focusManager.clearFocus()
                            viewModel.dispatch(ContactViewAction.SearchIconClicked)
                        }
                    ),
                    singleLine = true,
                    maxLines = 1,
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = Color.White,
                        disabledTextColor = MaterialTheme.colors.background,
                        backgroundColor = MaterialTheme.colors.background,
                        focusedIndicatorColor = MaterialTheme.colors.background,
                        unfocusedIndicatorColor = MaterialTheme.colors.background,
                        disabledIndicatorColor = MaterialTheme.colors.background
                    )
                )
                // Opens the contact filter settings screen.
                Image(
                    painter = painterResource(id = R.drawable.btn_contact_setting),
                    contentDescription = "",
                    contentScale = ContentScale.FillHeight,
                    modifier = Modifier
                        .height(buttonHeight)
                        .clip(RoundedCornerShape(5.dp))
                        .padding(start = 3.dp)
                        .clickable { RouteUtils.navTo(navCtrl, "contact_filter_setting") }
                )
            }
        }
        //------------------- ini var ---------------------
        val memberId = remember { mutableStateOf("") }
        // Sent as app_user_id in DelUser; the row sets it to "0" when the member has no
        // app_user_id.
        val appUserId = remember { mutableStateOf("") }
        // Built at click time from currentUserTips and the row's family_name, then shown as the
        // dialog's first line.
        val alertUserName = remember { mutableStateOf("") }
        // Resolved during composition, because the row's delete callback is not a composable and
        // cannot call stringResource.
        val currentUserTips = stringResource(id = R.string.current_user_tips)

        // alert dialog
        deleteUser(alertDialog = showDialog, userName = alertUserName.value, tips = alertText, onClick = {
            viewModel.dispatch(ContactViewAction.DelUser(family_id = memberId.value, app_user_id = appUserId.value))
        })

        // Paged list; each row shows one member with delete and open actions.
        RefreshList(
            lazyPagingItems = lazyPagingItems
        ) {
            // Rows whose item is still null are skipped, so nothing is drawn for them.
            itemsIndexed(lazyPagingItems) { _, item ->
                item?.let {
                    // The delete callback stores the row's ids and dialog text first and opens the
                    // dialog last, so that a confirm sends DelUser for this row. A tap saves the
                    // member as the default user and passes it as JSON with isEdit = 1 to the next
                    // screen.
                    MemberItemCard(item, slidingPaneState.value, onItemDelete = {
                        memberId.value = item.family_id.toString()
                        // 无 app_user_id 时按 "0" 处理
                        appUserId.value = item.app_user_id?.toString() ?: "0"
                        alertUserName.value = "$currentUserTips${item.family_name}"
                        showDialog.value = true
                    }, onClick = {
                        AppUserUtil.saveDefaultUser(item)
                        val data = toJson(MemberData(memberBean = item, isEdit = 1))
                        when (place) {
                            // With place 1, the add_contact form opens filled with the tapped
                            // member.
                            1 -> RouteUtils.navTo(navCtrl, "add_contact?memberData=$data")
                            else -> RouteUtils.navTo(navCtrl, "contact_detail?memberData=$data")
                        }
                    })
                }
            }
        }

    }

}

/**
 * Shows a confirmation dialog whose content is two lines, userName first and tips second; onClick
 * runs only on the OK button.
 */
@Composable
fun deleteUser(alertDialog: MutableState<Boolean>, userName: String, tips: String, onClick: () -> Unit) {
    // The dialog is shown or hidden through the MutableState passed in, so the caller and the
    // dialog share one visibility flag.
    ShowNormalDialog(
        show = alertDialog,
        title = stringResource(id = R.string.info),
        content = arrayOf(userName, tips),
        cancelText = stringResource(id = R.string.cancel),
        okText = stringResource(id = R.string.ok),
        onClick = onClick
    )
}
