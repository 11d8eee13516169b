/*
 * An empty final class in the app package that declares no members.
 */
package cn.alvorio.doctorwu;

public final class WuApplication_ComponentTreeDeps {
}
