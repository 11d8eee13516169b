/*
 * Closed set of two singleton states: Idle and Scan.
 */
package cn.alvorio.doctorwu.common

sealed interface WebScanPaperState {
    object Idle : WebScanPaperState
    object Scan : WebScanPaperState
}
