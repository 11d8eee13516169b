/*
 * Builds ResultItemViewModel objects for Dagger. get() asks the stored provider for an
 * HttpRepository and passes it to newInstance, which calls the constructor. The static create and
 * newInstance let callers build the factory or the view model directly.
 */
package cn.alvorio.doctorwu.ui.result;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResultItemViewModel_Factory implements Factory<ResultItemViewModel> {
  private final Provider<HttpRepository> repoProvider;

  public ResultItemViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ResultItemViewModel get() {
    // The repository is resolved on each call, so sharing depends on the provider's scope, and
    // each call returns a new view model.
    return newInstance(repoProvider.get());
  }

  public static ResultItemViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new ResultItemViewModel_Factory(repoProvider);
  }

  public static ResultItemViewModel newInstance(HttpRepository repo) {
    return new ResultItemViewModel(repo);
  }
}
