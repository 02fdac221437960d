/*
 * Builds the lists React Native asks for when the bridge starts: two native modules, each given
 * the ReactApplicationContext, and one crop view manager.
 */
package com.sz.propertyapp.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.jalrevio.filelog.LoggerModule;
import com.sz.propertyapp.reactnative.module.NetworkManager;
import com.velrezo.ivpusic.imagepicker.OeasyCropViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the app's native modules and view managers with React Native.
 */
public class AppReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new NetworkManager and LoggerModule are made on each call, in this order.
        return Arrays.<NativeModule>asList(new NetworkManager(reactContext), new LoggerModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // singletonList is immutable, so nothing can be added to this list later.
        return Collections.<ViewManager>singletonList(new OeasyCropViewManager());
    }
}
