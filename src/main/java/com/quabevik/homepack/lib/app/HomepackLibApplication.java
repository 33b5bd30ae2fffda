/*
 * Application.onCreate runs before any activity is created, so the sensor singleton gets its space
 * id and test-mode flag from resources before the first screen exists.
 */
package com.quabevik.homepack.lib.app;

import android.app.Application;

import com.quabevik.homepack.lib.R;
import com.quabevik.homepack.lib.yjssens.SSensHelper;

/**
 * Starts the analytics sensor once per process, before any screen sends a beacon.
 */
public class HomepackLibApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SSensHelper.getInstance().setInitialSetting(this, getString(R.string.ssens_space_id),
                getResources().getBoolean(R.bool.ssens_test_mode));
    }
}
