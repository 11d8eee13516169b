/*
 * Lays out a dialog with the second child above the first child, which is treated as the button
 * row, and caps the total height at a fixed pixel limit. The button row is measured first at its
 * minimum intrinsic height for the full width, and the content gets whatever height is left.
 */
package cn.alvorio.doctorwu.ui.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.min

internal class MaterialDialogMeasurePolicy(
  private val maxHeightPx: Int,
) : MeasurePolicy {
  override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints):
      MeasureResult {
    val buttonHeight =
        measurables[0].minIntrinsicHeight(constraints.maxWidth)

    val buttonPlaceable = measurables[0].measure(
        constraints.copy(
            minHeight = 0,
            maxHeight = buttonHeight,
        )
    )

    val contentPlaceable = measurables[1].measure(
        constraints.copy(
            minHeight = 0,
            maxHeight = maxHeightPx - buttonPlaceable.height,
        )
    )
    // For example, with a 600 px limit, 100 px buttons and 450 px content, the height is 550 and
    // the buttons sit at y 450.
    val height = min(maxHeightPx, buttonPlaceable.height + contentPlaceable.height)
    return layout(constraints.maxWidth, height) {
      contentPlaceable.place(0, 0)
      buttonPlaceable.place(0, height - buttonPlaceable.height)
    }
  }
}
