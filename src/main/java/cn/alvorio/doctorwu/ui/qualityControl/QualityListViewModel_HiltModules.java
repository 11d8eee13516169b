/*
 * Registers QualityListViewModel with Dagger multibindings. BindsModule places it into a
 * String-keyed map of ViewModel under its fully qualified class name, and KeyModule contributes
 * that same name to a set of strings.
 */
package cn.alvorio.doctorwu.ui.qualityControl;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class QualityListViewModel_HiltModules {
  /**
   * The private constructor stops instantiation; the class only groups the nested modules.
   */
  private QualityListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key literal repeats the KeyModule string, so a rename must update both of them together.
     */
    @Binds
    @IntoMap
    @StringKey("cn.alvorio.doctorwu.ui.qualityControl.QualityListViewModel")
    public abstract ViewModel binds(QualityListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "cn.alvorio.doctorwu.ui.qualityControl.QualityListViewModel";
    }
  }
}
