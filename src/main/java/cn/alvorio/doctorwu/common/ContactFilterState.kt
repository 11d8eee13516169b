/*
 * Closed set of two singleton states for contact filtering: Idle and Reset.
 */
package cn.alvorio.doctorwu.common

sealed interface ContactFilterState {
    object Idle : ContactFilterState
    object Reset : ContactFilterState
}
