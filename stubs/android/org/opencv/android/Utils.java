// Stand-in for org.opencv.android.Utils of the OpenCV Android SDK (the host's opencv.jar has no
// android package): bitmapToMat/matToBitmap copy RGBA pixels between a Bitmap and a Mat through
// Mat.put/get.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /** Fills dst as a CV_8UC4 RGBA Mat of the bitmap's size. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        // Any bitmap that getPixels can read is taken; OpenCV's own bitmapToMat accepts only
        // ARGB_8888 and RGB_565 bitmaps.
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[i * 4] = (byte) (p >> 16);
            rgba[i * 4 + 1] = (byte) (p >> 8);
            rgba[i * 4 + 2] = (byte) p;
            rgba[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /** Writes a CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (RGBA) Mat into a bitmap of the same size. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = mat.cols(), h = mat.rows();
        if (w != bmp.getWidth() || h != bmp.getHeight())
            throw new IllegalArgumentException("Mat and Bitmap sizes differ");
        int type = mat.type();
        if (type != CvType.CV_8UC1 && type != CvType.CV_8UC3 && type != CvType.CV_8UC4)
            throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4");
        int cn = mat.channels();
        byte[] data = new byte[w * h * cn];
        Mat src = mat.isContinuous() ? mat : mat.clone();
        src.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * cn;
            int r = data[o] & 0xff;
            int g = cn == 1 ? r : data[o + 1] & 0xff;
            int b = cn == 1 ? r : data[o + 2] & 0xff;
            int a = cn == 4 ? data[o + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
