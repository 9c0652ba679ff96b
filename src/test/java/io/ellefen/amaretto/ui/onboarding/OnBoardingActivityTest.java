/*
 * Walks through onboarding: choose MALE, then FEMALE as the target, then tap join, checking after
 * each tap which views appear and how the chosen button is styled. With an HpsServer on port
 * 18080, the choice is saved locally and on the server, and SearchActivity opens. With no server
 * started, an error dialog appears, the join controls stay usable and no gender is saved.
 */
package io.ellefen.amaretto.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.dating.sultry.R;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import hps.HpsServer;

import io.ellefen.Await;
import io.ellefen.amaretto.ui.search_users.search.SearchActivity;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.sdk.HPSCurrentUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {

    /** Chooses MALE looking for FEMALE and taps join. */
    private static OnBoardingActivity chooseAndJoin() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // The title stays hidden until a gender is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.titleT).getVisibility());
        activity.findViewById(R.id.maleBtn).performClick();
        TextView male = (TextView) activity.findViewById(R.id.maleBtn);
        // getTextSize returns pixels, so dividing by scaledDensity turns it back into sp; the
        // chosen button must read 32 sp.
        assertEquals(32f, male.getTextSize() / male.getResources().getDisplayMetrics().scaledDensity, 0.01);
        assertEquals(Typeface.BOLD, male.getTypeface().getStyle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titleT).getVisibility());
        // The join area stays hidden until a target is chosen as well.
        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
        activity.findViewById(R.id.femaleTargetBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button).getVisibility());
        activity.findViewById(R.id.mainButton).performClick();
        return activity;
    }

    @Test
    public void genderChoiceIsSavedAndOpensSearch() throws Exception {
        HpsServer server = new HpsServer(18080);
        try {
            OnBoardingActivity activity = chooseAndJoin();
            // Saving happens off the main thread, so the test waits until the activity finishes
            // before reading the stored user.
            Await.until(activity::isFinishing);
            HPSUser user = HPSCurrentUser.getCurrentUser();
            assertEquals("MALE", user.getGender());
            assertEquals("FEMALE", user.getTarget());
            assertEquals("MALE", server.user(user.getUserId()).get("gender").getAsString());
            assertEquals("FEMALE", server.user(user.getUserId()).get("target").getAsString());
            assertEquals(SearchActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void joinWithServerDownShowsErrorAndTheButtonWorksAgain() {
        OnBoardingActivity activity = chooseAndJoin();
        // No server is started in this test, so the join request cannot succeed and the screen
        // must report this with a dialog.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.button).isEnabled());
        assertTrue(activity.findViewById(R.id.mainButton).isClickable());
        // A failed join must not store the gender locally.
        assertEquals(null, HPSCurrentUser.getCurrentUser().getGender());
    }
}
