/*
 * Creates AccountAdminViewModel objects for Dagger: each get pulls an HttpRepository from the
 * provider given at construction and forwards it to newInstance.
 */
package cn.alvorio.doctorwu.ui.profile.setting;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountAdminViewModel_Factory implements Factory<AccountAdminViewModel> {
  private final Provider<HttpRepository> repoProvider;

  public AccountAdminViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public AccountAdminViewModel get() {
    return newInstance(repoProvider.get());
  }

  /**
   * Returns a new factory on every call, and each factory keeps only the provider it was given.
   */
  public static AccountAdminViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new AccountAdminViewModel_Factory(repoProvider);
  }

  public static AccountAdminViewModel newInstance(HttpRepository repo) {
    return new AccountAdminViewModel(repo);
  }
}
