/*
 * Builds ResultExplainViewModel objects for Dagger. get() resolves an HttpRepository from the
 * stored provider each time and passes it to newInstance, which calls the constructor. The static
 * create and newInstance build the factory or the view model directly.
 */
package cn.alvorio.doctorwu.ui.result;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResultExplainViewModel_Factory implements Factory<ResultExplainViewModel> {
  private final Provider<HttpRepository> repoProvider;

  public ResultExplainViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ResultExplainViewModel get() {
    // The provider is queried on every call rather than once, and each call yields a new view
    // model.
    return newInstance(repoProvider.get());
  }

  public static ResultExplainViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new ResultExplainViewModel_Factory(repoProvider);
  }

  public static ResultExplainViewModel newInstance(HttpRepository repo) {
    return new ResultExplainViewModel(repo);
  }
}
