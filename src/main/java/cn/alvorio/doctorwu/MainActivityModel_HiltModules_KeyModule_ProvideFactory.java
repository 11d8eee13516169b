/*
 * Dagger factory for KeyModule's map value. create() returns one shared instance, held in a nested
 * holder class and built on first use, and get() boxes the true returned by KeyModule.provide().
 */
package cn.alvorio.doctorwu;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MainActivityModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MainActivityModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MainActivityModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final MainActivityModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MainActivityModel_HiltModules_KeyModule_ProvideFactory();
  }
}
