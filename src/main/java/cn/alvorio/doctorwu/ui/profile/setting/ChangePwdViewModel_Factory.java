/*
 * Produces ChangePwdViewModel instances for Dagger: get resolves an HttpRepository from the held
 * provider and builds the view model through newInstance.
 */
package cn.alvorio.doctorwu.ui.profile.setting;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChangePwdViewModel_Factory implements Factory<ChangePwdViewModel> {
  private final Provider<HttpRepository> repoProvider;

  public ChangePwdViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ChangePwdViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static ChangePwdViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new ChangePwdViewModel_Factory(repoProvider);
  }

  /**
   * Static and free of providers, so a caller that already holds a repository can construct the
   * view model directly.
   */
  public static ChangePwdViewModel newInstance(HttpRepository repo) {
    return new ChangePwdViewModel(repo);
  }
}
