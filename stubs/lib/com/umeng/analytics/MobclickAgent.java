/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), an outside service that
 * is not rebuilt here: events are written to the log once the SDK has been started after the
 * user's consent, and dropped before it.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static boolean started;

    public static void init(Context context) {
        started = true;
    }

    public static void onEvent(Context context, String eventId) {
        if (started) {
            Log.i("MobclickAgent", "event " + eventId);
        }
    }
}
