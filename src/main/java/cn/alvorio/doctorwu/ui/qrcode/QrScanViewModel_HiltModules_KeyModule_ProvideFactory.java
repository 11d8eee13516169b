/*
 * Exposes the KeyModule class-name string as a Dagger Factory. Both get() and static provide()
 * call KeyModule.provide and pass the result through checkNotNullFromProvides, which throws if it
 * is null.
 */
package cn.alvorio.doctorwu.ui.qrcode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QrScanViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static QrScanViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(QrScanViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class builds the one stateless instance on the first create() call, and JVM class
   * initialisation makes that step thread-safe.
   */
  private static final class InstanceHolder {
    private static final QrScanViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QrScanViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
