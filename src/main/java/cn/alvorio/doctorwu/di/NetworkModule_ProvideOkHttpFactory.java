/*
 * Provides the OkHttpClient from a NetworkModule fixed at creation. Each get calls provideOkHttp
 * again, so reuse of one client depends on scoping outside this factory.
 */
package cn.alvorio.doctorwu.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private NetworkModule_ProvideOkHttpFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttp(module);
  }

  public static NetworkModule_ProvideOkHttpFactory create(NetworkModule module) {
    return new NetworkModule_ProvideOkHttpFactory(module);
  }

  /**
   * Throws when provideOkHttp returns null, so consumers never get a null client.
   */
  public static OkHttpClient provideOkHttp(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttp());
  }
}
