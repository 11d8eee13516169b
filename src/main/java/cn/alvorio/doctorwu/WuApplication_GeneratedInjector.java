/*
 * Lets the singleton component inject members into a WuApplication instance.
 */
package cn.alvorio.doctorwu;

public interface WuApplication_GeneratedInjector {
  void injectWuApplication(WuApplication wuApplication);
}
