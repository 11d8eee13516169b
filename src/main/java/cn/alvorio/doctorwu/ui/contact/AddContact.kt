/*
 * Builds the add, bind and edit contact screen as a bottom sheet over a form, driven by
 * ContactItemViewModel. An optional JSON member record is parsed once and decides the mode, which
 * then fills the form fields and, in edit mode, may ask the model for account details. The model's
 * state is read on each recomposition to update fields, show barcode toasts or force a logout,
 * while its one-off events are collected to pop or redirect navigation. The sheet offers a camera
 * snapshot or a gallery pick, asking for runtime permissions first. All field states are handed to
 * the list content, so the form and this screen share one set of state holders.
 */
package cn.alvorio.doctorwu.ui.contact

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.ScaffoldState
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.data.MemberData
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.MediumTitle
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.editViewHeight
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.util.DateUtil
import cn.alvorio.doctorwu.util.toasty.Toasty
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * Entry composable for the contact form; memberDataStr is the JSON of a MemberData, or null to
 * open an empty add form.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class, ExperimentalComposeUiApi::class)
@Composable
fun AddContact(
    memberDataStr: String? = null,
    navCtrl : NavHostController,
    scaffoldState: ScaffoldState,
    model: ContactItemViewModel = hiltViewModel()) {
    val context = LocalContext.current

    // remember has no key, so the string is parsed only on first composition; a later
    // memberDataStr passed to the same instance is not parsed again.
    val memberData = remember {
        mutableStateOf(
            if (memberDataStr != null) {
                try {
                    // Malformed JSON is caught below and yields null, which puts the screen into
                    // add mode exactly as a missing string does.
                    Gson().fromJson(memberDataStr, MemberData::class.java)
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        )
    }
    // 新增 0； 绑定 1； 编辑>1
    val editOrAdd = remember {
        mutableStateOf(
            if (memberData.value == null || memberData.value?.memberBean == null || memberData.value?.memberBean?.family_name.isNullOrEmpty()) {
                0
            } else {
                if (memberData.value?.isEdit == 0) {
                    1
                } else {
                    2
                }
            }
        )
    }

    val numPattern = remember {
        // Matches one or more digits and nothing else: "175" matches, while "" and "17a" do not;
        // the list content uses it to check numeric input.
        Regex("^\\d+$")
    }

    // Runs again whenever the mode changes; in bind or edit mode the parsed bean is copied into
    // the model before any request, so the model works on the selected member.
    LaunchedEffect(key1 = editOrAdd.value, block = {
        if (editOrAdd.value >= 1 && memberData.value != null && memberData.value?.memberBean != null) {
            memberData.value?.let {
                model.memberBean = it.memberBean!!
            }
        }
        if (editOrAdd.value > 1) {
            // These ids are kept as strings; a null id on a nullable receiver turns into the text
            // "null" through Kotlin's toString.
            model.family_id = memberData.value?.memberBean?.family_id.toString()
            model.app_user_id = memberData.value?.memberBean?.app_user_id.toString()
            // Only institutional users trigger the detail load; its result comes back through the
            // Success state handled below.
            if (AppUserUtil.isInstitutionalUser) {
                model.dispatch(ContactItemViewAction.GetDetail)
            }
        }
    })

    // Keyed on Unit, so one collector starts when the screen enters composition and runs until it
    // leaves; each view event is turned into navigation.
    LaunchedEffect(key1 = Unit, block = {
        model.viewEvents.collect {
            when(it) {
               is ContactItemViewEvent.ToParent -> {
                    // The refresh flag is set only when the screen below is "home", so that screen
                    // can reload its list after this one is popped.
                    if (navCtrl.previousBackStackEntry?.destination?.route.equals("home")) {
                        navCtrl.previousBackStackEntry?.savedStateHandle?.set("refreshList", true)
                    }
                    navCtrl.popBackStack()
                    RouteUtils.navTo(navCtrl, "parent")
                }
                is ContactItemViewEvent.BackTo -> {
                    navCtrl.popBackStack()
                    RouteUtils.navTo(navCtrl, it.path)
                }
                is ContactItemViewEvent.BackWithParam -> {
                    if (navCtrl.previousBackStackEntry?.destination?.route.equals("home")) {
                        navCtrl.previousBackStackEntry?.savedStateHandle?.set("refreshList", true)
                    }
                    navCtrl.popBackStack()
                }
                is ContactItemViewEvent.FinishEvent -> {
                    navCtrl.popBackStack()
                }
                else -> AddContactEventCollector(navCtrl).emit(it)
            }
        }
    })
    // The controller may be null on platforms without a software keyboard; it is passed to the
    // list content as is.
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()

    val txtHeadImgUrl = remember {
        mutableStateOf("")
    }
    val txtName = remember {
        mutableStateOf("")
    }
    val txtMobile = remember {
        mutableStateOf("")
    }
    val txtAge = remember {
        mutableStateOf("")
    }
    val txtHeight = remember {
        mutableStateOf("")
    }
    val txtWeight = remember {
        mutableStateOf("")
    }
    val txtBarCode = remember {
        mutableStateOf("")
    }
    val txtUserQrCode = remember {
        mutableStateOf("")
    }
    // These labels are resolved here because stringResource must be called inside a composable;
    // their order in sexItems is the sex code, with 0 male, 1 female and 2 unknown.
    val male = stringResource(R.string.male)
    val female = stringResource(R.string.female)
    val unknownSex = stringResource(id = R.string.sexUnknown)
    val selectedValue = remember {
        mutableStateOf("")
    }
    val sexItems = listOf(male, female, unknownSex)

    // Fills the form from the parsed record each time memberData changes; fields stay empty when
    // there is no record.
    LaunchedEffect(key1 = memberData.value, block = {
        if (memberData.value != null) {
            txtName.value = memberData.value?.memberBean?.family_name ?: ""
            txtMobile.value = memberData.value?.memberBean?.family_mobile ?: ""
            // The age field is derived from the birth date through DateUtil.getAge; a missing date
            // is passed in as an empty string.
            txtAge.value = DateUtil.getAge(memberData.value?.memberBean?.family_birth ?: "")
            txtHeight.value = memberData.value?.memberBean?.family_height  ?: ""
            txtWeight.value = memberData.value?.memberBean?.family_weight ?: ""
            txtBarCode.value = memberData.value?.bar_code_content ?: ""
            txtHeadImgUrl.value = memberData.value?.memberBean?.family_headimgurl ?: ""
            // family_sex indexes sexItems directly, so it must be 0, 1 or 2; null falls back to 2,
            // e.g. a null sex shows the unknown label and 1 shows female.
            selectedValue.value = sexItems[memberData.value?.memberBean?.family_sex ?: 2]
        }
    })

    // Validation and toast messages are resolved once per composition and passed down to the form.
    val nameEmpty = stringResource(R.string.name_empty)
    val nameTooLong = stringResource(R.string.name_too_long)
    val phoneNumIncorrect = stringResource(R.string.phone_num_incorrect)
    val phoneLenIncorrect = stringResource(R.string.phone_len_incorrect)
    val barcodeValid = stringResource(R.string.barcodeValid)
    val barcodeInvalid = stringResource(R.string.barcodeInvalid)
    val ageTooLarge = stringResource(R.string.age_too_large)
    val weightTooLarge = stringResource(R.string.weight_too_large)
    val heightTooLarge = stringResource(R.string.height_too_large)

    // Guards the logout branch so the toast, logout and navigation run a single time even though
    // the state branch is evaluated on every recomposition.
    val once = remember {
        mutableStateOf(false)
    }

    // This when runs in the composition body, so while the state stays Success the mobile, name
    // and barcode fields are set again from the model on each recomposition.
    when(val viewState = model.state.collectAsState().value) {
        is ContactItemViewState.Success -> {
            model.accountDetailBean = viewState.data
            if (model.accountDetailBean != null) {
                txtMobile.value = model.accountDetailBean!!.family.family_mobile ?: ""
                txtName.value = model.accountDetailBean!!.family.family_name ?: ""
                if (model.accountDetailBean!!.bar_code_info != null) {
                    txtBarCode.value = model.accountDetailBean!!.bar_code_info?.content ?: ""
                }
            }
        }
        is ContactItemViewState.ValidCode -> {
            // A positive valid count accepts the barcode held by the model and copies it into the
            // field; zero or less only shows a warning.
            if (viewState.valid > 0) {
                Toasty.info(MainActivity.activityContext, barcodeValid, Toast.LENGTH_SHORT, true).show()
                txtBarCode.value = model.barCode
            } else {
                Toasty.warning(MainActivity.activityContext, barcodeInvalid, Toast.LENGTH_SHORT, true).show()
            }
        }
        is ContactItemViewState.Login -> {
            if (!once.value) {
                once.value = !once.value
                Toasty.error(MainActivity.activityContext, viewState.errorMessage, Toast.LENGTH_SHORT, true).show()
                // Clears the stored user before leaving, then replaces this screen with the login
                // route.
                AppUserUtil.onLogOut()
                navCtrl.popBackStack()
                RouteUtils.navTo(navCtrl, "login")
            }
        }
        else -> {}
    }

    // The sheet starts hidden; the list content is given the state and scope so it can open the
    // sheet.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden
    )
    val sheetScope = rememberCoroutineScope()

    val hasImage = remember { mutableStateOf(false) }
    val isChoseImg = remember { mutableStateOf(false) }
    val bitmap = remember {
        mutableStateOf<Bitmap?>(null)
    }
    // TakePicturePreview delivers a small Bitmap, or null when the user cancels; either way the
    // result replaces the bitmap and the sheet is hidden.
    val launcher =
        rememberLauncherForActivityResult(
            contract =
            ActivityResultContracts.TakePicturePreview(),
            onResult = { newImage ->
                bitmap.value = newImage
                sheetScope.launch {
                    hideSheetAfterTakePicture(sheetState)
                }
            }
        )

    val imageUri = remember {
        mutableStateOf<Uri?>(null)
    }
    // GetContent returns the picked content Uri, or null on cancel, which clears any earlier
    // choice.
    val pickMedia =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            // Callback is invoked after the user selects a content item or cancels.
            imageUri.value = uri
            sheetScope.launch {
                hideSheetAfterPickMedia(sheetState)
            }
        }

    // Camera permission state
    val cameraPermissionState = rememberMultiplePermissionsState(
        listOf(
            "android.permission.CAMERA"
        )
    )

    // STORAGE permission state
    val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        listOf(
            "android.permission.READ_MEDIA_IMAGES",
        )
    } else {
        listOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }
    val storagePermissionState = rememberMultiplePermissionsState(
        storagePermission
    )
    val askCameraPermission = remember { mutableStateOf(false) }
    val askStoragePermission = remember { mutableStateOf(false) }
    // Requests are raised by setting a flag instead of calling the request from the click;
    // resetting the flag to false lets a later tap raise the request again.
    LaunchedEffect(askCameraPermission.value) {
        if (askCameraPermission.value) {
            cameraPermissionState.launchMultiplePermissionRequest()
            askCameraPermission.value = false
        }
    }
    LaunchedEffect(askStoragePermission.value) {
        if (askStoragePermission.value) {
            storagePermissionState.launchMultiplePermissionRequest()
            askStoragePermission.value = false
        }
    }
    val cameraUnavailable = stringResource(R.string.camera_unavailable2)
    val storageUnavailable = stringResource(R.string.storage_unavailable)

    ModalBottomSheetLayout(
        modifier = Modifier
            .background(AppTheme.colors.background)
            .fillMaxWidth()
            .fillMaxHeight(),
        sheetState = sheetState,
        sheetContent = {
            Row(
                modifier = Modifier
                    .height(editViewHeight)
                    .align(
                        alignment = Alignment.CenterHorizontally
                    )
                    .clickable {
                        // With the camera granted the capture starts at once; otherwise the tap
                        // only requests permission, and the user must tap again after granting.
                        if (cameraPermissionState.allPermissionsGranted) {
                            launcher.launch()
                        } else {
                            askCameraPermission.value = true
                        }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                MediumTitle(title = " " + stringResource(R.string.takePhoto), color = Color.Black)
            }
            Divider(
                color = AppTheme.colors.background
            )
            Row(
                modifier = Modifier
                    .height(editViewHeight)
                    .align(
                        alignment = Alignment.CenterHorizontally
                    )
                    .clickable {
                        // Launch the content picker and let the user choose only images.
                        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) || storagePermissionState.allPermissionsGranted) {
                            pickMedia.launch("image/*")
                        } else {
                            askStoragePermission.value = true
                        }
                    },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                MediumTitle(title = " " + stringResource(R.string.selectPicture), color = Color.Black)
            }
            Divider(
                modifier = Modifier
                    .padding(top = safeSpace * 2, bottom = safeSpace),
                color = Color.Black
                    .copy(alpha = 0.1f)
            )
            Row(
                modifier = Modifier
                    .height(editViewHeight)
                    .align(
                        alignment = Alignment.CenterHorizontally
                    )
                    .clickable(onClick = HideSheetClick(sheetScope, sheetState)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                MediumTitle(title = stringResource(R.string.close), color = primary)
            }
        }) {
        Column(
            modifier = Modifier
                .background(AppTheme.colors.background)
                .fillMaxWidth()
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Title follows the mode: 2 edit, 1 bind, anything else add.
            val title = if (editOrAdd.value == 2) stringResource(R.string.editContact) else if (editOrAdd.value == 1) stringResource(R.string.bindContact) else stringResource(R.string.addContact)
            AppToolsBar(title = title,
                onBack = BackClick(navCtrl))
            // All state holders and resolved strings go to AddContactListContent, so edits made in
            // the list write straight into the states this screen reads and validates.
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = safeSpace, vertical = safeSpace),
                content = AddContactListContent(bitmap,
                    sheetScope, sheetState, imageUri, txtHeadImgUrl, txtName, txtMobile, editOrAdd, txtAge,
                    numPattern, txtHeight, txtWeight, sexItems, selectedValue, txtBarCode, navCtrl, scaffoldState, txtUserQrCode, model, keyboardController,
                    nameEmpty, nameTooLong, phoneNumIncorrect, phoneLenIncorrect, ageTooLarge, heightTooLarge, weightTooLarge, male, female)
            )
        }
    }
}

/**
 * Opens the system content picker for images and records the chosen Uri and whether one was
 * chosen.
 */
@Composable
fun ImagePicker(
    viewModel: ContactItemViewModel,
    modifier: Modifier = Modifier,
    takePhoto: Boolean = false,
    reviewPic: Boolean = false,
) {
    // Becomes true only when the picker returns a non-null Uri; a cancel sets it back to false.
    val hasImage = remember {
        mutableStateOf(false)
    }
    val imageUri = remember {
        mutableStateOf<Uri?>(null)
    }
    //在使用GetContent时设置type为image/*
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        hasImage.value = uri != null
        imageUri.value = uri
    }

    // The launch happens in the composition body, so it fires on every composition in which
    // reviewPic is true.
    if (reviewPic) {
        launcher.launch("image/*")
    }
}
