/*
 * Registers LearningViewModel with Hilt's view-model lookup: BindsModule binds it into the
 * ViewModel map under its full class name, and KeyModule adds that name to a set of keys.
 */
package cn.alvorio.doctorwu.ui.learning;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LearningViewModel_HiltModules {
  private LearningViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key is the same string that KeyModule.provide adds to the set.
     */
    @Binds
    @IntoMap
    @StringKey("cn.alvorio.doctorwu.ui.learning.LearningViewModel")
    public abstract ViewModel binds(LearningViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes exactly one entry, the class name of LearningViewModel.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "cn.alvorio.doctorwu.ui.learning.LearningViewModel";
    }
  }
}
