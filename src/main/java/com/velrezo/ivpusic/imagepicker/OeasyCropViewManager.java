/*
 * Registers OeasyCropView with React Native under that name, building a new view with the themed
 * context for each instance.
 */
package com.velrezo.ivpusic.imagepicker;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class OeasyCropViewManager extends SimpleViewManager<OeasyCropView> {

    @Override
    public String getName() {
        return "OeasyCropView";
    }

    @Override
    protected OeasyCropView createViewInstance(ThemedReactContext reactContext) {
        return new OeasyCropView(reactContext);
    }

}
