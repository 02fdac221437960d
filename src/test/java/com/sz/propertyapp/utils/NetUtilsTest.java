/*
 * Sets up network states in Robolectric's connectivity manager and checks NetUtils: isWifi is
 * expected to be true only while the Wi-Fi network is connected, isConnected only while the active
 * network is connected, and both are false once no network is known.
 */
package com.sz.propertyapp.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network checks. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    /**
     * Builds a NetworkInfo of the given type that is either fully connected or fully disconnected,
     * with subtype 0 and available set.
     */
    private static NetworkInfo net(int type, boolean connected) {
        return connected
                ? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, State.CONNECTED)
                : ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, State.DISCONNECTED);
    }

    @Test
    public void trueOnlyWithConnectedNetworkOfThatKind() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, true));
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, true));
        assertTrue(NetUtils.isWifi(app));
        assertTrue(NetUtils.isConnected(app));

        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, net(ConnectivityManager.TYPE_WIFI, false));
        // Wi-Fi is down but a connected mobile network is active: not Wi-Fi, yet connected.
        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, true));
        assertFalse(NetUtils.isWifi(app));
        assertTrue(NetUtils.isConnected(app));

        cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, false));
        assertFalse(NetUtils.isConnected(app));

        // With every network removed, neither check finds one to report.
        cm.clearAllNetworks();
        assertFalse(NetUtils.isWifi(app));
        assertFalse(NetUtils.isConnected(app));
    }
}
