/*
 * Exposes native actions to React Native JavaScript under the name "NetworkManager": camera and
 * storage permission checks, storing the user's consent and starting JPush, opening system
 * settings, checking for the WX app, launching a WX mini program, sharing text to QQ, and paying
 * through either WX or ALI. Most results go back through a Callback with two string arguments,
 * where the first carries an error and the second carries success. ALI payments finish through a
 * PayRequest callback. WX payments finish asynchronously: a local broadcast receiver is registered
 * before the request is sent, and a non-zero result is emitted to JS as the "WX_PAY_RESULT_"
 * event. The last result code is also written to the shared static MainActivity.isWXPaySuccess.
 */
package com.sz.propertyapp.reactnative.module;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.sz.pay.core.PayRespond;
import com.sz.pay.core.pay.PayRequest;
import com.sz.pay.core.pay.PayType;
import com.sz.pay.impl.ali.AliPayCallback;
import com.sz.propertyapp.MainActivity;
import com.sz.propertyapp.utils.PermissionUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

public class NetworkManager extends ReactContextBaseJavaModule {

    /**
     * Used both to create every IWXAPI instance and as PayReq.appId, so one value serves both.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public NetworkManager(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "NetworkManager";
    }

    /**
     * The callback gets ("", "1") when the permission is granted and ("", "0") otherwise. In the
     * "0" case the system request is started only after the callback, so JS sees "0" before the
     * user answers. Request code 7878 is shared with the storage check.
     */
    @ReactMethod
    public void isOpenCameraPermission(Callback callback) {
        //判断是否打开相机权限
        if (PermissionUtil.hasPermission(getCurrentActivity(), Manifest.permission.CAMERA)) {
            //有权限
            callback.invoke("", "1");
        } else {
            callback.invoke("", "0");
            //请求权限
            PermissionUtil.requestPermission(getCurrentActivity(), 7878, Manifest.permission.CAMERA);
        }
    }

