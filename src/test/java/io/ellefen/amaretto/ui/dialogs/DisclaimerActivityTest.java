/*
 * Checks that the disclaimer screen shows the rules text from resources, and that tapping accept
 * finishes it with RESULT_OK.
 */
package io.ellefen.amaretto.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.dating.sultry.R;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DisclaimerActivityTest {

    @Test
    public void showsRulesAndAcceptReturnsOk() {
        // setup runs create, start and resume and makes the activity visible, so its views can be
        // found and clicked.
        DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
        assertEquals(activity.getString(R.string.content_rules),
                ((TextView) activity.findViewById(R.id.rulesText)).getText().toString());

        activity.findViewById(R.id.acceptBtn).performClick();
        // The result set by the activity is read through its Robolectric shadow.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
