/*
 * Checks that each of the hold-on screen's two buttons works the same way. Opening the screen logs
 * hold_on_viewed. A tap mails that button's reason, sets HOLD_ON_REQ_SENT, logs hold_on_tapped
 * with the button's name and finishes the screen.
 */
package io.ellefen.amaretto.ui.paygate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.dating.sultry.R;

import android.content.Intent;

import io.ellefen.util.logging.logging.Log;
import io.ellefen.util.storage.HPSStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HoldOnActivityTest {

    @Test
    public void eachButtonMailsItsReasonAndFinishes() {
        tapAndCheck(R.id.wantBtn, "WANT_HOLD_ON", "{\"button\":\"want\"}");
        tapAndCheck(R.id.whatBtn, "WHAT_TO_DO_HOLD_ON", "{\"button\":\"?\"}");
    }

    private void tapAndCheck(int button, String reason, String tappedProperties) {
        // Clears the flag set by the previous tap, since both taps run in one test and share its
        // storage.
        HPSStorage.saveBoolean("HOLD_ON_REQ_SENT", false);
        HoldOnActivity activity = Robolectric.buildActivity(HoldOnActivity.class).setup().get();
        // The viewed event must be the very last kept line, so nothing else may log after it
        // during setup.
        assertTrue(Log.getLines().get(Log.getLines().size() - 1).endsWith("hold_on_viewed {}"));
        assertFalse(HPSStorage.getBoolean("HOLD_ON_REQ_SENT"));

        activity.findViewById(button).performClick();
        // The started activity is the chooser, and the mail Intent sits in its EXTRA_INTENT extra.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(reason));
        assertTrue(HPSStorage.getBoolean("HOLD_ON_REQ_SENT"));
        assertTrue(Log.getLines().contains("D/AmplitudeTracker: hold_on_tapped " + tappedProperties));
        assertTrue(activity.isFinishing());
    }
}
