/*
 * Registers SettingViewModel with Hilt: BindsModule adds it to a string-keyed map of ViewModel,
 * and KeyModule adds its fully qualified class name to a string set.
 */
package cn.alvorio.doctorwu.ui.profile.setting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SettingViewModel_HiltModules {
  private SettingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("cn.alvorio.doctorwu.ui.profile.setting.SettingViewModel")
    public abstract ViewModel binds(SettingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The returned text matches the StringKey in BindsModule, which ties this set entry to that
     * map entry.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "cn.alvorio.doctorwu.ui.profile.setting.SettingViewModel";
    }
  }
}
