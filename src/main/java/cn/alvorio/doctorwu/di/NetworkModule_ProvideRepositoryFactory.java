/*
 * Provides an HttpRepository by passing an HttpService into NetworkModule's provideRepository. The
 * module and a provider of the service are fixed when create builds the factory. The service is
 * resolved lazily on each get, so this factory depends on the service binding without building it
 * at creation.
 */
package cn.alvorio.doctorwu.di;

import cn.alvorio.doctorwu.api.HttpService;
import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class NetworkModule_ProvideRepositoryFactory implements Factory<HttpRepository> {
  private final NetworkModule module;

  private final Provider<HttpService> apiServiceProvider;

  private NetworkModule_ProvideRepositoryFactory(NetworkModule module,
      Provider<HttpService> apiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public HttpRepository get() {
    // The provider is queried on every call, so the repository gets whatever HttpService that
    // provider gives at that moment, new or cached depending on its scope.
    return provideRepository(module, apiServiceProvider.get());
  }

  public static NetworkModule_ProvideRepositoryFactory create(NetworkModule module,
      Provider<HttpService> apiServiceProvider) {
    return new NetworkModule_ProvideRepositoryFactory(module, apiServiceProvider);
  }

  /**
   * Throws when the module returns null, so no caller receives a null repository.
   */
  public static HttpRepository provideRepository(NetworkModule instance, HttpService apiService) {
    return Preconditions.checkNotNullFromProvides(instance.provideRepository(apiService));
  }
}
