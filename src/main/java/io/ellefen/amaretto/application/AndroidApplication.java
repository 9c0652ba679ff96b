/*
 * Application subclass that, when the process starts, builds the Dagger component once and starts
 * analytics.
 */
package io.ellefen.amaretto.application;

import android.app.Application;
import android.content.Context;

import io.ellefen.amaretto.analytics.AmplitudeTracker;
import io.ellefen.amaretto.di.AppComponent;
import io.ellefen.amaretto.di.DaggerAppComponent;

public class AndroidApplication extends Application {

    /**
     * Set in onCreate. HPSCommunication reads it to resolve its base URL, so it is null before the
     * application is created.
     */
    public static Context context;

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        appComponent = DaggerAppComponent.create();
        AmplitudeTracker.init(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
