/*
 * Qualifier annotation, retained in the binary, marking one binding among same-typed ones.
 */
package cn.alvorio.doctorwu.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainDispatcher
