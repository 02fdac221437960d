/* Stand-in for React Native's ReadableMap: a map that comes from JS. */
package com.facebook.react.bridge;

public interface ReadableMap {
}
