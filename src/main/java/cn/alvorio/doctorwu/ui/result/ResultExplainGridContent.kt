/*
 * Fills a lazy grid with one colour cell per explain item, each a rounded column with an image
 * toggle above the item's name. Selection lives in selectedUrinColorValue, which holds the chosen
 * item's name, and each cell compares its own name with it to pick its background and text colour.
 * Tapping a cell writes its name there and the item's own index into viewModel.ext.color. Because
 * the value is Compose state, cells that read it recompose with the new selection.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconToggleButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import cn.alvorio.doctorwu.ui.theme.AppTheme
import cn.alvorio.doctorwu.ui.theme.white
import cn.alvorio.doctorwu.ui.theme.white2

class ResultExplainGridContent(
    private val explainColorItems: List<ExplainItem>,
    private val selectedUrinColorValue: MutableState<String>,
    private val viewModel: ResultExplainViewModel,
) : Function1<LazyGridScope, Unit> {
    override fun invoke(lazyVerticalGrid: LazyGridScope) {
        // With a null key and null span, grid positions act as keys and every cell spans one
        // column, and the content type is null for all cells.
        lazyVerticalGrid.items(explainColorItems.size, null, null, { null }) {
                index: Int ->

            val item = explainColorItems[index]
            val name = item.name
            // Shadows the grid position: from here `index` is the item's own index, which is what
            // ext.color receives.
            val index = item.index
            Column(
                modifier = Modifier
                    .height(72.dp)
                    .width(40.dp)
                    .background(
                        color = if (selectedUrinColorValue.value == item.name) white2 else white,
                        shape = RoundedCornerShape(6.dp)
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val selected = selectedUrinColorValue.value == item.name
                val color = if (selected) AppTheme.colors.themeUi else Color.Gray

                // onCheckedChange ignores the new checked value, so tapping an already selected
                // cell keeps it selected instead of clearing it.
                IconToggleButton(
                    checked = selected,
                    onCheckedChange = {
                        selectedUrinColorValue.value = name
                        viewModel.ext.color = index
                    },
                    modifier = Modifier.size(40.dp),
                ) {
                    // The !! throws if an item has no image id.
                    Image(
                        painter = painterResource(id = item.img!!),
                        contentDescription = null
                    )
                }
                Text(
                    text = name,
                    style = MaterialTheme.typography.subtitle1,
                    color = color
                )

            }
        }
    }
}
