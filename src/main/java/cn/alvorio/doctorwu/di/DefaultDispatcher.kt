/*
 * Qualifier annotation with binary retention that separates same-typed bindings.
 */
package cn.alvorio.doctorwu.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class DefaultDispatcher
