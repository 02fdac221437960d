/*
 * Launches MainActivity under Robolectric, checks what the React context holds and then calls two
 * modules directly as JS would; the printed key sets show what was registered when an assert
 * fails.
 */
package com.sz.propertyapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.facebook.react.bridge.ReactApplicationContext;
import com.jalrevio.filelog.LoggerModule;
import com.sz.propertyapp.reactnative.module.NetworkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start (README's start command): MainActivity launched, JS's part done by hand. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRegistersModulesAndAnswersJs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext context = activity.getReactContext();
        System.out.println("native modules: " + context.getNativeModules().keySet());
        System.out.println("view managers: " + context.getViewManagers().keySet());
        // The expected order is the order in which AppReactPackage lists the modules.
        assertEquals(Arrays.asList("NetworkManager", "Logger"), new ArrayList<>(context.getNativeModules().keySet()));
        assertEquals(Arrays.asList("OeasyCropView"), new ArrayList<>(context.getViewManagers().keySet()));
        // The context's current activity must be the launched activity itself.
        assertSame(activity, context.getCurrentActivity());

        ((LoggerModule) context.getNativeModules().get("Logger")).addLog("app started");
        // Collects the callback's arguments, so the answer can be checked after the call returns.
        List<Object> answer = new ArrayList<>();
        ((NetworkManager) context.getNativeModules().get("NetworkManager")).isWXAppInstalled(args -> answer.addAll(Arrays.asList(args)));
        System.out.println("isWXAppInstalled: " + answer);
        // No WeChat package is installed here, so the answer is "not installed" with "0".
        assertArrayEquals(new Object[]{"not installed", "0"}, answer.toArray());
    }
}
