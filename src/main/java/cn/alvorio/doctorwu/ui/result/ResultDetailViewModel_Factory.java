/*
 * Builds ResultDetailViewModel objects for Dagger. get() resolves an HttpRepository from the
 * stored provider on each call and passes it to newInstance, which calls the constructor. The
 * static create and newInstance build the factory or the view model without Dagger.
 */
package cn.alvorio.doctorwu.ui.result;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResultDetailViewModel_Factory implements Factory<ResultDetailViewModel> {
  private final Provider<HttpRepository> repoProvider;

  public ResultDetailViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ResultDetailViewModel get() {
    // Every call builds a new view model; only the provider decides whether the repository is
    // shared.
    return newInstance(repoProvider.get());
  }

  public static ResultDetailViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new ResultDetailViewModel_Factory(repoProvider);
  }

  public static ResultDetailViewModel newInstance(HttpRepository repo) {
    return new ResultDetailViewModel(repo);
  }
}
