/*
 * Supplies FixQueriesInterceptor objects through Dagger's Factory interface. Callers share one
 * factory obtained from create, but each get builds a new interceptor through newInstance.
 */
package cn.alvorio.doctorwu.api.interceptor;

import dagger.internal.Factory;

public final class FixQueriesInterceptor_Factory implements Factory<FixQueriesInterceptor> {
  @Override
  public FixQueriesInterceptor get() {
    return newInstance();
  }

  public static FixQueriesInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FixQueriesInterceptor newInstance() {
    return new FixQueriesInterceptor();
  }

  /**
   * The holder class is initialized only when create first reads INSTANCE, so the shared factory
   * is built lazily and just once.
   */
  private static final class InstanceHolder {
    static final FixQueriesInterceptor_Factory INSTANCE = new FixQueriesInterceptor_Factory();
  }
}
