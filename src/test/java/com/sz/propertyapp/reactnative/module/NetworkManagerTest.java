/*
 * Calls NetworkManager's JS-facing methods on the instance MainActivity registered and checks the
 * callback answers, the intents and permission requests started, stored preferences, logs and
 * toasts. Answers come as two values, with a failure in the first and a result in the second. A
 * WeChat payment leaves as an intent to the package installWeChat adds and returns through
 * WXPayEntryActivity. start() gives each test a new activity, while static fields are set by the
 * tests that read them.
 */
package com.sz.propertyapp.reactnative.module;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.sz.pay.core.pay.PayRequest;
import com.sz.propertyapp.MainActivity;
import com.sz.propertyapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** NetworkManager's methods, called on the module that MainActivity registered, as JS would. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /**
     * Kept so a test can move the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private NetworkManager manager;
    /**
     * Holds the latest callback arguments; answer() replaces them, so each assert sees only the
     * last call.
     */
    private final List<Object> answer = new ArrayList<>();

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        manager = (NetworkManager) activity.getReactContext().getNativeModules().get("NetworkManager");
    }

    private void answer(Object... args) {
        answer.clear();
        answer.addAll(Arrays.asList(args));
    }

    /**
     * Makes the shadow package manager report WeChat as installed, with the SDK metadata set here
     * and a launcher activity.
     */
    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        // The pay test checks that the payment intent goes to the class named here.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        // A MAIN/LAUNCHER filter gives the package a launch activity, and the mini program test
        // expects an ACTION_MAIN intent into it.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void permissionsAnswerAndRequest() {
        // Without a grant the answer is "" and "0", and a camera request goes out with request
        // code 7878.
        manager.isOpenCameraPermission(this::answer);
        assertArrayEquals(new Object[]{"", "0"}, answer.toArray());
        assertEquals(7878, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        manager.isOpenPhotoPermission(this::answer);
        assertArrayEquals(new Object[]{"", "0"}, answer.toArray());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        manager.isOpenCameraPermission(this::answer);
        assertArrayEquals(new Object[]{"", "1"}, answer.toArray());
        manager.isOpenPhotoPermission(this::answer);
        assertArrayEquals(new Object[]{"", "1"}, answer.toArray());
    }

    @Test
    public void agreeSavesConsentAndInitsPushOnlyWithAnActivity() {
        // With a current activity, consent is stored as isAgree=true in the "shouzhi" preferences,
        // and one JPush log line appears.
        manager.isAgree();
        assertTrue(activity.getSharedPreferences("shouzhi", Context.MODE_PRIVATE).getBoolean("isAgree", false));
        assertEquals(1, ShadowLog.getLogsForTag("JPush").size());

        // Clears the stored consent and destroys the activity, so the second call has no current
        // activity.
        activity.getSharedPreferences("shouzhi", Context.MODE_PRIVATE).edit().clear().commit();
        controller.pause().stop().destroy();
        manager.isAgree();
        // Without an activity nothing is saved, and the JPush log count stays at 1.
        assertFalse(activity.getSharedPreferences("shouzhi", Context.MODE_PRIVATE).contains("isAgree"));
        assertEquals(1, ShadowLog.getLogsForTag("JPush").size());
    }

    @Test
    public void systemSettingsOpen() {
        manager.gotoSysSettingActivity();
        // Opening settings starts an ACTION_SETTINGS intent from the activity.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cameraCheckOpensTheCameraOnlyOnCoolpad() {
        // Resets the shadow's static last camera id to -1, so a camera opened by this test shows
        // up as a change.
        ReflectionHelpers.setStaticField(ShadowCamera.class, "lastOpenedCameraId", -1);
        manager.ensureRequestCameraPermission("uuid", this::answer);
        // With the default manufacturer the answer is true and no camera is opened.
        assertArrayEquals(new Object[]{true}, answer.toArray());
        assertEquals(-1, ShadowCamera.getLastOpenedCameraId());

        // After Build.MANUFACTURER is set to "Coolpad", the same call opens camera 0 and still
        // answers true.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Coolpad");
        manager.ensureRequestCameraPermission("uuid", this::answer);
        assertArrayEquals(new Object[]{true}, answer.toArray());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void weChatInstalledAndMiniProgramLaunched() {
        installWeChat();
        // With WeChat installed, the answer is "installed" and "1".
        manager.isWXAppInstalled(this::answer);
        assertArrayEquals(new Object[]{"installed", "1"}, answer.toArray());

        manager.launchWXMiniProgram();
        // The mini program launch shows up as an ACTION_MAIN intent into the WeChat package.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("com.tencent.mm", started.getComponent().getPackageName());
    }

    @Test
    public void shareQQ() {
        // Without QQ installed, the only effect is a toast asking for the QQ client.
        manager.shareQQ("hello");
        assertEquals("您需要安装QQ客户端", ShadowToast.getTextOfLatestToast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        // With the QQ package present, the text goes out as an ACTION_SEND of text/plain to QQ's
        // JumpActivity.
        manager.shareQQ("hello");
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.tencent.mobileqq.activity.JumpActivity", sent.getComponent().getClassName());
    }

    /**
     * Builds the map startNativeAction takes, with the order under "parameters"; these tests pass
     * payType 4 for WeChat and 1 for Alipay.
     */
    private WritableMap order(double payType, String payInfo) {
        WritableMap parameters = Arguments.createMap();
        parameters.putString("payInfo", payInfo);
        parameters.putString("orderNo", "A1");
        parameters.putDouble("payType", payType);
        WritableMap params = Arguments.createMap();
        params.putMap("parameters", parameters);
        return params;
    }

    /** WeChat answers the app through WXPayEntryActivity, as the WeChat SDK sends it. */
    private void weChatAnswers(int errCode) {
        // A PayResp carrying errCode is written into the bundle that MMessageActV2 sends to this
        // app's WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.sz.propertyapp";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Reports WeChat's package name, so the message looks as if WeChat sent it.
        Context weChat = new ContextWrapper(activity.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(weChat, args);
        // The send starts an activity from the application context, so the intent is read from the
        // application's shadow.
        Intent toApp = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Starting WXPayEntryActivity with that intent delivers the response, and idling the main
        // looper runs whatever it posted.
        Robolectric.buildActivity(WXPayEntryActivity.class, toApp).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Status 1 with the fields a WeChat pay request needs; prePayId, partnerid and paySign come
     * back as the intent extras checked below.
     */
    private static final String READY = "{\"status\":1,\"partnerid\":\"p1\",\"prePayId\":\"wx1\",\"package_\":\"Sign=WXPay\","
            + "\"nonceStr\":\"n1\",\"timeStamp\":\"1700000000\",\"paySign\":\"s1\"}";
    /**
     * The generic failure answer; a status 5 reply with errCodeDes gets the same shape with that
     * text as desc.
     */
    private static final String FAILED = "{\"code\": \"404\", \"desc\": \"支付失败\"}";

    @Test
    public void weChatPayReachesWeChatAndItsAnswerReachesJs() {
        installWeChat();
        // Sets a marker value, so any change made on WeChat's answer can be seen.
        MainActivity.isWXPaySuccess = 7;
        manager.startNativeAction(order(4, READY), this::answer);
        Intent toWeChat = shadowOf(activity).getNextStartedActivity();
        // The pay intent goes to the entry class named in the WeChat metadata set by
        // installWeChat.
        assertEquals("com.tencent.mm.PayEntry", toWeChat.getComponent().getClassName());
        assertEquals("wx1", toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("p1", toWeChat.getStringExtra("_wxapi_payreq_partnerid"));
        assertEquals("s1", toWeChat.getStringExtra("_wxapi_payreq_sign"));

        // errCode -2 emits one ReactNativeJS event for WX_PAY_RESULT_ whose text says the payment
        // was cancelled, and it sets isWXPaySuccess to -100000.
        weChatAnswers(-2);
        List<ShadowLog.LogItem> emitted = ShadowLog.getLogsForTag("ReactNativeJS");
        assertEquals(1, emitted.size());
        assertTrue(emitted.get(0).msg.contains("WX_PAY_RESULT_"));
        assertTrue(emitted.get(0).msg.contains("支付取消"));
        assertEquals(-100000, MainActivity.isWXPaySuccess);

        // A second answer with no new payment started emits nothing more.
        weChatAnswers(-1);
        assertEquals(1, ShadowLog.getLogsForTag("ReactNativeJS").size());

        manager.startNativeAction(order(4, READY), this::answer);
        // A new payment answered with errCode 0 emits no event but sets isWXPaySuccess to 0.
        weChatAnswers(0);
        assertEquals(1, ShadowLog.getLogsForTag("ReactNativeJS").size());
        assertEquals(0, MainActivity.isWXPaySuccess);
    }

    @Test
    public void weChatPayFailuresAnswerAtOnce() {
        // Status 5 fails at once, with errCodeDes as desc and an empty second value.
        manager.startNativeAction(order(4, "{\"status\":5,\"errCodeDes\":\"订单已关闭\"}"), this::answer);
        assertArrayEquals(new Object[]{"{\"code\": \"404\", \"desc\": \"订单已关闭\"}", ""}, answer.toArray());
        manager.startNativeAction(order(4, "{\"status\":2}"), this::answer);
        assertArrayEquals(new Object[]{FAILED, ""}, answer.toArray());

        MainActivity.isWXPaySuccess = 7;
        // Status 1 without the pay fields also fails at once, and no WeChat activity is started.
        manager.startNativeAction(order(4, "{\"status\":1}"), this::answer);
        assertArrayEquals(new Object[]{FAILED, ""}, answer.toArray());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With no payment pending, a WeChat answer leaves isWXPaySuccess at 7.
        weChatAnswers(-1);
        assertEquals(7, MainActivity.isWXPaySuccess);
    }

    @Test
    public void aliPayAnswersUnpaidUnlessPaid() {
        // With PayRequest's default resultCode, the Alipay order answers FAILED in the first slot.
        manager.startNativeAction(order(1, "alipay order"), this::answer);
        assertArrayEquals(new Object[]{FAILED, ""}, answer.toArray());

        // With resultCode set to "9000", the success JSON comes in the second slot instead.
        ReflectionHelpers.setStaticField(PayRequest.class, "resultCode", "9000");
        try {
            manager.startNativeAction(order(1, "alipay order"), this::answer);
        } finally {
            // Put back even if the call throws, so the changed static field does not carry into
            // other tests.
            ReflectionHelpers.setStaticField(PayRequest.class, "resultCode", "6001");
        }
        assertArrayEquals(new Object[]{"", "{\"code\": \"200\", \"desc\": \"支付成功\"}"}, answer.toArray());
    }
}
