/*
 * Caches the screen size once, in pixels and in dp, from the system display metrics, and converts
 * dp to pixels with the same density.
 */
package cn.alvorio.doctorwu.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸，首次使用时从系统 DisplayMetrics 读取；像素为 int，dp 为 float
 */
public final class ScreenUtil {
    /**
     * Read once when the class loads, so later rotations or size changes are not reflected.
     */
    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static final int screenWidth = metrics.widthPixels;
    public static final int screenHeight = metrics.heightPixels;
    public static final float width_DP = screenWidth / metrics.density;
    public static final float widthDP = width_DP;
    public static final float height_DP = screenHeight / metrics.density;

    private ScreenUtil() {
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static float getWidth_DP() {
        return width_DP;
    }

    public static float getHeight_DP() {
        return height_DP;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest value for positive input: 10.5 dp at
        // density 3 is 31.5, plus 0.5 gives 32.
        return (int) (dp * metrics.density + 0.5f);
    }
}
