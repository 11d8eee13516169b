/*
 * Builds MemberDetailViewModel objects for the Dagger graph, which gets one factory through create
 * and calls get for each new view model, passing a repository fetched from the stored provider.
 */
package cn.alvorio.doctorwu.ui.contact;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MemberDetailViewModel_Factory implements Factory<MemberDetailViewModel> {
  private final Provider<HttpRepository> repoProvider;

  public MemberDetailViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public MemberDetailViewModel get() {
    // The provider is read on every call, so any sharing of the repository comes from how that
    // provider is scoped.
    return newInstance(repoProvider.get());
  }

  public static MemberDetailViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new MemberDetailViewModel_Factory(repoProvider);
  }

  /**
   * Static, so a caller can build the view model without going through a provider.
   */
  public static MemberDetailViewModel newInstance(HttpRepository repo) {
    return new MemberDetailViewModel(repo);
  }
}
