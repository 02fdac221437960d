/*
 * Handles WeChat SDK callbacks: it creates the API handle, passes the launching intent and any
 * later one to the SDK, and sends payment results as a local broadcast before closing.
 */
package com.sz.propertyapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat callback
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Receivers must register for this action with LocalBroadcastManager to get payment results,
     * which come in extras keyed by the two constants below.
     */
    public static final String ACTION_WX_RESPONE = "com.oecommunity.ACTION_WX_RESPONE";
    public static final String WX_ERR_CODE = "errCode";
    public static final String WX_ERR_STR = "errStr";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI WXApi;
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    WXApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);

    handleIntent(getIntent());
}

@Override
protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Keeps getIntent() in step with the newest delivery.
    setIntent(intent);
    handleIntent(intent);
}

@Override
public void onReq(BaseReq req) {
}

@Override
public void onResp(BaseResp resp) {
    // Only pay responses are broadcast; other response types just finish.
    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
        Intent intent = new Intent(ACTION_WX_RESPONE);
        intent.putExtra(WX_ERR_CODE, resp.errCode);
        intent.putExtra(WX_ERR_STR, resp.errStr);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    // This runs for every response type, so the activity does not stay open.
    this.finish();
}

private void handleIntent(Intent intent) {
    WXApi.handleIntent(intent, this);
}
}
