/*
 * Registers MainActivityModel in Hilt's view model maps. BindsModule puts the model into a
 * ViewModel map, and KeyModule puts true into a Boolean map, both under a lazy class key for that
 * class.
 */
package cn.alvorio.doctorwu;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class MainActivityModel_HiltModules {
  private MainActivityModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(MainActivityModel.class)
    public abstract ViewModel binds(MainActivityModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(MainActivityModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
