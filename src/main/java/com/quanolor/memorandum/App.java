/*
 * Runs PrivacyHelper.initIfGranted once as the process starts, before any activity is created.
 */
package com.quanolor.memorandum;

import android.app.Application;

import com.quanolor.memorandum.activity.PrivacyHelper;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PrivacyHelper.initIfGranted(this);
    }
}
