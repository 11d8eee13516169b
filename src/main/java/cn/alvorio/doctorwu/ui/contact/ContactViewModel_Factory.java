/*
 * Builds ContactViewModel objects for the Dagger graph from two providers, one for HttpService and
 * one for HttpRepository. The graph gets the factory through create, and each get call fetches
 * both dependencies and passes them to newInstance.
 */
package cn.alvorio.doctorwu.ui.contact;

import cn.alvorio.doctorwu.api.HttpService;
import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactViewModel_Factory implements Factory<ContactViewModel> {
  /**
   * Both providers are set once in the constructor and never reassigned.
   */
  private final Provider<HttpService> serviceProvider;

  private final Provider<HttpRepository> repoProvider;

  public ContactViewModel_Factory(Provider<HttpService> serviceProvider,
      Provider<HttpRepository> repoProvider) {
    this.serviceProvider = serviceProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public ContactViewModel get() {
    // Java evaluates the arguments left to right, so the service is fetched before the repository,
    // in the order that ContactViewModel's constructor takes them.
    return newInstance(serviceProvider.get(), repoProvider.get());
  }

  public static ContactViewModel_Factory create(Provider<HttpService> serviceProvider,
      Provider<HttpRepository> repoProvider) {
    return new ContactViewModel_Factory(serviceProvider, repoProvider);
  }

  /**
   * Takes the dependencies directly, for callers that already hold them and do not use providers.
   */
  public static ContactViewModel newInstance(HttpService httpService, HttpRepository repo) {
    return new ContactViewModel(httpService, repo);
  }
}
