/* Stand-in for React Native's WritableNativeMap. Numbers are kept as Double, as JS has them. */
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    @Override
    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mMap.put(key, (double) value);
    }

    @Override
    public void putDouble(String key, double value) {
        mMap.put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        mMap.put(key, value);
    }
}
