/*
 * Draws a labelled single-choice row for picking one of several sex values, with a bold caption on
 * the left and radio-style options pushed to the right. The selection lives in a MutableState the
 * caller owns, and every option reads and writes that same state. Choosing one option therefore
 * unselects the others on the next recomposition.
 */
package cn.alvorio.doctorwu.ui.contact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Icon
import androidx.compose.material.IconToggleButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.RadioButtonChecked
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.contentSpace
import cn.alvorio.doctorwu.ui.theme.safeSpace

/**
 * Selection matches by string equality. If selectedValue holds a string that is not in sexItems,
 * no option shows as selected, and if sexItems repeats a string, every copy shows as selected
 * together.
 */
@Composable
private fun SexRow(
    sexItems: List<String>,
    selectedValue: MutableState<String>,
) = Row(
    modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = contentSpace),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
) {

    // The caption sits in a fixed 80dp slot, so the options start at the same place whatever the
    // caption's length.
    Row(
        modifier = Modifier
            .width(80.dp)
            .padding(start = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(id = R.string.sex),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.subtitle1,
        )
    }

    // Fills the remaining width and pushes the options to the end edge.
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The whole option row, icon and text together, is selectable and is announced as a radio
        // button. Tapping an option that is already selected assigns the same value again, so it
        // never clears the choice.
        sexItems.forEach { sexItem ->
            Row(
                modifier = Modifier
                    .selectable(
                        selected = selectedValue.value == sexItem,
                        onClick = { selectedValue.value = sexItem },
                        role = Role.RadioButton
                    )
                    .padding(horizontal = safeSpace),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The button's own callback ignores the boolean it is given and always assigns
                // this item, so tapping a checked icon leaves it checked rather than toggling it
                // off.
                IconToggleButton(
                    modifier = Modifier.size(24.dp),
                    checked = selectedValue.value == sexItem,
                    onCheckedChange = { selectedValue.value = sexItem},
                ) {
                    // With Color.Unspecified as the tint, the icon keeps the vector's own colours.
                    // When the option is selected, its description adds a marker after the item
                    // name.
                    Icon(
                        modifier = Modifier.size(24.dp).offset(0.dp, 0.dp),
                        imageVector = if (selectedValue.value == sexItem) {
                            Icons.Outlined.RadioButtonChecked
                        } else {
                            Icons.Outlined.RadioButtonUnchecked
                        },
                        contentDescription = if (selectedValue.value == sexItem) {
                            "$sexItem 已选"
                        } else {
                            // When the option is unselected, its description is just the item
                            // text.
                            sexItem
                        },
                        tint = Color.Unspecified,
                    )
                }
                // Label colour follows the selection: textPrimary for the chosen option and
                // textSecondary for the rest.
                Text(
                    text = sexItem,
                    style = MaterialTheme.typography.subtitle2,
                    color = if (selectedValue.value == sexItem) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary
                )
            }
        }
    }

}
