/*
 * Builds MyCollectViewModel instances for Dagger from two providers: get fetches an HttpService
 * and an HttpRepository, in that order, and hands both to newInstance, which calls the
 * constructor.
 */
package cn.alvorio.doctorwu.ui.profile;

import cn.alvorio.doctorwu.api.HttpService;
import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyCollectViewModel_Factory implements Factory<MyCollectViewModel> {
  private final Provider<HttpService> serviceProvider;

  private final Provider<HttpRepository> repoProvider;

  public MyCollectViewModel_Factory(Provider<HttpService> serviceProvider,
      Provider<HttpRepository> repoProvider) {
    this.serviceProvider = serviceProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public MyCollectViewModel get() {
    // Argument order matches the constructor, with the service first and the repository second;
    // swapping the providers in create would not compile because their types differ.
    return newInstance(serviceProvider.get(), repoProvider.get());
  }

  public static MyCollectViewModel_Factory create(Provider<HttpService> serviceProvider,
      Provider<HttpRepository> repoProvider) {
    return new MyCollectViewModel_Factory(serviceProvider, repoProvider);
  }

  public static MyCollectViewModel newInstance(HttpService service, HttpRepository repo) {
    return new MyCollectViewModel(service, repo);
  }
}
