/*
 * Builds MainActivityModel instances for Dagger from a provider of HttpRepository. create() wraps
 * the provider, and each get() asks the provider for a repository and passes it to newInstance, so
 * every call yields a new model.
 */
package cn.alvorio.doctorwu;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MainActivityModel_Factory implements Factory<MainActivityModel> {
  private final Provider<HttpRepository> repoProvider;

  private MainActivityModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public MainActivityModel get() {
    return newInstance(repoProvider.get());
  }

  public static MainActivityModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new MainActivityModel_Factory(repoProvider);
  }

  public static MainActivityModel newInstance(HttpRepository repo) {
    return new MainActivityModel(repo);
  }
}
