package io.ellefen.amaretto.navigation;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.ellefen.amaretto.ui.dialogs.DisclaimerActivity;

@Singleton
public class Navigator {

    public boolean payGateActive;

    @Inject
    public Navigator() {
    }

    public void showDisclaimer(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, DisclaimerActivity.class), requestCode);
    }
}
