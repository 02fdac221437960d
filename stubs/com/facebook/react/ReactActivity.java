/*
 * Stand-in for React Native's ReactActivity: the real host runs a JS engine built for devices.
 * It creates the ReactApplicationContext, registers each package's native modules and view
 * managers by name, and makes itself the current activity while it lives.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public abstract class ReactActivity extends Activity {

    private ReactApplicationContext mReactContext;

    protected abstract String getMainComponentName();

    protected abstract List<ReactPackage> getPackages();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactContext = new ReactApplicationContext(getApplicationContext());
        for (ReactPackage reactPackage : getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                mReactContext.getNativeModules().put(module.getName(), module);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(mReactContext)) {
                mReactContext.getViewManagers().put(viewManager.getName(), viewManager);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReactContext.onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        mReactContext.onHostDestroy(this);
        super.onDestroy();
    }

    public ReactApplicationContext getReactContext() {
        return mReactContext;
    }
}
