/*
 * Provides the main immediate CoroutineDispatcher from DispatcherModule's single INSTANCE to
 * Dagger. Callers share one factory, and each get asks the module again and rejects a null result.
 */
package cn.alvorio.doctorwu.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DispatcherModule_ProvidesMainImmediateDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return providesMainImmediateDispatcher();
  }

  public static DispatcherModule_ProvidesMainImmediateDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher providesMainImmediateDispatcher() {
    // checkNotNullFromProvides throws when the module returns null, so injected code never
    // receives a null dispatcher.
    return Preconditions.checkNotNullFromProvides(DispatcherModule.INSTANCE.providesMainImmediateDispatcher());
  }

  private static final class InstanceHolder {
    static final DispatcherModule_ProvidesMainImmediateDispatcherFactory INSTANCE = new DispatcherModule_ProvidesMainImmediateDispatcherFactory();
  }
}
