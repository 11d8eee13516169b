package cn.alvorio.doctorwu;

public final class BuildConfig {
    public static final String APPLICATION_ID = "cn.alvorio.doctorwu";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 139;
    public static final String VERSION_NAME = "4.1.16.251116";
}
