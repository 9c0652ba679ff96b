/*
 * Checks the error screen. The ERROR_TEXT extra becomes the title, and without it the title is
 * empty. The appeal button opens a mail chooser carrying the APPEAL reason and the kept log lines.
 * The rules link starts DisclaimerActivity for a result with request code 555.
 */
package io.ellefen.amaretto.ui.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.dating.sultry.R;

import android.content.Intent;
import android.widget.TextView;

import io.ellefen.amaretto.ui.dialogs.DisclaimerActivity;
import io.ellefen.util.logging.logging.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ErrorActivityTest {

    private ErrorActivity start(Intent intent) {
        return Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
    }

    @Test
    public void showsErrorAppealsWithLogsAndOpensRules() {
        // Logged first so that the appeal mail's body, built from Log's kept lines, can be checked
        // for this text.
        Log.d("ErrorActivityTest", "line before appeal");
        ErrorActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class)
                .putExtra("ERROR_TEXT", "Banned for spam"));
        assertEquals("Banned for spam", ((TextView) activity.findViewById(R.id.titleTarget)).getText().toString());

        activity.findViewById(R.id.appealBtn).performClick();
        // The started activity is the chooser; the mail Intent itself sits in its EXTRA_INTENT
        // extra, which is where Intent.createChooser puts it.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("APPEAL"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("line before appeal"));
        assertEquals("support@sultry.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        activity.findViewById(R.id.contentRules).performClick();
        // Fetched with getNextStartedActivityForResult because the rules screen is started for a
        // result, which also exposes the request code.
        ShadowActivity.IntentForResult rules = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(555, rules.requestCode);
        assertEquals(DisclaimerActivity.class.getName(), rules.intent.getComponent().getClassName());
    }

    @Test
    public void withoutErrorTextTheTitleIsEmpty() {
        ErrorActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class));
        assertEquals("", ((TextView) activity.findViewById(R.id.titleTarget)).getText().toString());
    }
}
