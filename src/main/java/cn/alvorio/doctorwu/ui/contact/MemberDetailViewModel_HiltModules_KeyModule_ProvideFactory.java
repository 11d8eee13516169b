/*
 * Supplies the MemberDetailViewModel key string to Dagger: create always returns one shared
 * instance, and both get and provide return KeyModule.provide's value once it has passed a null
 * check.
 */
package cn.alvorio.doctorwu.ui.contact;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MemberDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MemberDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from the module method throws here at once and never reaches the key set.
    return Preconditions.checkNotNullFromProvides(MemberDetailViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM runs this initializer once, when create first reads INSTANCE.
   */
  private static final class InstanceHolder {
    private static final MemberDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MemberDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
