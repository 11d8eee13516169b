/*
 * Lists a member's details as a column of label and value rows, each built by DetailInfo. Name,
 * mobile, age and sex come from memberDataState, so they follow its replacements. The binding time
 * is read from the view model's account detail bean instead.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.data.MemberData
import cn.alvorio.doctorwu.util.DateUtil

@Composable
internal fun MemberDetailInfoItem(
    viewModel: MemberDetailViewModel,
    memberDataState: MutableState<MemberData?>
) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Unlike the rows below, the name row passes no hintText.
            DetailInfo(
                label = stringResource(R.string.name),
                value =
                memberDataState.value?.memberBean?.family_name
            )
            DetailInfo(
                label = stringResource(R.string.mobile),
                value =
                memberDataState.value?.memberBean?.family_mobile,
                hintText = stringResource(R.string.unknown)
            )
            // When the birth field is missing, DateUtil.getAge receives an empty string rather
            // than null.
            DetailInfo(
                label = stringResource(R.string.age),
                value = DateUtil.getAge(
                    memberDataState.value?.memberBean?.family_birth ?: ""
                ),
                unit = stringResource(R.string.ageUnit),
                hintText = stringResource(R.string.unknown)
            )
            // Code 0 maps to male and 1 to female; any other code, or a missing bean, shows
            // unknown.
            DetailInfo(
                label = stringResource(R.string.sex),
                value = when (memberDataState.value?.memberBean?.family_sex) {
                    0 -> stringResource(R.string.male)
                    1 -> stringResource(R.string.female)
                    else -> stringResource(R.string.unknown)
                },
                hintText = stringResource(R.string.unknown)
            )
            // The created field is passed as stored, with no DateUtil conversion.
            DetailInfo(
                label = stringResource(R.string.bindingTime),
                value =
                viewModel.accountDetailBean!!.family.family_created
            )
        }
}
