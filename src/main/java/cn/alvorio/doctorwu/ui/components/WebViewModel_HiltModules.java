/*
 * Registers WebViewModel with Hilt's view-model lookup through two Dagger modules: BindsModule
 * puts it in a map of ViewModel bindings keyed by class name, and KeyModule adds that same name to
 * a set of keys.
 */
package cn.alvorio.doctorwu.ui.components;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class WebViewModel_HiltModules {
  private WebViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This map key is the same string that KeyModule.provide adds to the key set.
     */
    @Binds
    @IntoMap
    @StringKey("cn.alvorio.doctorwu.ui.components.WebViewModel")
    public abstract ViewModel binds(WebViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Static, so Dagger can call it without creating the module.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "cn.alvorio.doctorwu.ui.components.WebViewModel";
    }
  }
}
