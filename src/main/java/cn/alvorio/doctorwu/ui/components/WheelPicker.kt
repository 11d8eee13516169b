/*
 * Date picker made of three snapping wheels. WheelDatePicker keeps the chosen date in its own
 * state and gives each WheelColumn a list of values plus the current one. A column reports its
 * centred value once scrolling stops. The picker then rebuilds the date from that value and passes
 * it to onSelect.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.h5
import java.time.LocalDate

object WheelPicker {
    /**
     * Year, month and day wheels; [onSelect] gets the date each time a wheel settles on a new value.
     */
    @Composable
    fun WheelDatePicker(
        modifier: Modifier = Modifier,
        startDate: LocalDate = LocalDate.now(),
        yearsRange: IntRange = 1922..2122,
        onSelect: (LocalDate) -> Unit
    ) {
        // remember ignores later changes to startDate, so the date changes only through the
        // wheels.
        var date by remember { mutableStateOf(startDate) }
        Row(modifier = modifier, horizontalArrangement = Arrangement.Center) {
            // A start year outside yearsRange is not in the list, so the wheel starts at index 0.
            // For example, with 1922..2122 and a start year of 2200, the wheel shows 1922, and on
            // first composition the date becomes 1922 and onSelect is called.
            WheelColumn(yearsRange.toList(), date.year) {
                date = date.withYear(it)
                onSelect(date)
            }
            WheelColumn((1..12).toList(), date.monthValue) {
                // withMonth keeps the day when it is valid and otherwise clamps it to the month's
                // last day. For example, 31 January moved to February 2023 becomes 28 February.
                date = date.withMonth(it)
                onSelect(date)
            }
            // The day list follows the length of the current month; for example, February 2024
            // gives 29 entries.
            WheelColumn((1..date.lengthOfMonth()).toList(), date.dayOfMonth) {
                date = date.withDayOfMonth(it)
                onSelect(date)
            }
        }
    }

    /**
     * Three rows tall; the middle row holds the selected value.
     */
    @Composable
    private fun WheelColumn(values: List<Int>, selected: Int, onSelected: (Int) -> Unit) {
        // The row height drives the pixel threshold, the padding and the column height, so it only
        // needs changing here.
        val itemHeight = 36.dp
        val itemHeightPx = with(LocalDensity.current) { itemHeight.toPx() }
        // The initial scroll puts the selected value at the top item, which the one-row top
        // padding shows in the middle row. A value missing from the list starts at index 0.
        val listState = rememberLazyListState(values.indexOf(selected).coerceAtLeast(0))
        // Picks the item nearest the middle row: the top visible item, or the next one once more
        // than half of it has scrolled out. For example, with 36dp rows at density 2 (72 px), an
        // offset of 40 px picks index+1, and 30 px keeps index. The result is then clamped to the
        // last index.
        val centerIndex = (listState.firstVisibleItemIndex +
                if (listState.firstVisibleItemScrollOffset > itemHeightPx / 2) 1 else 0)
            .coerceIn(0, values.size - 1)
        // Keyed on whether a scroll is in progress, so it runs once at the start and again each
        // time a scroll stops. It reports nothing when the centred value is already the selected
        // one.
        LaunchedEffect(listState.isScrollInProgress) {
            if (!listState.isScrollInProgress && values[centerIndex] != selected) {
                onSelected(values[centerIndex])
            }
        }
        // Three rows tall, with one row of padding above and below, so the first and last values
        // can still reach the middle row.
        LazyColumn(
            modifier = Modifier
                .height(itemHeight * 3)
                .width(80.dp),
            state = listState,
            contentPadding = PaddingValues(vertical = itemHeight),
            flingBehavior = rememberSnapFlingBehavior(listState)
        ) {
            items(values.size) { index ->
                Box(
                    modifier = Modifier
                        .height(itemHeight)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The centred item is highlighted live during a scroll, before onSelected is
                    // called.
                    Text(
                        text = values[index].toString(),
                        color = if (index == centerIndex) AppTheme.colors.themeUi else AppTheme.colors.textSecondary,
                        fontSize = h5
                    )
                }
            }
        }
    }
}
