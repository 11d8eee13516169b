/*
 * Registers MemberDetailViewModel with Hilt's view-model lookup: BindsModule maps its class name
 * to the instance, and KeyModule adds the same class name to a set of keys.
 */
package cn.alvorio.doctorwu.ui.contact;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MemberDetailViewModel_HiltModules {
  private MemberDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Keep this key equal to the string returned by KeyModule.provide, because both are meant to
     * name the same class.
     */
    @Binds
    @IntoMap
    @StringKey("cn.alvorio.doctorwu.ui.contact.MemberDetailViewModel")
    public abstract ViewModel binds(MemberDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Static and in a module with a private constructor, so it is only ever called statically.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "cn.alvorio.doctorwu.ui.contact.MemberDetailViewModel";
    }
  }
}
