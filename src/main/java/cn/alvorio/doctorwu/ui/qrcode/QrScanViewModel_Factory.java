/*
 * Builds QrScanViewModel objects for Dagger: get() asks the stored provider for an HttpRepository
 * and hands it to newInstance, which calls the constructor.
 */
package cn.alvorio.doctorwu.ui.qrcode;

import cn.alvorio.doctorwu.repository.HttpRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QrScanViewModel_Factory implements Factory<QrScanViewModel> {
  private final Provider<HttpRepository> repoProvider;

  public QrScanViewModel_Factory(Provider<HttpRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public QrScanViewModel get() {
    // The repository is fetched on every get(), not once in the constructor, and each call returns
    // a new view model.
    return newInstance(repoProvider.get());
  }

  public static QrScanViewModel_Factory create(Provider<HttpRepository> repoProvider) {
    return new QrScanViewModel_Factory(repoProvider);
  }

  public static QrScanViewModel newInstance(HttpRepository repo) {
    return new QrScanViewModel(repo);
  }
}
