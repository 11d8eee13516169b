/*
 * Dagger String factory for the ChangePwdViewModel key: get calls provide, which calls
 * KeyModule.provide, and the chain ends in the constant class name.
 */
package cn.alvorio.doctorwu.ui.profile.setting;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChangePwdViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ChangePwdViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ChangePwdViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Initialized the first time create runs, which gives one lazily built instance made thread-safe
   * by JVM class initialization.
   */
  private static final class InstanceHolder {
    private static final ChangePwdViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChangePwdViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
