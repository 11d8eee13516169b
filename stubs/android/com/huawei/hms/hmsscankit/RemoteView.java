// Stand-in for Huawei HMS ScanKit's com.huawei.hms.hmsscankit.RemoteView (not served by any public
// registry). The real view runs the camera and decodes what it sees; this device stand-in is a plain
// view that decodes nothing by itself, keeps the callbacks it is given and the torch state it is switched to.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {
    private final Rect boundingBox;
    private final int format;
    private OnLightVisibleCallBack lightVisibleCallBack;
    private OnResultCallback resultCallback;
    private boolean lightOn;

    private RemoteView(Context context, Rect boundingBox, int format) {
        super(context);
        this.boundingBox = boundingBox;
        this.format = format;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callBack) {
        this.lightVisibleCallBack = callBack;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.resultCallback = callback;
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public boolean switchLight() {
        lightOn = !lightOn;
        return lightOn;
    }

    /**
     * These lifecycle calls do nothing here, while in the library they start, pause and release
     * the camera scan.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private int format;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        /**
         * moreFormats is ignored here, while the library scans for every format it is given.
         */
        public Builder setFormat(int format, int... moreFormats) {
            this.format = format;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox, format);
        }
    }
}
