/*
 * Base activity that gives subclasses the application's Dagger component; it assumes the
 * application class is AndroidApplication.
 */
package io.ellefen.amaretto.ui._base;

import android.support.v4.app.FragmentActivity;

import io.ellefen.amaretto.application.AndroidApplication;
import io.ellefen.amaretto.di.AppComponent;

public class BaseActivity extends FragmentActivity {

    protected AppComponent getAppComponent() {
        return ((AndroidApplication) getApplication()).getAppComponent();
    }
}
