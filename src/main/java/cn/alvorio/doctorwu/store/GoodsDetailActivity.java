/*
 * Reuses StoreActivity unchanged except for the layout that its onCreate inflates.
 */
package cn.alvorio.doctorwu.store;

import cn.alvorio.doctorwu.R;

/**
 * One product of the shop, opened from a banner: the same page as StoreActivity in its own layout.
 */
public class GoodsDetailActivity extends StoreActivity {

    @Override
    protected int getLayoutId() {
        // This layout must also hold a WebView with id mTencentWebView, because
        // StoreActivity.onCreate looks it up.
        return R.layout.activity_goods_detail;
    }
}
