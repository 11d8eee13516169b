/*
 * Builds MyAccountViewModel instances for Dagger: get asks the stored provider for an
 * HttpRepository and passes it to newInstance, which runs the constructor.
 */
package cn.alvorio.doctorwu.ui.profile;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyAccountViewModel_Factory implements Factory<MyAccountViewModel> {
  /**
   * A provider rather than a repository, so the dependency is resolved on each get instead of once
   * when the factory is built.
   */
  private final Provider<HttpRepository> repoProvider;

  public MyAccountViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public MyAccountViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static MyAccountViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new MyAccountViewModel_Factory(repoProvider);
  }

  public static MyAccountViewModel newInstance(HttpRepository repo) {
    return new MyAccountViewModel(repo);
  }
}
