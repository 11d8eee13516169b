/*
 * Registers ContactItemViewModel with Hilt's view-model lookup: BindsModule binds it into the
 * ViewModel map under its full class name, and KeyModule contributes that same name to a set of
 * keys.
 */
package cn.alvorio.doctorwu.ui.contact;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ContactItemViewModel_HiltModules {
  private ContactItemViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key is the same string that KeyModule.provide returns.
     */
    @Binds
    @IntoMap
    @StringKey("cn.alvorio.doctorwu.ui.contact.ContactItemViewModel")
    public abstract ViewModel binds(ContactItemViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Being static and in a module with a private constructor, this is only ever called
     * statically.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "cn.alvorio.doctorwu.ui.contact.ContactItemViewModel";
    }
  }
}
