/*
 * Builds ContactItemViewModel objects for the Dagger graph, which holds one factory made by create
 * and calls get each time a fresh view model is needed.
 */
package cn.alvorio.doctorwu.ui.contact;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactItemViewModel_Factory implements Factory<ContactItemViewModel> {
  private final Provider<HttpRepository> repoProvider;

  public ContactItemViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public ContactItemViewModel get() {
    // Each call makes a new view model and asks the provider for a repository again, so no
    // instance is cached here.
    return newInstance(repoProvider.get());
  }

  public static ContactItemViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new ContactItemViewModel_Factory(repoProvider);
  }

  public static ContactItemViewModel newInstance(HttpRepository repo) {
    return new ContactItemViewModel(repo);
  }
}
