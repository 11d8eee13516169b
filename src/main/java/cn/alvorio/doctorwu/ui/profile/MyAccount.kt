/*
 * Builds the profile-editing screen for the signed-in user. It takes the editable name, mobile,
 * age, picture URL and sex once from AppUserUtil.self and puts them in remembered state. A modal
 * bottom sheet wraps the screen and offers take photo, select picture and close; the camera and
 * gallery results land in the bitmap and imageUri states, and each result callback hides the
 * sheet. Permission requests are started by setting a boolean flag that a LaunchedEffect watches
 * and then clears. All this state, with the view model, goes to MyAccountLazyContent, which builds
 * the list.
 */
package cn.alvorio.doctorwu.ui.profile

import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Surface
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.MediumTitle
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.editViewHeight
import cn.alvorio.doctorwu.ui.theme.primary
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.util.DateUtil
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import kotlinx.coroutines.launch

@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterialApi::class, ExperimentalPermissionsApi::class
)
@Composable
fun MyAccount(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    model: MyAccountViewModel = hiltViewModel()
) {
    // These fields are seeded only on the first composition. Because remember has no key, later
    // changes to AppUserUtil.self do not reset them while the screen stays composed. A null user
    // gives an empty name and URL but a null mobile.
    val txtName = remember { mutableStateOf(AppUserUtil.self?.family_name ?: "") }
    val txtMobile = remember { mutableStateOf(AppUserUtil.self?.user_mobile) }
    // A missing birth passes an empty string to DateUtil.getAge, so the starting age is whatever
    // that function returns for it.
    val txtAge = remember { mutableStateOf(DateUtil.getAge(AppUserUtil.self?.birth ?: "")) }
    val txtImgUrl = remember { mutableStateOf(AppUserUtil.self?.family_headimgurl ?: "") }
    // The labels are resolved here because remember's calculation lambda may not call composables
    // such as stringResource, yet the when below needs them.
    val male = stringResource(id = R.string.male)
    val female = stringResource(id = R.string.female)
    val sexUnknown = stringResource(id = R.string.sexUnknown)
    // Taken once from AppUserUtil.self, as the fields above. 0 maps to male, 1 to female, and
    // anything else, including a null user, maps to unknown.
    val selectedValue = remember {
        mutableStateOf(when (AppUserUtil.self?.sex) {
            0 -> male
            1 -> female
            else -> sexUnknown
        })
    }
    // The order male, female, unknown matches the mapping of 0, 1 and any other value that sets
    // selectedValue. The list is rebuilt on every recomposition.
    val sexItems = listOf(
        stringResource(id = R.string.male),
        stringResource(id = R.string.female),
        stringResource(id = R.string.sexUnknown)
    )

    // With the Unit key, collection starts once when the screen enters composition and is
    // cancelled when it leaves. Each event goes to a collector built with navCtrl.
    LaunchedEffect(Unit) {
        model.viewEvents.collect(MyAccountEventCollector(navCtrl))
    }

    val nameEmpty = stringResource(id = R.string.name_empty)
    val nameTooLong = stringResource(id = R.string.name_too_long)
    // This can be null when no keyboard controller is available, so code that uses it downstream
    // must allow for null.
    val keyboardController = LocalSoftwareKeyboardController.current

    // The sheet starts hidden and opens only through code that is given sheetState.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    val coroutineScope = rememberCoroutineScope()
    val bitmap = remember { mutableStateOf<Bitmap?>(null) }

    // TakePicturePreview returns a small Bitmap, or null if the user cancels. In that case null
    // overwrites any earlier picture, and the sheet is hidden either way.
    val launcherTakePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) {
        bitmap.value = it
        coroutineScope.launch { hideTakePictureSheet(sheetState) }
    }
    val imageUri = remember { mutableStateOf<Uri?>(null) }
    // GetContent returns the chosen Uri, or null on cancel, which likewise replaces the previous
    // value before the sheet is hidden.
    val pickMediaActivityResultLauncher = rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()) {
        imageUri.value = it
        coroutineScope.launch { hidePickMediaSheet(sheetState) }
    }

    val context = LocalContext.current

    val cameraPermissionState = rememberMultiplePermissionsState(
        permissions = listOf(Manifest.permission.CAMERA)
    )
    // From API 33, image access uses READ_MEDIA_IMAGES. Below that level, read and write external
    // storage are requested together in one request.
    val storagePermissionState = rememberMultiplePermissionsState(
        permissions = if (Build.VERSION.SDK_INT >= 33){
            listOf(Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    )

    // The flags act as triggers: setting one to true changes the effect key, so the request runs.
    // Resetting it to false lets the next true change the key again; without the reset, a second
    // tap would not relaunch the request.
    val askCameraPermission = remember { mutableStateOf(false) }
    val askStoragePermission = remember { mutableStateOf(false) }
    LaunchedEffect(askCameraPermission.value){
        if (askCameraPermission.value) {
            cameraPermissionState.launchMultiplePermissionRequest()
            askCameraPermission.value = false
        }
    }
    LaunchedEffect(askStoragePermission.value){
        if (askStoragePermission.value){
            storagePermissionState.launchMultiplePermissionRequest()
            askStoragePermission.value = false
        }
    }
    val cameraUnavailable = stringResource(id = R.string.camera_unavailable2)
    val storageUnavailable = stringResource(id = R.string.storage_unavailable)

    // One modifier is shared by the sheet layout and the inner column, so both fill the screen on
    // the theme background.
    val modifier = Modifier
        .background(color = AppTheme.colors.background)
        .fillMaxWidth()
        .fillMaxHeight()
    ModalBottomSheetLayout(
        sheetContent = {
            Row(
                modifier = Modifier
                    .height(editViewHeight)
                    .align(Alignment.CenterHorizontally)
                    .clickable(onClick = CameraPermissionAction(cameraPermissionState, launcherTakePicture, askCameraPermission)),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MediumTitle(
                    title = " " + stringResource(id = R.string.takePhoto),
                    color = Color.Black
                )
            }
            Divider(
                color = AppTheme.colors.background
            )
            Row(
                modifier = Modifier
                    .height(editViewHeight)
                    .align(Alignment.CenterHorizontally)
                    .clickable(
                        onClick = StoragePermissionAction(storagePermissionState, pickMediaActivityResultLauncher, askStoragePermission)
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MediumTitle(
                    title = " " + stringResource(id = R.string.selectPicture),
                    color = Color.Black
                )
            }
            Divider(
                modifier = Modifier.padding(
                    top = safeSpace * 2,
                    bottom = safeSpace
                ),
                color = Color.Black.copy(alpha = 0.1f)
            )
            Row(
                modifier = Modifier
                    .height(editViewHeight)
                    .align(Alignment.CenterHorizontally)
                    .clickable(
                        onClick = HideSheetAction(coroutineScope, sheetState)
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                MediumTitle(
                    title = stringResource(id = R.string.close),
                    color = primary
                )
            }
        },
        modifier = modifier,
        sheetState = sheetState,
        content = {
            Column(modifier = modifier) {
                AppToolsBar(
                    title = stringResource(id = R.string.personalInfo),
                    NavBackAction(navCtrl)
                )
                // The list gets both the live picture sources, bitmap and imageUri, and the stored
                // URL in txtImgUrl. It also gets the text and sex states, the resolved validation
                // messages, the keyboard controller and the model, so edits and saves happen in
                // that content.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(vertical = safeSpace)
                        .background(AppTheme.colors.background),
                    content = MyAccountLazyContent(
                        bitmap,
                        coroutineScope,
                        sheetState,
                        imageUri,
                        txtImgUrl,
                        txtName,
                        txtMobile,
                        txtAge,
                        sexItems,
                        selectedValue,
                        keyboardController,
                        nameEmpty,
                        nameTooLong,
                        model,
                        male,
                        female
                    )
                )
            }
        }
    )
}

@Composable
fun Poet() {
    // This draws a full-width card with 12dp horizontal and 10dp vertical padding, 8dp corners and
    // 10dp elevation. Nothing here sets a height, so its size comes from the content lambda.
    Surface(
        modifier = Modifier
            .padding(horizontal = 12.dp, vertical = 10.dp)
            .fillMaxWidth(),
        shape = RoundedCornerShape(8.dp),
        elevation = 10.dp,
        content = poetSurfaceContent()
    )
}

/**
 * Poet is called from nowhere and nothing in the project says what its card held, so the
 * surface is left empty.
 */
internal fun poetSurfaceContent(): @Composable () -> Unit = {}
