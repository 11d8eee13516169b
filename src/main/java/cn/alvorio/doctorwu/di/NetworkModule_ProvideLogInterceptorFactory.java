/*
 * Provides the okhttp3 Interceptor that NetworkModule builds for logging. The module is fixed when
 * create builds the factory, and each get calls provideLogInterceptor on that module again.
 */
package cn.alvorio.doctorwu.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class NetworkModule_ProvideLogInterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  private NetworkModule_ProvideLogInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return provideLogInterceptor(module);
  }

  public static NetworkModule_ProvideLogInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideLogInterceptorFactory(module);
  }

  /**
   * A null from the module causes an exception instead of a null interceptor reaching the HTTP
   * client setup.
   */
  public static Interceptor provideLogInterceptor(NetworkModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideLogInterceptor());
  }
}
