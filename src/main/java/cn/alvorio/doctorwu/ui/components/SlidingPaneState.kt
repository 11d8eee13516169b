/*
 * Plain holder rather than Compose state, so changing expand does not by itself cause
 * recomposition.
 */
package cn.alvorio.doctorwu.ui.components

/**
 * State of a SlidingPaneBox: whether its pane is open, and how to close it.
 */
class SlidingPaneState {
    var expand: Boolean = false
    var closeAction: () -> Unit = {}
}
