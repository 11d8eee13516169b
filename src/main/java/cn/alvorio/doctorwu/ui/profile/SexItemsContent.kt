/*
 * Draws one labelled row where the user picks a single string from sexItems, working as a radio
 * group. The caller owns selectedValue, and each option reads it to choose its icon, tint and text
 * colour. Both the whole option row and its icon button write the tapped string back into it, so
 * the options recompose whenever it changes. An empty sexItems shows only the label, and a value
 * that matches no item leaves every option unchecked.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Icon
import androidx.compose.material.IconToggleButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.contentSpace
import cn.alvorio.doctorwu.ui.theme.safeSpace

@Composable
fun SexItemsContent(
    sexItems: List<String>,
    selectedValue: MutableState<String>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = contentSpace, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label column has a fixed 80.dp width, so the space left for the options does not
        // depend on how long the translated label is.
        Row(
            modifier = Modifier
                .width(width = 80.dp)
                .padding(start = 5.dp, top = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.sex),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.subtitle1,
            )
        }
        // This row fills the width left after the label, and Arrangement.End pushes the options
        // against the right edge.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Options are matched to the state by string equality. If sexItems holds the same
            // string twice, both copies show as selected and a tap on either selects both.
            sexItems.forEach { text ->
                Row(
                    modifier = Modifier
                        .selectable(
                            selected = (text == selectedValue.value),
                            onClick = {
                                if (selectedValue.value != text) {
                                    // This line runs only when a different option was selected.
                                    // Tapping the current option changes nothing, so the user can
                                    // never clear the group.
                                    selectedValue.value = text
                                }
                            },
                            role = Role.RadioButton
                        )
                        .padding(safeSpace),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // This repeats the row's click handling for taps on the icon itself. The
                    // isChecked argument is ignored because selection only ever moves to this
                    // option.
                    IconToggleButton(
                        checked = selectedValue.value == text,
                        onCheckedChange = { isChecked: Boolean ->
                            if (selectedValue.value != text) {
                                selectedValue.value = text
                            }
                        },
                        modifier = Modifier.size(24.dp),
                    ) {
                        Icon(
                            painter = painterResource(if (selectedValue.value == text) {
                                R.drawable.ic_circle_checked
                            } else {
                                R.drawable.ic_circle_outline
                            }),
                            contentDescription = stringResource(R.string.app_name),
                            tint = if (selectedValue.value == text) {
                                // An unspecified tint keeps the checked drawable in its own
                                // colours. The outline is tinted with the theme's background
                                // colour.
                                Color.Unspecified
                            } else {
                                AppTheme.colors.uiBackground
                            }
                        )
                    }
                    Text(
                        text = text,
                        color = if (selectedValue.value == text) {
                            // The selected option's text uses the primary text colour and the
                            // others use the secondary one.
                            AppTheme.colors.textPrimary
                        } else {
                            AppTheme.colors.textSecondary
                        },
                        style = MaterialTheme.typography.subtitle2,
                    )
                }
            }
        }
    }
}
