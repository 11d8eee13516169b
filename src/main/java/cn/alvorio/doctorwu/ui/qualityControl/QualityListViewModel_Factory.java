/*
 * Builds QualityListViewModel objects for Dagger from two injected dependencies. It keeps one
 * provider for HttpRepository and one for HttpService, resolves both on every get(), and passes
 * them to newInstance. The static create and newInstance let callers build the factory or the view
 * model directly.
 */
package cn.alvorio.doctorwu.ui.qualityControl;

import cn.alvorio.doctorwu.api.HttpService;
import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QualityListViewModel_Factory implements Factory<QualityListViewModel> {
  private final Provider<HttpRepository> repoProvider;

  private final Provider<HttpService> serviceProvider;

  public QualityListViewModel_Factory(Provider<HttpRepository> repoProvider,
      Provider<HttpService> serviceProvider) {
    this.repoProvider = repoProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public QualityListViewModel get() {
    // Each call asks both providers again, repository first and then service, so whether calls
    // share instances depends on how those providers are scoped.
    return newInstance(repoProvider.get(), serviceProvider.get());
  }

  public static QualityListViewModel_Factory create(Provider<HttpRepository> repoProvider,
      Provider<HttpService> serviceProvider) {
    return new QualityListViewModel_Factory(repoProvider, serviceProvider);
  }

  /**
   * The argument order, repository then service, must match the QualityListViewModel constructor.
   */
  public static QualityListViewModel newInstance(HttpRepository repo, HttpService service) {
    return new QualityListViewModel(repo, service);
  }
}
