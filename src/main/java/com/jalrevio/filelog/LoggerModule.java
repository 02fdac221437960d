/*
 * Exposes a React Native module named Logger: constructing it calls OeasyLog.init with the
 * application context, and addLog forwards each string from JavaScript to OeasyLog.write.
 */
package com.jalrevio.filelog;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class LoggerModule extends ReactContextBaseJavaModule {

    public LoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        OeasyLog.init(reactContext.getApplicationContext());
    }

    @Override
    public String getName() {
        return "Logger";
    }

    @ReactMethod
    public void addLog(String content) {
        OeasyLog.write(content);
    }
}
