// Stand-in for Huawei HMS ScanKit's com.huawei.hms.hmsscankit.OnLightVisibleCallBack (not served by
// any public registry).
package com.huawei.hms.hmsscankit;

public interface OnLightVisibleCallBack {
    void onVisibleChanged(boolean visible);
}
