/*
 * Hilt module in the singleton component that provides Dispatchers.Main.immediate under the
 * MainImmediateDispatcher qualifier. That dispatcher runs work at once when the caller is already
 * on the main thread.
 */
package cn.alvorio.doctorwu.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Module
@InstallIn(SingletonComponent::class)
object DispatcherModule {
    @MainImmediateDispatcher
    @Provides
    fun providesMainImmediateDispatcher(): CoroutineDispatcher = Dispatchers.Main.immediate
}
