/*
 * Makes SwitchAccountViewModel instances for Dagger: get takes an HttpRepository from the stored
 * provider and passes it to newInstance, which calls the constructor.
 */
package cn.alvorio.doctorwu.ui.profile.setting;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SwitchAccountViewModel_Factory implements Factory<SwitchAccountViewModel> {
  private final Provider<HttpRepository> repoProvider;

  public SwitchAccountViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public SwitchAccountViewModel get() {
    // Each call yields a new view model, and the repository it receives comes from whatever
    // binding backs the provider.
    return newInstance(repoProvider.get());
  }

  public static SwitchAccountViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new SwitchAccountViewModel_Factory(repoProvider);
  }

  public static SwitchAccountViewModel newInstance(HttpRepository repo) {
    return new SwitchAccountViewModel(repo);
  }
}
