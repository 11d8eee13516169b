/*
 * Builds ResultListViewModel objects for Dagger from two injected dependencies. One provider
 * supplies HttpRepository and the other HttpService. get() resolves both on every call and passes
 * them to newInstance, and the static create and newInstance allow building without Dagger.
 */
package cn.alvorio.doctorwu.ui.result;

import cn.alvorio.doctorwu.api.HttpService;
import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResultListViewModel_Factory implements Factory<ResultListViewModel> {
  private final Provider<HttpRepository> repoProvider;

  private final Provider<HttpService> serviceProvider;

  public ResultListViewModel_Factory(Provider<HttpRepository> repoProvider,
      Provider<HttpService> serviceProvider) {
    this.repoProvider = repoProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ResultListViewModel get() {
    // The repository provider is queried before the service provider, and each call constructs a
    // new view model.
    return newInstance(repoProvider.get(), serviceProvider.get());
  }

  public static ResultListViewModel_Factory create(Provider<HttpRepository> repoProvider,
      Provider<HttpService> serviceProvider) {
    return new ResultListViewModel_Factory(repoProvider, serviceProvider);
  }

  /**
   * The parameter order, repository then service, must match the ResultListViewModel constructor.
   */
  public static ResultListViewModel newInstance(HttpRepository repo, HttpService service) {
    return new ResultListViewModel(repo, service);
  }
}
