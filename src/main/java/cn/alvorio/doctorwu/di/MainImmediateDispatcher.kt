/*
 * Binary-retained qualifier annotation used to pick one binding out of several same-typed ones.
 */
package cn.alvorio.doctorwu.di

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class MainImmediateDispatcher
