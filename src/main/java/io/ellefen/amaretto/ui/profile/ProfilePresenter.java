/*
 * Presenter created by Dagger that only keeps the activity it is attached to.
 */
package io.ellefen.amaretto.ui.profile;

import android.app.Activity;

import javax.inject.Inject;

public class ProfilePresenter {

    private Activity rootActivity;

    @Inject
    public ProfilePresenter() {
    }

    public void setRootActivity(Activity rootActivity) {
        this.rootActivity = rootActivity;
    }
}
