// Stand-in for Huawei HMS ScanKit's com.huawei.hms.hmsscankit.OnResultCallback (not served by any
// public registry).
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
