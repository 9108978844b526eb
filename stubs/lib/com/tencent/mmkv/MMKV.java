/*
 * Stand-in for MMKV (com.tencent:mmkv): its native library cannot load on a JVM, so this keeps the
 * members the app calls on the application's SharedPreferences.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static Context context;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Must run once, in Application.onCreate, before defaultMMKV(); returns the store's name. */
    public static String initialize(Context ctx) {
        context = ctx.getApplicationContext();
        return "mmkv";
    }

    public static MMKV defaultMMKV() {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(context.getSharedPreferences("mmkv", Context.MODE_PRIVATE));
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }
}
