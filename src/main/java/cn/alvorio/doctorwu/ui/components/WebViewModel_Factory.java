/*
 * Builds WebViewModel objects for the Dagger graph, which keeps one factory made by create and
 * calls get whenever it needs a new view model.
 */
package cn.alvorio.doctorwu.ui.components;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebViewModel_Factory implements Factory<WebViewModel> {
  private final Provider<HttpRepository> repoProvider;

  public WebViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public WebViewModel get() {
    // The provider is asked again on every call, so two view models share a repository only if
    // that provider is scoped.
    return newInstance(repoProvider.get());
  }

  public static WebViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new WebViewModel_Factory(repoProvider);
  }

  public static WebViewModel newInstance(HttpRepository repo) {
    return new WebViewModel(repo);
  }
}
