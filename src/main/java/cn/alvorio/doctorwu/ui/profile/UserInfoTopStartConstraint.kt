/*
 * Reusable constraint block that pins an element to its parent's top-start corner, with no
 * margins.
 */
package cn.alvorio.doctorwu.ui.profile

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * 约束到父布局的顶部和起始边
 */
internal object UserInfoTopStartConstraint: Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        // Both links use zero margin and zero gone-margin.
        scope.top.linkTo(scope.parent.top, 0.dp, 0.dp)
        scope.start.linkTo(scope.parent.start, 0.dp, 0.dp)
    }
}
