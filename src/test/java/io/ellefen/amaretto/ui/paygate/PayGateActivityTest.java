/*
 * Checks the pay gate against the SKUs the tests add to IabHelper.PAID. It covers store prices,
 * the layout and analytics design chosen by PAYGATE_SOURCE_EXTRA, buying each plan, a delayed
 * error when nothing is paid, early exit for members and owners, promo codes, support mail, back,
 * and the navigator flag. Each test starts from an empty PAID set and a NEWBIE user. Analytics
 * events are read back from Log's kept lines through Await.lastEvent.
 */
package io.ellefen.amaretto.ui.paygate;

import static io.ellefen.Await.lastEvent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adult.dating.sultry.R;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.squareup.otto.Subscribe;

import io.ellefen.Await;
import io.ellefen.amaretto.ui.dialogs.PromoCodeActivity;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.util.storage.HPSStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayGateActivityTest {

    /**
     * PAID is static, so SKUs added by one test would otherwise carry into the next.
     */
    @Before
    public void unpaidNewbie() {
        IabHelper.PAID.clear();
        setMemberType("NEWBIE");
    }

    /**
     * Goes through HPSCurrentUser so that a user is created on first use, and saves the change,
     * because getCurrentUser returns a fresh copy each time.
     */
    private static void setMemberType(String memberType) {
        HPSUser user = HPSCurrentUser.getCurrentUser();
        user.setMemberType(memberType);
        HPSCurrentUser.setCurrentUser(user);
    }

    /**
     * A null source leaves the extra out, which the viewed event reports as "unknown". The
     * controller is returned so that a test can drive later lifecycle steps.
     */
    private static ActivityController<PayGateActivity> start(String source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayGateActivity.class);
        if (source != null) {
            intent.putExtra("PAYGATE_SOURCE_EXTRA", source);
        }
        return Robolectric.buildActivity(PayGateActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void basePaygateShowsStorePricesAndPicksLayoutBySource() throws Exception {
        PayGateActivity activity = start(null).get();
        assertEquals("$4.99", text(activity, R.id.weeklyPrice));
        assertEquals("$14.99", text(activity, R.id.monthlyPrice));
        assertEquals("$24.99", text(activity, R.id.sixMonthsPrice));
        assertEquals("$39.99", text(activity, R.id.yearlyPrice));
        // lastEvent parses the JSON after the newest "paygate_viewed" line, or gives null if no
        // such line exists.
        JSONObject viewed = lastEvent("paygate_viewed");
        assertEquals("unknown", viewed.getString("source"));
        // The design ends in 0 or 1, so either variant is accepted.
        assertTrue(viewed.getString("design").matches("base_onClick_[01]"));
        assertTrue(HPSStorage.getBoolean("PAYGATE_SHOWN"));

        // A second gate opened with source before_nosoul must switch the design; the newest viewed
        // event is the one checked.
        start("before_nosoul");
        assertEquals("base_no_results", lastEvent("paygate_viewed").getString("design"));
    }

    @Test
    public void holdOnClosingShowsRecolouredTrialWithPromoPrices() throws Exception {
        PayGateActivity activity = start("hold_on_closing").get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.priceBody).getVisibility());
        assertEquals("$0.99", text(activity, R.id.oldPrice));
        assertEquals("$0.49", text(activity, R.id.newPrice));
        // The trial layout recolours the try_ label, so its colour is compared with the resource
        // colour.
        assertEquals(activity.getColor(R.color.colorPrimaryGrayDark),
                ((TextView) activity.findViewById(R.id.try_)).getCurrentTextColor());
        JSONObject viewed = lastEvent("paygate_viewed");
        assertEquals("trial_onClick", viewed.getString("design"));
        assertTrue(viewed.getBoolean("trial"));
    }

    @Test
    public void eachPlanBuysItsSkuOnceTheStoreHasItPaid() throws Exception {
        // Each row gives the view to find, the button name the tap event must carry, and the SKU
        // that must be bought; the activate button buys the same weekly SKU as the weekly plan.
        Object[][] plans = {
                {R.id.weeklyTxt, "Weekly", "week_4_99_intro_pluse_2"},
                {R.id.monthlyTxt, "Monthly", "month_14_99"},
                {R.id.sixMonthsTxt, "HalfYear", "half_year_24_99_intro_pluse"},
                {R.id.yearlyTxt, "Yearly", "year_39_99_intro_pluse"},
                {R.id.activate, "activate_btn", "week_4_99_intro_pluse_2"}};
        for (Object[] plan : plans) {
            // Reset for each plan, because the previous purchase made the user a member, and a
            // member's gate closes at once.
            setMemberType("NEWBIE");
            PayGateActivity activity = start(null).get();
            // The SKU is marked paid only after the gate starts, since a subscription already paid
            // at start closes the gate at once, as memberOrOwnerOfASubscriptionLeavesAtOnce shows.
            IabHelper.PAID.clear();
            IabHelper.PAID.add((String) plan[2]);
            // For the plans, the tap goes to the label's parent view; the activate button is
            // tapped directly.
            View label = activity.findViewById((Integer) plan[0]);
            (plan[1].equals("activate_btn") ? label : (View) label.getParent()).performClick();

            JSONObject tap = lastEvent("paygate_tap");
            assertEquals(plan[1], tap.getString("button"));
            assertEquals(plan[2], tap.getString("sku"));
            assertEquals(plan[2], lastEvent("purchase_done").getString("sku"));
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
            assertTrue(HPSCurrentUser.isMemberBehaviour());
        }
    }

    @Test
    public void unpaidPurchaseRetriesOnceThenShowsError() {
        PayGateActivity activity = start(null).get();
        // Noted before the tap so the delay before the error dialog can be measured.
        long clicked = System.currentTimeMillis();
        ((View) activity.findViewById(R.id.monthlyTxt).getParent()).performClick();
        // No dialog may appear right after the tap: the failure is not reported at once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The error must come at least 3000 ms after the tap. Await.until idles the main looper
        // and sleeps 20 ms in each round within its 10 s limit, so this takes at least 150 rounds.
        assertTrue(System.currentTimeMillis() - clicked >= 3000);
        assertEquals(activity.getString(R.string.paygate_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
        assertFalse(HPSCurrentUser.isMemberBehaviour());
    }

    @Test
    public void memberOrOwnerOfASubscriptionLeavesAtOnce() {
        // A stored MEMBER type alone must close the gate at once with RESULT_OK.
        setMemberType("MEMBER");
        PayGateActivity member = start(null).get();
        assertTrue(member.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());

        setMemberType("NEWBIE");
        // A NEWBIE whose store already reports month_14_99 as paid counts as an owner: the gate
        // closes and the user becomes a member.
        IabHelper.PAID.add("month_14_99");
        PayGateActivity owner = start(null).get();
        assertTrue(owner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(owner).getResultCode());
        assertTrue(HPSCurrentUser.isMemberBehaviour());
    }

    @Test
    public void acceptedPromoCodeClosesThePaygateAsSuccess() {
        PayGateActivity activity = start(null).get();
        activity.findViewById(R.id.promoCodeBtn).performClick();
        ShadowActivity.IntentForResult promo = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3298, promo.requestCode);
        assertEquals(PromoCodeActivity.class.getName(), promo.intent.getComponent().getClassName());

        // Answers the very request found above, so the promo screen's RESULT_OK reaches the gate's
        // result handling.
        shadowOf(activity).receiveResult(promo.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void supportBackAndCloseSignals() {
        ActivityController<PayGateActivity> controller = start(null);
        PayGateActivity activity = controller.get();
        assertTrue(activity.navigator.payGateActive);
        List<String> posted = new ArrayList<>();
        // An anonymous Otto subscriber for String events records what the gate posts on its bus.
        activity.bus.register(new Object() {
            @Subscribe
            public void on(String event) {
                posted.add(event);
            }
        });

        // The support button mails with the PAYGATE reason; the chooser again wraps the mail
        // Intent.
        activity.findViewById(R.id.supportTrial).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("PAYGATE"));

        // Back must cancel the gate and post BUS_PAYGATE_CLOSED on the bus.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(posted.contains("BUS_PAYGATE_CLOSED"));
        // Runs the rest of the lifecycle, after which the navigator flag that was true while the
        // gate was shown must be cleared.
        controller.pause().stop().destroy();
        assertFalse(activity.navigator.payGateActive);
    }
}
