/*
 * Qualifier annotation, kept at runtime, for telling apart same-typed bindings.
 */
package cn.alvorio.doctorwu.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationScope
