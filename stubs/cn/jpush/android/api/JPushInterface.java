/*
 * Stand-in for JPush's Android client, a push service that is not served: init only logs
 * (tag JPush) that push was initialised for the app.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static void init(Context context) {
        Log.i("JPush", "init " + context.getPackageName());
    }
}
