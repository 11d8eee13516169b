/*
 * Declares the method through which Hilt injects dependencies into MainActivity.
 */
package cn.alvorio.doctorwu;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
