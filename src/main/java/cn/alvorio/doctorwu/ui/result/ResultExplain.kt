/*
 * Shows one saved sample record so its answers can be reviewed and edited. On first composition it
 * gives `recordId` to the view model and dispatches GET, then draws whatever state the model
 * emits. A Success state supplies 1-based codes for color, mood, water, foam and medicine. Each
 * code is turned into a label by indexing the local option lists, and the label is stored in
 * remembered state that goes to each section along with the model. A Login state signs the user
 * out and routes to login. One-shot view events are handed to `ResultExplainEventCollector`.
 */
package cn.alvorio.doctorwu.ui.result

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.alvorio.doctorwu.MainActivity
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.common.AppUserUtil
import cn.alvorio.doctorwu.ui.components.AppToolsBar
import cn.alvorio.doctorwu.ui.components.MediumTitle
import cn.alvorio.doctorwu.ui.route.RouteUtils
import cn.alvorio.doctorwu.ui.theme.White
import cn.alvorio.doctorwu.ui.theme.White2
import cn.alvorio.doctorwu.ui.theme.Primary
import cn.alvorio.doctorwu.util.toasty.Toasty

@Composable
fun ResultExplain(
    navCtrl: NavHostController,
    scaffoldState: ScaffoldState,
    recordId: Int = 0,
    model: ResultExplainViewModel = hiltViewModel()
) {
    // The `Unit` key makes this run once while the screen stays in composition. `recordId` is
    // written before GET is dispatched so the fetch uses this record and not the model's previous
    // value.
    LaunchedEffect(Unit){
        model.recordId.value = recordId
        model.dispatch(ResultExplainViewAction.GET)
    }
    // A code selects the entry at index code-1, so the list order must follow the numbering: color
    // code 3 picks the third entry here. Each list below follows the same rule.
    val explainColorItems = listOf(
        ExplainItem(stringResource(R.string.sample_color_tm), R.drawable.urinecolorimg_1,1),
        ExplainItem(stringResource(R.string.sample_color_qd),R.drawable.urinecolorimg_2,2),
        ExplainItem(stringResource(R.string.sample_color_ht),R.drawable.urinecolorimg_3,3),
        ExplainItem(stringResource(R.string.sample_color_sh),R.drawable.urinecolorimg_4,4),
        ExplainItem(stringResource(R.string.sample_color_hb),R.drawable.urinecolorimg_5,5),

        ExplainItem(stringResource(R.string.sample_color_tj),R.drawable.urinecolorimg_6,6),
        ExplainItem(stringResource(R.string.sample_color_fh),R.drawable.urinecolorimg_7,7),
        ExplainItem(stringResource(R.string.sample_color_cs),R.drawable.urinecolorimg_8,8),
        ExplainItem(stringResource(R.string.sample_color_ls),R.drawable.urinecolorimg_9,9),
        ExplainItem(stringResource(R.string.sample_color_zs),R.drawable.urinecolorimg_10,10),
    )
    val explainEmotionItems = listOf(
        ExplainItem(stringResource(R.string.emotion_happy),R.drawable.moodimg_1,1),
        ExplainItem(stringResource(R.string.emotion_soso),R.drawable.moodimg_2,2),
        ExplainItem(stringResource(R.string.emotion_unstable),R.drawable.moodimg_3,3),
        ExplainItem(stringResource(R.string.emotion_angry),R.drawable.moodimg_4,4),
        ExplainItem(stringResource(R.string.emotion_unhappy),R.drawable.moodimg_5,5),
    )
    val waterItems = listOf(
        ExplainItem(stringResource(R.string.water_amount_low), null,1),
        ExplainItem(stringResource(R.string.water_amount_middle),null,2),
        ExplainItem(stringResource(R.string.water_amount_high), null,3),
    )
    val bulbItems = listOf(
        ExplainItem(stringResource(R.string.none_bulb), null,1),
        ExplainItem(stringResource(R.string.have_bulb), null,2),
    )
    val medicineItems = listOf(
        ExplainItem(stringResource(R.string.none_medicine), null,1),
        ExplainItem(stringResource(R.string.have_medicine), null,2),
    )


    // The selected labels live in `remember` so they outlast recomposition. An empty string means
    // no option is chosen.
    val selectedUrinColorValue = remember { mutableStateOf("") }
    val selectedEmotionValue = remember { mutableStateOf("") }
    val selectedWaterValue = remember { mutableStateOf("") }
    val selectedBulbValue = remember { mutableStateOf("") }
    val selectedMedicineValue = remember { mutableStateOf("") }

    val snackBarScope = rememberCoroutineScope()
    // `collectAsState` recomposes this function every time the model emits a new state. The `when`
    // below then reacts to the latest state.
    val result = model.state.collectAsState()
    when(val data = result.value){
        is ResultExplainViewState.Login -> {
            // Clears the user, pops this screen, then opens login, so login is not stacked above
            // this result screen. It runs once for this state, not on each recomposition.
            LaunchedEffect(data) {
                val context = MainActivity.activityContext
                Toasty.error(context, data.errorMessage, Toast.LENGTH_SHORT,true).show()
                AppUserUtil.onLogOut()
                navCtrl.popBackStack()
                RouteUtils.navTo(navCtrl,"login")
            }
        }
        is ResultExplainViewState.Success -> {
            // These assignments run on every recomposition while the state is Success. `ext` is
            // set to the loaded record, and each label is recomputed from the record's codes.
            model.ext = data.data
            // A code of 0 or below leaves the label empty. For example, color = 3 reads
            // `explainColorItems[2]`. A code larger than the list size (above 10 here) would throw
            // `IndexOutOfBoundsException`.
            selectedUrinColorValue.value = if(data.data.color>0) explainColorItems[data.data.color-1].name else ""
            selectedEmotionValue.value = if(data.data.mood>0) explainEmotionItems[data.data.mood-1].name else ""
            // Water codes run 1..3, and foam and medicine codes run 1..2, matching the sizes of
            // their lists.
            selectedWaterValue.value = if(data.data.water_intake>0) waterItems[data.data.water_intake-1].name else ""
            selectedBulbValue.value = if(data.data.foam>0) bulbItems[data.data.foam-1].name else ""
            selectedMedicineValue.value = if(data.data.medicine>0) medicineItems[data.data.medicine-1].name else ""
        }
        else -> {}
    }

    // Holds the food description that the save button sends. It starts empty before the record
    // loads.
    val inputFoodDescValue = remember {
        mutableStateOf("")
    }
    if(result.value is ResultExplainViewState.Success){
        // A null `eating_desc` is shown as an empty field. While the state stays Success, this
        // value is rewritten from the loaded data on each recomposition.
        inputFoodDescValue.value = (result.value as ResultExplainViewState.Success).data.eating_desc ?: ""
    }

    // This is a separate once-only effect, so event collection starts alongside the GET effect. It
    // lasts as long as the screen is composed.
    LaunchedEffect(Unit) {
        model.viewEvents
            .collect(ResultExplainEventCollector(navCtrl))
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        AppToolsBar(stringResource(R.string.sample), onBack = {
            RouteUtils.back(navCtrl)
        })

        LazyColumn {
            item {
                UrinColorSection(explainColorItems,selectedUrinColorValue,model)
            }
            item {
                WaterSection(waterItems,selectedWaterValue,model)
            }
            item {
                // `ResultExplainBulbContent` returns a function that is called at once with the
                // lazy item scope as its argument.
                ResultExplainBulbContent(bulbItems,selectedBulbValue,model)(this)
            }
            item {
               MedicineSection(medicineItems,selectedMedicineValue, model)
            }
            item {
                EmotionItemContent(explainEmotionItems,selectedEmotionValue, model)
            }
            item{
                // `this@Column` supplies the outer Column scope as receiver, since the item
                // block's own `this` is the lazy item scope.
                this@Column.ResultExplainFoodDescItem(inputFoodDescValue)
            }
            item {
                explainSpacer20dp(this)
            }
            item {
                // The save button gets the model, which holds `ext`, and the food description
                // state, so it can send both.
                ResultExplainSaveButton(model,inputFoodDescValue)
            }
            item {
                explainSpacer10dp(this)
            }

        }

    }

}


/**
 * A null or empty checkMark renders the row unselected, with a White background and Gray text. A
 * non-empty value renders it with White2 and Primary.
 */
@Composable
fun ExplainItem(label: String, checkMark: String?){
    // The outer row fills the width at 50dp tall. Its background depends on whether `checkMark` is
    // null or empty.
    Row(modifier = Modifier
        .fillMaxWidth()
        .height(50.dp)
        .padding(horizontal = 10.dp, vertical = 0.dp)
        .background(if (checkMark.isNullOrEmpty()) White else White2)
        ,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The inner row takes all leftover width through `weight(1f)`, which pushes the check mark
        // to the right edge.
        Row(
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .weight(1.0f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = label,  color = if (checkMark.isNullOrEmpty()) Color.Gray else Primary, style = MaterialTheme.typography.subtitle1)
        }
        // A null `checkMark` skips the trailing title entirely. An empty string still draws it, in
        // Gray, since `isNullOrEmpty` is true for it.
        if(checkMark!=null){
            MediumTitle(checkMark,Modifier.padding(end = 5.dp).align(Alignment.CenterVertically), if (checkMark.isNullOrEmpty()) Color.Gray else Primary, FontWeight.Bold)
        }
    }
}