    /**
     * Works like the camera check, but for WRITE_EXTERNAL_STORAGE, with the same "1"/"0" callback
     * and the same request code 7878.
     */
    @ReactMethod
    public void isOpenPhotoPermission(Callback callback) {
        //判断是否打开存储权限
        if (PermissionUtil.hasPermission(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //有权限
            callback.invoke("", "1");
        } else {
            callback.invoke("", "0");
            //请求权限
            PermissionUtil.requestPermission(getCurrentActivity(), 7878, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    /**
     * Does nothing when no activity is attached. Otherwise it records consent under "isAgree" in
     * the "shouzhi" preferences, where apply() writes asynchronously, and then initialises JPush.
     */
    @ReactMethod
    public void isAgree() {

        if (getCurrentActivity() != null) {
            SharedPreferences sp = getCurrentActivity().getSharedPreferences(
                    "shouzhi", Context.MODE_PRIVATE);

            sp.edit().putBoolean("isAgree", true).apply();
            JPushInterface.init(getCurrentActivity());
        }

    }


    @ReactMethod
    public void gotoSysSettingActivity() {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        getCurrentActivity().startActivity(intent);
    }


    /**
     * Unlike the other callbacks, this one receives a single boolean rather than two strings.
     */
    @ReactMethod
    public void ensureRequestCameraPermission(String businessUuid, Callback callback) {
        if (callback != null) {
            callback.invoke(ensureHasCameraPermission());
        }
    }

    /**
     * Only Coolpad devices (the manufacturer name is compared case-insensitively) are probed by
     * opening the camera. Every other device reports true without any check.
     */
    private boolean ensureHasCameraPermission() {
        boolean result = true;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase("Coolpad")) {
            result = lowVerCameraHasPermission();
        }
        return result;
    }

    /**
     * Tests access by opening the camera and starting a preview. Any exception on the way counts
     * as no permission. The camera is stopped and released only after a successful open and
     * preview.
     */
    private boolean lowVerCameraHasPermission() {
        boolean result = false;
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.startPreview();
            result = true;
        } catch (Exception e) {
            result = false;
        } finally {
            if (camera != null && result) {
                camera.stopPreview();
                camera.release();
            }
        }
        return result;
    }


    /**
     * Reports ("installed", "1") or ("not installed", "0").
     */
    @ReactMethod
    public void isWXAppInstalled(Callback callback) {

        IWXAPI msgApi = WXAPIFactory.createWXAPI(getCurrentActivity().getApplicationContext(), WX_APP_ID, false);
        if (msgApi.isWXAppInstalled()) {
            callback.invoke("installed", "1");

        } else {
            callback.invoke("not installed", "0");
        }
    }

    /**
     * Expects mParams.parameters to hold the payInfo string and a numeric payType. JS numbers
     * arrive from toHashMap() as Double, which is why payType is compared with 4.0. A value of 4
     * selects the WX flow, and any other value selects ALI.
     */
    @ReactMethod
    public void startNativeAction(ReadableMap mParams, Callback callback) {

        ReadableNativeMap readableNativeMap = (ReadableNativeMap) mParams;
        Map map = readableNativeMap.toHashMap();
        Map parameters = (Map) map.get("parameters");
        String payInfo = (String) parameters.get("payInfo");
        String orderNo = (String) parameters.get("orderNo");
        Double payType = (Double) parameters.get("payType");

        // Auto-unboxes payType, so a missing payType throws a NullPointerException here.
        if ((4.0) == payType) {
            JSONObject payInfoJSONMap = JSON.parseObject(payInfo);
            // status 1 sends a WX pay request, and status 5 returns the server's errCodeDes. For
            // example, {"status":5,"errCodeDes":"X"} calls back with error {"code": "404", "desc":
            // "X"}. Any other status gives the generic failure.
            int status = payInfoJSONMap.getInteger("status");
            if (status == 1) {
                // Registered before sendReq so the result broadcast cannot arrive unheard. On this
                // path success is reported through the event rather than the callback.
                registerReceiver();

                IWXAPI api = WXAPIFactory.createWXAPI(getCurrentActivity().getApplicationContext(), WX_APP_ID, false);
                api.registerApp(WX_APP_ID);

                PayReq request = new PayReq();
                request.appId = WX_APP_ID;
                request.partnerId = payInfoJSONMap.getString("partnerid");
                request.prepayId = payInfoJSONMap.getString("prePayId");
                request.packageValue = payInfoJSONMap.getString("package_");
                request.nonceStr = payInfoJSONMap.getString("nonceStr");
                request.timeStamp = payInfoJSONMap.getString("timeStamp");
                request.sign = payInfoJSONMap.getString("paySign");
                // When the argument check fails, the receiver is removed again, because no result
                // broadcast will follow.
                if (request.checkArgs()) {
                    Log.d("linky", "startNativeAction: check success");
                    api.sendReq(request);
                } else {
                    unregisterReceiver();
                    Log.d("linky", "startNativeAction: check fail");
                    callback.invoke("{\"code\": \"404\", \"desc\": \"支付失败\"}", "");
                }
            } else if (status == 5) {
                String errCodeDes = payInfoJSONMap.getString("errCodeDes");
                callback.invoke("{\"code\": \"404\", \"desc\": \"" + errCodeDes + "\"}", "");
            } else {
                callback.invoke("{\"code\": \"404\", \"desc\": \"支付失败\"}", "");
            }
        } else {
            // ALI flow: the raw payInfo string is passed to PayRequest, and each outcome is routed
            // through payFinish.
            PayRequest payRequest = new PayRequest(getCurrentActivity(), payInfo);
            payRequest.setPayType(PayType.ALI);
            payRequest.setCallback(new AliPayCallback() {


                @Override
                public void onSucceed(PayRespond payRespond) {
                    // Cancel code "6001" is rewritten as "4000". payFinish treats both as failure.
                    if (payRespond.getResultCode().equals(RESULTCODE_FAILED_CANCEL_ALI)) {
                        payFinish(new PayRespond(ResultCode_failed), callback);
                    } else {
                        payFinish(payRespond, callback);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    payFinish(new PayRespond(ResultCode_failed), callback);
                }
            });
            payRequest.execute();
        }
    }

    public static final String RESULTCODE_FAILED_CANCEL_ALI = "6001";

    /**
     * Maps a result code onto the callback. "9000" puts the success JSON in the second argument.
     * "4000", "0001" and "6001" put the failure JSON in the first argument. Any other code leaves
     * the callback uninvoked.
     */
    private void payFinish(PayRespond payRespond, Callback callback) {

        switch (payRespond.getResultCode()) {
            // These switch labels compile because the codes are static final String constants.
            case ResultCode_Success: {
                callback.invoke("", "{\"code\": \"200\", \"desc\": \"支付成功\"}");
            }
            break;
            case ResultCode_failed:
            case ResultCode_failed_cancel:
            case RESULTCODE_FAILED_CANCEL_ALI: {
                callback.invoke("{\"code\": \"404\", \"desc\": \"支付失败\"}", "");
            }
            break;
            default: {
            }
        }
    }


    public static final String ResultCode_Success = "9000";
    public static final String ResultCode_failed = "4000";
    public static final String ResultCode_failed_cancel = "0001";


    /**
     * Sends plain text through ACTION_SEND addressed explicitly to the QQ JumpActivity. When the
     * QQ package is not found, it shows a toast instead.
     */
    @ReactMethod
    public void shareQQ(String msg) {
        if (isQQClientAvailable(getCurrentActivity())) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            // NEW_TASK lets the QQ activity start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName cop = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            intent.setComponent(cop);

            getCurrentActivity().startActivity(intent);
        } else {
            // 提示未安装QQ
            Toast.makeText(getCurrentActivity(), "您需要安装QQ客户端", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scans every installed package for an exact match on "com.tencent.mobileqq". It returns false
     * when the list is null or has no match.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the errCode extra in MainActivity.isWXPaySuccess, using Integer.MIN_VALUE when the
     * extra is absent. Only non-zero codes are emitted to JS. The receiver then unregisters
     * itself, so it handles one broadcast per registration.
     */
    final BroadcastReceiver mResponeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_WX_RESPONE.equalsIgnoreCase(action)) {
                int errCode = intent.getIntExtra(ERRCODE, Integer.MIN_VALUE);
                MainActivity.isWXPaySuccess = errCode;

                //支付结果
                if (errCode != 0) {
                    sendMsgToRN(errCode);
                }
            }

            unregisterReceiver();
        }
    };

    /**
     * Must match the action of the local broadcast that carries the WX pay result.
     */
    private static final String ACTION_WX_RESPONE = "com.oecommunity.ACTION_WX_RESPONE";
    private static final String ERRCODE = "errCode";
    //注册广播
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_WX_RESPONE);
        // LocalBroadcastManager.getInstance works from the application context, so registering and
        // unregistering reach the same instance even if the current activity has changed.
        LocalBroadcastManager.getInstance(getCurrentActivity()).registerReceiver(mResponeReceiver, filter);
    }


