/*
 * Constraint block that starts an element right after the end of the given icon and aligns its top
 * with the parent's top.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * 起始边紧接图标末端，顶部对齐父布局
 */
internal class UserInfoIconConstraint(
    private val icon: ConstrainedLayoutReference
): Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // Zero margin and zero gone-margin leave no gap after the icon.
        scope.start.linkTo(icon.end, 0.dp, 0.dp)
        scope.top.linkTo(scope.parent.top, 0.dp, 0.dp)
    }
}
