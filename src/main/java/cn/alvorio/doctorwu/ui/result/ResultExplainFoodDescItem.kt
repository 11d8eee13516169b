/*
 * Shows a titled, multi-line text field for a food description and keeps its text in a
 * MutableState that the caller owns. Each keystroke writes the new text into that state.
 * Recomposition then reads it back, so the caller always holds the current text, for example for
 * the save button to read later.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MediumTitle
import cn.alvorio.doctorwu.ui.theme.AppTheme

/**
 * This is an extension on ColumnScope so that the Row below can use
 * align(Alignment.CenterHorizontally), which only a Column's scope offers. That means callers must
 * invoke it inside a Column.
 */
@Composable
internal fun ColumnScope.ResultExplainFoodDescItem(inputFoodDescValue: MutableState<String>) {
    MediumTitle(title = stringResource(id = R.string.food_desc))

    Row(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(start = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The height is fixed at 120dp and maxLines is 3, so longer input scrolls inside the field
        // rather than growing it. Modifier order matters here: background comes after padding, so
        // the white rounded fill covers only the inner area and leaves the 15dp side and 10dp top
        // margins transparent.
        OutlinedTextField(
            value = inputFoodDescValue.value,
            onValueChange = { inputFoodDescValue.value = it },
            shape = RoundedCornerShape(5.dp),
            colors = TextFieldDefaults.outlinedTextFieldColors(
                textColor = AppTheme.colors.textSecondary,
                focusedBorderColor = AppTheme.colors.divider,
                cursorColor = AppTheme.colors.divider,
            ),
            singleLine = false,
            maxLines = 3,
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .padding(start = 15.dp, top = 10.dp, end = 15.dp)
                .background(Color.White, shape = RoundedCornerShape(5.dp)),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            textStyle = MaterialTheme.typography.subtitle1,
        )
    }
}
