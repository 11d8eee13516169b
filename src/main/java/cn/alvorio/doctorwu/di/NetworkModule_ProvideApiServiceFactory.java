/*
 * Provides the app's HttpService from a NetworkModule instance given at creation time. Each get
 * calls the module's provideApiService again, so any caching depends on that method or the
 * caller's scope.
 */
package cn.alvorio.doctorwu.di;

import cn.alvorio.doctorwu.api.HttpService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideApiServiceFactory implements Factory<HttpService> {
  private final NetworkModule module;

  private NetworkModule_ProvideApiServiceFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpService get() {
    return provideApiService(module);
  }

  public static NetworkModule_ProvideApiServiceFactory create(NetworkModule module) {
    return new NetworkModule_ProvideApiServiceFactory(module);
  }

  /**
   * Throws when the module returns null, so the binding never injects a null service.
   */
  public static HttpService provideApiService(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideApiService());
  }
}
