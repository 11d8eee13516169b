/*
 * Registers ContactViewModel with Hilt's view-model lookup: BindsModule puts it in the ViewModel
 * map under its class name, and KeyModule adds that name to a set of keys.
 */
package cn.alvorio.doctorwu.ui.contact;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ContactViewModel_HiltModules {
  private ContactViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The same key string is returned by KeyModule.provide below.
     */
    @Binds
    @IntoMap
    @StringKey("cn.alvorio.doctorwu.ui.contact.ContactViewModel")
    public abstract ViewModel binds(ContactViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Each set entry comes from a separate method, so this adds exactly one string.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "cn.alvorio.doctorwu.ui.contact.ContactViewModel";
    }
  }
}
