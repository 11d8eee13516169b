/*
 * Supplies the ContactItemViewModel key string to Dagger: create returns a single shared instance,
 * and both get and provide yield KeyModule.provide's value after it has been checked for null.
 */
package cn.alvorio.doctorwu.ui.contact;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContactItemViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ContactItemViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from the module method fails here at once instead of going into the key set.
    return Preconditions.checkNotNullFromProvides(ContactItemViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is first loaded, and the instance created, only when create first runs.
   */
  private static final class InstanceHolder {
    private static final ContactItemViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ContactItemViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
