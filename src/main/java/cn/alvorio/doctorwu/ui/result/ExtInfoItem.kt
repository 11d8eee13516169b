/*
 * Renders the extra answers attached to a result record as labelled rows under a section title,
 * then the free-text eating description. Each of the five answer codes in the record becomes a
 * display name by looking it up in the matching list of explain items, so each list must be in
 * code order.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.data.ResultRecordDetailExtends
import cn.alvorio.doctorwu.ui.components.MediumTitle
import cn.alvorio.doctorwu.ui.theme.primary

@Composable
fun ExtInfoItem(
    explainColorItems: List<ExplainItem>,
    ext: ResultRecordDetailExtends,
    waterItems: List<ExplainItem>,
    bulbItems: List<ExplainItem>,
    medicineItems: List<ExplainItem>,
    explainEmotionItems: List<ExplainItem>,
) {
    MediumTitle(title = stringResource(id = R.string.urin_info),modifier = Modifier.padding(0.dp, 8.dp, 5.dp, 0.dp), color = primary, fontWeight = FontWeight.SemiBold)
    run {
        // Codes start at 1, so code 1 shows index 0. A null code throws NullPointerException; 0
        // (not answered) shows as empty.
        resultExtItem(label = stringResource(R.string.urinColor), checked = explainColorItems.getOrNull(ext.color!! - 1)?.name)
    }

    // Water, foam, medicine and mood follow the same 1-based lookup as color: an out-of-range code
    // passes null as the checked name, and a null code throws.
    run {
        resultExtItem(label = stringResource(R.string.water_amount), checked = waterItems.getOrNull(ext.water_intake!! - 1)?.name)

    }

    run {
        resultExtItem(label = stringResource(R.string.bulb), checked = bulbItems.getOrNull(ext.foam!! - 1)?.name)

    }

    run {
        resultExtItem(label = stringResource(R.string.medicine), checked = medicineItems.getOrNull(ext.medicine!! - 1)?.name)

    }

    run {
        resultExtItem(label = stringResource(R.string.emotion_title), checked = explainEmotionItems.getOrNull(ext.mood!! - 1)?.name)

    }

    MediumTitle(title = stringResource(id = R.string.food_desc), modifier = Modifier.padding(10.dp, 0.dp, 0.dp, 0.dp),color = Color.Gray, fontWeight = FontWeight.Normal)


    // A missing eating description shows as empty text, and longer text is cut off at five lines.
    Text(
        ext.eating_desc ?: "",
        modifier = Modifier.padding(10.dp, 0.dp, 0.dp, 0.dp),
        color = primary,
        fontWeight = FontWeight.Normal,
        maxLines = 5,


        )


}
