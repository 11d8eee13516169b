/*
 * Makes MyCollectViewModel reachable through Hilt: BindsModule puts it in a string-keyed ViewModel
 * map, and KeyModule puts its class name in a string set.
 */
package cn.alvorio.doctorwu.ui.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MyCollectViewModel_HiltModules {
  private MyCollectViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("cn.alvorio.doctorwu.ui.profile.MyCollectViewModel")
    public abstract ViewModel binds(MyCollectViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Must return exactly the text used in the StringKey above, so that the set entry and the map
     * key name the same view model.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "cn.alvorio.doctorwu.ui.profile.MyCollectViewModel";
    }
  }
}
