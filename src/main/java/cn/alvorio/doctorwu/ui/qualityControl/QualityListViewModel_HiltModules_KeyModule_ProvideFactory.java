/*
 * Exposes the KeyModule class-name string as a Dagger Factory. get() defers to static provide(),
 * which calls KeyModule.provide and makes checkNotNullFromProvides throw if that method ever
 * returns null.
 */
package cn.alvorio.doctorwu.ui.qualityControl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QualityListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static QualityListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(QualityListViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The one stateless instance is created lazily when create() is first called, and JVM class
   * initialisation guards that step across threads.
   */
  private static final class InstanceHolder {
    private static final QualityListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QualityListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
