/*
 * Runs the promo code screen against an HpsServer on port 18080, started before and stopped after
 * each test. A refused code keeps the screen open with the server's message and leaves the user a
 * non-member. An accepted code finishes with RESULT_OK and marks the user MEMBER both locally and
 * on the server.
 */
package io.ellefen.amaretto.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.dating.sultry.R;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import hps.HpsServer;

import io.ellefen.Await;
import io.ellefen.sdk.HPSCurrentUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoCodeActivityTest {

    private HpsServer server;

    @Before
    public void startServer() throws Exception {
        server = new HpsServer(18080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Types the code and taps apply; the server's reply comes later, so callers wait for it with
     * Await.until.
     */
    private PromoCodeActivity apply(String code) {
        PromoCodeActivity activity = Robolectric.buildActivity(PromoCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.promoCode)).setText(code);
        activity.findViewById(R.id.applyBtn).performClick();
        return activity;
    }

    @Test
    public void refusedCodeShowsTheServersMessage() {
        PromoCodeActivity activity = apply("NOPE");
        TextView message = (TextView) activity.findViewById(R.id.promoMessage);
        // Waits for any text at all, since the message view stays empty until the reply arrives.
        Await.until(() -> message.length() > 0);
        assertEquals("This promo code is not valid", message.getText().toString());
        assertFalse(activity.isFinishing());
        assertFalse(HPSCurrentUser.isMemberBehaviour());
    }

    @Test
    public void acceptedCodeMakesTheUserAMember() {
        server.addPromoCode("SULTRY50");
        PromoCodeActivity activity = apply("SULTRY50");
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(HPSCurrentUser.isMemberBehaviour());
        String userId = HPSCurrentUser.getCurrentUser().getUserId();
        // Reads the record the server holds under the local user id, proving the change reached
        // the server and not only local storage.
        assertEquals("MEMBER", server.user(userId).get("memberType").getAsString());
    }
}
