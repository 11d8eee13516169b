/*
 * Builds the rows of the account-editing list in this order: the avatar header, name, mobile, age,
 * a shadowed sex selector, a spacer and a save button. Each row reads and writes the caller's
 * MutableState holders, so the edited values live in the caller's state and not in this class.
 * When save is clicked, the handler validates the name and copies the trimmed fields into the view
 * model. It also sets a sex code and, if an image is present, a base64 avatar, then dispatches
 * Save.
 */
package cn.alvorio.doctorwu.ui.profile

import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.Global
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.theme.editViewHeight
import cn.alvorio.doctorwu.ui.theme.highElevation
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.safeSpace
import cn.alvorio.doctorwu.ui.theme.shadow as shadowColor
import cn.alvorio.doctorwu.util.Base64Utils
import cn.alvorio.doctorwu.util.DateUtil
import cn.alvorio.doctorwu.util.ImageUtil
import cn.alvorio.doctorwu.util.toasty.Toasty
import kotlinx.coroutines.CoroutineScope

/**
 * The class is itself a function of LazyListScope, so the caller can pass an instance as list
 * content. selectedValue is compared with male and female by exact string equality, so those must
 * match entries of sexItems for codes 0 and 1 to be chosen.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
internal class MyAccountLazyContent (
    private val bitmap: MutableState<Bitmap?>,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val imageUri: MutableState<Uri?>,
    private val txtImgUrl: MutableState<String>,
    private val txtName: MutableState<String>,
    private val txtMobile: MutableState<String?>,
    private val txtAge: MutableState<String>,
    private val sexItems: List<String>,
    private val selectedValue: MutableState<String>,
    private val keyboardController: SoftwareKeyboardController?,
    private val nameEmpty: String,
    private val nameTooLong: String,
    private val viewModel: MyAccountViewModel,
    private val male: String,
    private val female: String,
    ): (LazyListScope) -> Unit {
    /**
     * Each item call adds one row in the order written, so the save button is always the last row.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        with(lazyListScope) {
            item {
                MyAccountHeaderItem(
                    bitmap,
                    coroutineScope,
                    sheetState,
                    imageUri,
                    txtImgUrl,
                )
            }

            item {
                MyAccountNameItem(txtName)
            }

            item {
                MobileEditItem(txtMobile)
            }

            item {
                AgeEditItem(txtAge)
            }

            item {

                // The shadow comes from the modifier, with 8dp rounded corners, and the Surface
                // elevation stays at 0, so no second shadow is drawn. The height adds safeSpace to
                // leave room for the top padding.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(editViewHeight + safeSpace)
                        .padding(
                            start = 10.dp,
                            top = safeSpace,
                            end = 10.dp,
                            bottom = 0.dp
                        )
                        .shadow(
                            elevation = highElevation,    // 阴影的深度
                            shape = RoundedCornerShape(8.dp), // 阴影的形状
                            ambientColor = shadowColor.copy(alpha = 0.2f), // 环境阴影的颜色
                            spotColor = shadowColor.copy(alpha = 0.2f),    // 定点光的颜色
                        ),
                    color = Color.White,
                    contentColor = Color.Black,
                    elevation = 0.dp,
                ) {
                    SexItemsContent(sexItems, selectedValue)
                }

            }

            item {
                Spacer(modifier = Modifier.height(largeSpace))
            }

            item {
                PrimaryButton(stringResource(R.string.save),
                    Modifier.padding(
                        horizontal = largeSpace * 2
                    )
                ) {
                    // The keyboard is hidden first, so it closes even when the checks below reject
                    // the input.
                    keyboardController?.hide()
                    // Blank means empty or whitespace only. In that case a warning toast shows and
                    // nothing is written to the view model.
                    if (txtName.value.isBlank()) {
                        Toasty.warning(MainActivity.activityContext, nameEmpty, Toast.LENGTH_SHORT, true).show()
                        return@PrimaryButton
                    }
                    // This check runs on the untrimmed text, so leading and trailing spaces count
                    // toward Global.MaxNameLen.
                    if (txtName.value.length > Global.MaxNameLen) {
                        Toasty.warning(MainActivity.activityContext, nameTooLong, Toast.LENGTH_SHORT, true).show()
                        return@PrimaryButton
                    }
                    viewModel.name = txtName.value.trim()
                    // The age text is trimmed before DateUtil.getBirth turns it into the stored
                    // birth value.
                    viewModel.birth = DateUtil.getBirth(txtAge.value.trim())
                    // Any selection that matches neither label, an empty one for example, falls
                    // through to code 2.
                    if (selectedValue.value == male) {
                        // 0：男性，1：女性，其他：2
                        viewModel.sex = 0
                    } else if (selectedValue.value == female) {
                        viewModel.sex = 1
                    } else {
                        viewModel.sex = 2
                    }

                    // The avatar bitmap is shrunk, converted to bytes and base64-encoded into
                    // headimgurl.
                    if (bitmap.value!=null) {
                        val compressBitmap = ImageUtil.compressImage4icon(bitmap.value!!)
                        val bytes = ImageUtil.Bitmap2Bytes(compressBitmap!!)

                        // 上传图片
                        val base64Content = Base64Utils.encode(bytes!!)
                        viewModel.headimgurl = base64Content
                    }
                    // This branch runs after the bitmap branch, so when both bitmap and imageUri
                    // are set, the image from the URI overwrites headimgurl. The suppression
                    // covers the deprecated MediaStore getBitmap call.
                    @Suppress("Deprecation")
                    if (imageUri.value!=null) {
                        // The picked image is loaded through the activity's content resolver and
                        // then follows the same compress, bytes and base64 path as the bitmap.
                        val selectPicBitmap = MediaStore.Images.Media.getBitmap(
                            MainActivity.activityContext.contentResolver,
                            imageUri.value
                        )
                        val compressSelectPicBitmap = ImageUtil.compressImage4icon(selectPicBitmap)
                        val bytes = ImageUtil.Bitmap2Bytes(compressSelectPicBitmap!!)
                        val base64Content = Base64Utils.encode(bytes!!)
                        viewModel.headimgurl = base64Content
                    }
                    // Save is dispatched only after every field has been copied. If neither image
                    // is set, headimgurl keeps whatever value the view model already held.
                    viewModel.dispatch(MyAccountViewAction.Save)
                }
            }
        }
    }
}
