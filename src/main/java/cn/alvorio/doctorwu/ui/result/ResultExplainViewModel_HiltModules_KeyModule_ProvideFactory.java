/*
 * Exposes the KeyModule class-name string as a Dagger Factory. get() and static provide() both
 * call KeyModule.provide and pass the result through checkNotNullFromProvides, which throws on
 * null.
 */
package cn.alvorio.doctorwu.ui.result;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResultExplainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ResultExplainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ResultExplainViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The single stateless instance is built lazily on the first create() call, and JVM class
   * initialisation makes that step thread-safe.
   */
  private static final class InstanceHolder {
    private static final ResultExplainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ResultExplainViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
