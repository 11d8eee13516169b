// Stand-in for Huawei HMS ScanKit's com.huawei.hms.ml.scan.HmsScanAnalyzerOptions (not served by
// any public registry): decoding options, built through Creator.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    /** Decode a still photo: slower, more thorough search. */
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(boolean photoMode) {
        this.photoMode = photoMode;
    }

    public static class Creator {
        /**
         * Only photo mode is kept; ScanKit's Creator also sets scan types.
         */
        private boolean photoMode;

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode);
        }
    }
}
