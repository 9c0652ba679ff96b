/*
 * Starts the app's screen transitions from a given activity. Dagger creates one shared instance
 * through the @Inject constructor.
 */
package io.ellefen.amaretto.navigation;

import android.app.Activity;
import android.content.Intent;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.ellefen.amaretto.ui.dialogs.DisclaimerActivity;
import io.ellefen.amaretto.ui.paygate.PayGateActivity;
import io.ellefen.amaretto.ui.search_users.search.SearchActivity;

@Singleton
public class Navigator {

    public boolean payGateActive;

    @Inject
    public Navigator() {
    }

    public void showDisclaimer(Activity activity, int requestCode) {
        // DisclaimerActivity sets RESULT_OK on accept, and the result reaches the caller's
        // onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, DisclaimerActivity.class), requestCode);
    }

    public void onBoardingGenderSet(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
        // Finishing the onboarding screen keeps the back button from returning to it once the
        // search opens.
        activity.finish();
    }

    public void showPayGate(Activity activity, String source, String userId) {
        activity.startActivity(new Intent(activity, PayGateActivity.class)
                .putExtra("PAYGATE_SOURCE_EXTRA", source)
                .putExtra("PAYGATE_USER_ID", userId));
    }
}
