package cn.alvorio.doctorwu.ui.profile

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.constraintlayout.compose.Measurer2

class UserInfoPlacementBlock(
    private val measurer: Measurer2,
    private val measurables: List<Measurable>,
    private val placeableMap: Map<Measurable, Placeable>
) : Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(placeable: Placeable.PlacementScope) {
        // Placement is delegated to the measurer, which uses the placeables measured earlier for
        // these measurables.
        measurer.performLayout(placeable, measurables, placeableMap)
    }
}
