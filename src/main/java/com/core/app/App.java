/*
 * onCreate sets the static context first, then initializes MMKV, then starts analytics only if the
 * agreement has already been accepted. The field and getContext return the same object.
 */
package com.core.app;

import android.app.Application;
import android.content.Context;

import app.config.core.AgreementPrefs;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

/**
 * The application. Callers reach the context both as {@code App.context} and as
 * {@code App.getContext()}.
 */
public class App extends Application {

    public static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so code run later in onCreate can already use the
        // context.
        context = this;
        // ThemePrefs reads MMKV in every screen's onCreate.
        MMKV.initialize(this);
        // Before acceptance, analytics is not started here; initAfterAgreement is public so that
        // it can be called later.
        if (AgreementPrefs.INSTANCE.getAgreementStatus()) {
            initAfterAgreement();
        }
    }

    /**
     * Starts the SDKs that may run only once the user has accepted the privacy agreement.
     */
    public void initAfterAgreement() {
        MobclickAgent.init(this);
    }
}
