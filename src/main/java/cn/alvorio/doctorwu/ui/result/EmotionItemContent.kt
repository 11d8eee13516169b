/*
 * Draws an emotion picker: a title, then a fixed-height grid of emotion cells, five per row. The
 * selection lives in the caller's MutableState and is matched against each item's name. Each cell
 * reads that state to pick its background, icon and label color. Its toggle passes the state, the
 * name, the view model and the item's index to EmotionSelected. Because the cells read the state,
 * writing a new name recomposes them and moves the highlight.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconToggleButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.R
import cn.alvorio.doctorwu.ui.components.MediumTitle
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.ui.theme.white2

/**
 * 选择情绪
 *
 * Item content for a lazy list. With an empty item list the title and an empty 150dp area are
 * still shown.
 */
@Composable
internal fun EmotionItemContent(
    explainEmotionItems: List<ExplainItem>,
    selectedEmotionValue: MutableState<String>,
    viewModel: ResultExplainViewModel
) {
    // The title is emitted straight into the caller's scope, so the caller decides how it stacks
    // with the row below.
    MediumTitle(stringResource(id = R.string.emotion_title))

    // The fixed 150dp height gives the lazy grid a bounded height, which it needs to measure; rows
    // that don't fit scroll inside this area.
    Row(
        modifier = Modifier.height(150.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(5),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(5.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            // Items are looked up by position, and 12 items form rows of 5, 5 and 2. At 72dp per
            // cell only about two rows fit in 150dp, so later rows are reached by scrolling.
            items(count = explainEmotionItems.size, itemContent = {
                val item = explainEmotionItems[it]
                val key = item.name
                Column(
                    modifier = Modifier
                        .height(72.dp)
                        .width(40.dp)
                        .background(
                            color = if (item.name == selectedEmotionValue.value) white2 else white,
                            shape = RoundedCornerShape(6.dp)
                        ),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Every toggle, check or uncheck, selects this name and stores its index
                    // as the mood.
                    IconToggleButton(
                        checked = selectedEmotionValue.value == item.name,
                        modifier = Modifier.size(40.dp),
                        onCheckedChange = EmotionSelected(selectedEmotionValue, key, viewModel, item.index),
                    ) { EmotionIcon(item, selectedEmotionValue)() }

                    // The label color uses the same name check as the background, so the highlight
                    // and the themed text always change together.
                    Text(
                        item.name,
                        style = MaterialTheme.typography.subtitle1,
                        color = if (item.name == selectedEmotionValue.value) AppTheme.colors.themeUi else Color.Gray
                    )
                }
            })
        }
    }
}
