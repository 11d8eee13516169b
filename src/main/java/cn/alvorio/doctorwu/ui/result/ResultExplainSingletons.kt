/*
 * Defines two reusable vertical gaps, 20dp and 10dp, as LazyItemScope composable lambdas, so a
 * lazy list can insert them as plain items between its entries.
 */
package cn.alvorio.doctorwu.ui.result

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val explainSpacer20dp: (@Composable (LazyItemScope.() -> Unit)) = {
    Spacer(modifier = Modifier.height(20.dp))
}

internal val explainSpacer10dp: (@Composable (LazyItemScope.() -> Unit)) = {
    Spacer(modifier = Modifier.height(10.dp))
}
