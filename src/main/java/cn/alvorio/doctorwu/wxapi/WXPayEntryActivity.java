/*
 * Receives WeChat pay results. The SDK reads the launching Intent in onCreate and calls back
 * onResp, which rebroadcasts the error code inside this app, shows a short success or failure
 * toast and closes the activity.
 */
package cn.alvorio.doctorwu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cn.alvorio.doctorwu.R;
import cn.alvorio.doctorwu.WebActivity;
import cn.alvorio.doctorwu.common.Global;

/**
 * WeChat's SDK delivers a pay answer here; it goes on to the open page as WebActivity's store_pay broadcast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        WXAPIFactory.createWXAPI(this, Global.APP_ID).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded; other types neither broadcast nor finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // WebActivity's receiver is not exported, so the broadcast names this app's package
            Intent intent = new Intent(WebActivity.Type_Broad_Pay);
            intent.setPackage(getPackageName());
            // An errCode of 0 means success, as the toast below reads it; other codes are passed
            // on unchanged for the page to interpret.
            intent.putExtra("PAY_RESULT", resp.errCode);
            sendBroadcast(intent);
            Toast.makeText(this, resp.errCode == 0 ? R.string.paySucc : R.string.payFail, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
