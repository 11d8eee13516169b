/*
 * Declares an empty class with no members, constructor arguments or state.
 */
package cn.alvorio.doctorwu.api

class `HttpResult$Error$$ExternalSyntheticBackport0`
