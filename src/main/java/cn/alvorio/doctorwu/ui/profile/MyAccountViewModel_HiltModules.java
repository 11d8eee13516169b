/*
 * Registers MyAccountViewModel with Hilt: BindsModule adds it to a map of ViewModel entries keyed
 * by class name, and KeyModule adds that same name to a set of strings.
 */
package cn.alvorio.doctorwu.ui.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MyAccountViewModel_HiltModules {
  private MyAccountViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Abstract with no body: Dagger reuses the injected view model itself as the ViewModel map
     * value.
     */
    @Binds
    @IntoMap
    @StringKey("cn.alvorio.doctorwu.ui.profile.MyAccountViewModel")
    public abstract ViewModel binds(MyAccountViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "cn.alvorio.doctorwu.ui.profile.MyAccountViewModel";
    }
  }
}