    //注销广播
    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(getCurrentActivity()).unregisterReceiver(mResponeReceiver);
    }

    /**
     * Builds {code, resp}, where -2 means cancelled, 0 means success and any other code means
     * failure. For example, errCode -1 emits code -1 with the "支付失败" JSON.
     */
    private void sendMsgToRN(int errCode) {
        WritableMap params = Arguments.createMap();
        params.putInt("code", errCode);
        if (errCode == 0) {
            params.putString("resp", "{\"code\": \"200\", \"desc\": \"支付成功\"}");
        } else if (errCode == -2) {
            params.putString("resp", "{\"code\": \"404\", \"desc\": \"支付取消\"}");
        } else {
            params.putString("resp", "{\"code\": \"404\", \"desc\": \"支付失败\"}");
        }

        //回调JS
        if (getReactApplicationContext() != null) {
            Log.d("Linky", "sendMsg: ");
            getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("WX_PAY_RESULT_", params);
            // Resets the shared result so that a later read does not see this payment's code.
            MainActivity.isWXPaySuccess = -100000;
        } else {
            Log.d("Linky", "mReactContext == null");
        }
    }

    /**
     * Opens the release build of the mini program named by req.userName, using a new IWXAPI built
     * from the current activity.
     */
    @ReactMethod
    public void launchWXMiniProgram() {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        IWXAPI api = WXAPIFactory.createWXAPI(getCurrentActivity(), WX_APP_ID, false);
        api.sendReq(req);
    }

}
