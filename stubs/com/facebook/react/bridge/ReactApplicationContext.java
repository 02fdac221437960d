/*
 * Stand-in for React Native's ReactApplicationContext. It keeps the registered native modules and
 * view managers by name and the current activity; getJSModule returns a proxy that logs each call
 * (tag ReactNativeJS) in place of the JS side.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReactApplicationContext extends ContextWrapper {

    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private Activity mCurrentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public Map<String, NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            Log.i("ReactNativeJS", type.getSimpleName() + "." + method.getName() + " " + Arrays.toString(args));
            return null;
        });
    }
}
