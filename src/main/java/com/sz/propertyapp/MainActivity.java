package com.sz.propertyapp;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;
import com.sz.propertyapp.reactnative.AppReactPackage;

import java.util.Collections;
import java.util.List;

/**
 * The app's React Native activity: it names the JS component and hands the host the app's package.
 */
public class MainActivity extends ReactActivity {

    /**
     * The last WeChat pay result code, written by NetworkManager.
     */
    public static int isWXPaySuccess;

    @Override
    protected String getMainComponentName() {
        return "propertyapp";
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return Collections.<ReactPackage>singletonList(new AppReactPackage());
    }
}
