/* Stand-in for React Native's ReadableNativeMap: a HashMap; numbers from JS are Double. */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class ReadableNativeMap implements ReadableMap {

    protected final HashMap<String, Object> mMap = new HashMap<>();

    /** A copy, with nested maps as HashMaps too. */
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            Object value = entry.getValue();
            copy.put(entry.getKey(), value instanceof ReadableNativeMap ? ((ReadableNativeMap) value).toHashMap() : value);
        }
        return copy;
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
