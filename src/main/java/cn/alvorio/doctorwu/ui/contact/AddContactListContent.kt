/*
 * Builds the add-or-edit member form as rows of a lazy list, and saves it when the save button is
 * clicked. The form state lives in MutableState holders passed in by the caller, so typing in any
 * row changes the same values that the save handler reads. On click, the handler checks the name,
 * the phone and the numeric fields in order and stops at the first failure with a warning toast.
 * Otherwise it copies the trimmed values and an optional compressed Base64 avatar into
 * viewModel.memberBean, then dispatches Save or Add.
 */
package cn.alvorio.doctorwu.ui.contact

import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.PrimaryButton
import cn.alvorio.doctorwu.ui.theme.largeSpace
import cn.alvorio.doctorwu.ui.theme.middleSpace
import cn.alvorio.doctorwu.util.Base64Utils
import cn.alvorio.doctorwu.util.DateUtil
import cn.alvorio.doctorwu.util.ImageUtil
import cn.alvorio.doctorwu.util.PhoneFormatCheckUtil
import cn.alvorio.doctorwu.util.toasty.Toasty

import kotlinx.coroutines.CoroutineScope

/**
 * Implementing Function1<LazyListScope, Unit> lets an instance be passed wherever a LazyColumn
 * content lambda is expected. The warning and sex label strings come in as constructor arguments
 * because the click handler runs outside composition and cannot resolve resources itself.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalComposeUiApi::class)
internal class AddContactListContent(
    private val bitmap: MutableState<Bitmap?>,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val imageUri: MutableState<Uri?>,
    private val txtHeadImgUrl: MutableState<String>,
    private val txtName: MutableState<String>,
    private val txtMobile: MutableState<String>,
    private val editOrAddState: MutableState<Int>,
    private val txtAge: MutableState<String>,
    private val numPattern: Regex,
    private val txtHeight: MutableState<String>,
    private val txtWeight: MutableState<String>,
    private val sexItems: List<String>,
    private val selectedValue: MutableState<String>,
    private val txtBarCode: MutableState<String>,
    private val navCtrl: NavHostController,
    private val scaffoldState: ScaffoldState,
    private val txtUserQrCode: MutableState<String>,
    private val viewModel: ContactItemViewModel,
    private val keyboardController: SoftwareKeyboardController?,
    private val nameEmpty: String,
    private val nameTooLong: String,
    private val phoneNumIncorrect: String,
    private val phoneLenIncorrect: String,
    private val ageTooLarge: String,
    private val heightTooLarge: String,
    private val weightTooLarge: String,
    private val male: String,
    private val female: String,
) : Function1<LazyListScope, Unit> {
    /**
     * Items are added in a fixed order, which sets the order of rows on screen: avatar, name,
     * mobile, age, height, weight, sex, extra content, divider, then the save button.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item { AddContactItem(bitmap,coroutineScope,sheetState,imageUri,txtHeadImgUrl) }
        lazyColumn.item { NameRowItem(txtName) }
        lazyColumn.item { AddContactMobileItem(txtMobile,editOrAddState) }

        lazyColumn.item { AgeItem(txtAge, numPattern) }
        lazyColumn.item { HeightItem(txtHeight, numPattern) }
        lazyColumn.item { WeightItem(txtWeight, numPattern) }
        lazyColumn.item { AddContactSexItem(sexItems, selectedValue) }
        // This is called on the scope itself rather than wrapped in item, so AddContactItemContent
        // can contribute its own entries at this position.
        lazyColumn.AddContactItemContent(viewModel,txtBarCode,editOrAddState,navCtrl,scaffoldState,txtUserQrCode)
        lazyColumn.item { Divider(modifier = Modifier.padding(vertical = middleSpace * 2, horizontal = middleSpace)) }
        lazyColumn.item {
            PrimaryButton(
                text = stringResource(id = R.string.save),
                modifier = Modifier.padding(horizontal = largeSpace * 2,vertical = 10.dp),
                alpha = if (txtName.value.trim().isNotEmpty() && (!AppUserUtil.isInstitutionalUser || txtMobile.value.trim().length >= 11)) 1f else 0.3f,
                enabled = txtName.value.trim().isNotEmpty()
            ) {
                // The keyboard is hidden first, so a toast or the next screen is not covered by
                // it.
                keyboardController?.hide()

                // Only the first matching branch runs. A non-empty mobile that passes the format
                // check ends this block, so the institutional branch is reached only when the
                // mobile is blank.
                when {
                    txtName.value.isEmpty() -> {
                        //姓名为空
                        Toasty.warning(
                            MainActivity.activityContext,
                            nameEmpty,
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                        return@PrimaryButton
                    }
                    // Length is counted on the untrimmed text, so a 12-character name is rejected
                    // here even if part of it is spaces.
                    txtName.value.length > 11 -> {
                        //名称太长
                        Toasty.warning(
                            MainActivity.activityContext,
                            nameTooLong,
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                        return@PrimaryButton
                    }
                    txtMobile.value.trim().isNotEmpty() -> {
                        var isLegal = PhoneFormatCheckUtil.isChinaPhoneLegal(txtMobile.value.trim())
                        if (!isLegal) {
                            //手机号格式不正确
                            Toasty.warning(
                                MainActivity.activityContext,
                                phoneNumIncorrect,
                                Toast.LENGTH_SHORT,
                                true
                            ).show()
                            return@PrimaryButton
                        }
                    }
                    (AppUserUtil.isInstitutionalUser) -> {
                        //机构子账号必须填写会员手机号
                        Toasty.warning(
                            MainActivity.activityContext, phoneLenIncorrect,
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                        return@PrimaryButton
                    }
                }
                when {
                    // Age, height and weight are checked in that order, and only the first failing
                    // value is reported. For example, age "200" together with height "300" shows
                    // just the age warning. Empty fields skip their check.
                    txtAge.value.isNotEmpty() && txtAge.value.toInt() > 150 -> {
                        //年龄不能大于150岁
                        Toasty.warning(
                            MainActivity.activityContext, ageTooLarge,
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                        return@PrimaryButton
                    }
                    txtHeight.value.isNotEmpty() && txtHeight.value.toInt() > 250 -> {
                        //身高不能大于250
                        Toasty.warning(
                            MainActivity.activityContext, heightTooLarge,
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                        return@PrimaryButton
                    }
                    txtWeight.value.isNotEmpty() && txtWeight.value.toInt() > 600 -> {
                        //体重不能大于600
                        Toasty.warning(
                            MainActivity.activityContext, weightTooLarge,
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                        return@PrimaryButton
                    }
                    else -> {
                    }
                }

                // The fields are written straight into the view model's existing memberBean. The
                // dispatched action at the end works from this object, so every assignment must
                // happen before dispatch.
                viewModel.memberBean.family_name = txtName.value.trim()
                viewModel.memberBean.family_mobile = txtMobile.value.trim()
                // Birth is worked out from the entered age text by DateUtil.getBirth. The age
                // itself is not stored in the bean.
                viewModel.memberBean.family_birth = DateUtil.getBirth(txtAge.value.trim())
                viewModel.memberBean.family_height = txtHeight.value.trim()
                viewModel.memberBean.family_weight = txtWeight.value.trim()
                // The sex code is chosen by matching the selected label against the localized male
                // and female strings. Any other selection, including an empty one, maps to 2.
                when {
                    //0：男 1：女 2：保密
                    selectedValue.value == male -> {
                        viewModel.memberBean.family_sex = 0
                    }
                    selectedValue.value == female -> {
                        viewModel.memberBean.family_sex = 1
                    }
                    else -> {
                        viewModel.memberBean.family_sex = 2
                    }
                }
                // The bar code is set only when one was entered, so an empty field leaves any
                // earlier viewModel.barCode unchanged.
                if (txtBarCode.value.isNotEmpty()) {
                    viewModel.barCode = txtBarCode.value.trim()
                }
                // An in-memory bitmap is compressed to icon size, turned into bytes, and stored as
                // a Base64 string in family_headimgurl.
                if (bitmap.value != null) {
                    var compressImage = ImageUtil.compressImage4icon(bitmap.value!!)
                    viewModel.memberBean.family_headimgurl = Base64Utils.encode(ImageUtil.Bitmap2Bytes(compressImage!!)!!)
                }
                // The picked image is loaded from its content Uri and encoded the same way.
                // Because this block runs after the bitmap block, a picked Uri overrides the
                // bitmap when both are set.
                if (imageUri.value != null) {
                    val bitmap =
                        MediaStore.Images.Media.getBitmap(
                            MainActivity.activityContext.contentResolver,
                            imageUri.value
                        )
                    var compressImage = ImageUtil.compressImage4icon(bitmap)
                    viewModel.memberBean.family_headimgurl = Base64Utils.encode(ImageUtil.Bitmap2Bytes(compressImage!!)!!)
                }
                // 2: editing an existing member
                if (editOrAddState.value == 2) {
                    // An edit state of 2 dispatches Save. Any other value dispatches Add.
                    viewModel.dispatch(ContactItemViewAction.Save)
                } else {
                    viewModel.dispatch(ContactItemViewAction.Add)
                }
            }
        }
    }
}
