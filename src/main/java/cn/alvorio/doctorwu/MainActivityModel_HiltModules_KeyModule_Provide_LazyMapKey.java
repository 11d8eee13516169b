/*
 * Holds the class name used as the lazy map key for the KeyModule entry.
 */
package cn.alvorio.doctorwu;

public final class MainActivityModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cn.alvorio.doctorwu.MainActivityModel";

  @SuppressWarnings("unused")
  static MainActivityModel keepFieldType;
}
