/*
 * Shows a subscription paywall and hands purchases to PurchaseService. onCreate picks the layout
 * and design label from the member type and the PAYGATE_SOURCE_EXTRA source. The product map
 * starts from SKU_CombiHelper and is replaced by the priced map once billing connects. Each click
 * handler reads its product from that map, starts a purchase and logs a tap with trial, expGroup,
 * design and the liked user id. A purchase callback leads to one delayed retry and then an error
 * dialog; members and promo-code successes finish with RESULT_OK, and finish() posts
 * BUS_PAYGATE_CLOSED.
 */
package io.ellefen.amaretto.ui.paygate;

import adult.dating.sultry.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.otto.Bus;

import io.ellefen.amaretto.analytics.EventManager;
import io.ellefen.amaretto.application.AndroidApplication;
import io.ellefen.amaretto.navigation.Navigator;
import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.amaretto.ui.dialogs.PromoCodeActivity;
import io.ellefen.amaretto.ui.paygate.helper.PurchaseService;
import io.ellefen.amaretto.ui.paygate.helper.Subscription;
import io.ellefen.amaretto.util.CurrencyUtils;
import io.ellefen.amaretto.util.SessionHelper;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.util.logging.logging.Log;
import io.ellefen.util.logging.logging.LogUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import javax.inject.Inject;

/**
 * Pay Gate
 */
public class PayGateActivity
        extends BaseActivity
        implements PayGateView {

    @Inject Navigator navigator;
    @Inject Bus bus;

    /**
     * Read from the current user in getCombination and sent as a string with every analytics
     * event.
     */
    private int expGroup = 0;
    /**
     * Set in showTrial; it picks the trial price block in setPricesUI and is sent with events.
     */
    private boolean trial = false;
    /**
     * Label of the chosen layout, set by the combinate*View methods and sent with events.
     */
    private String design = "";
    private String source = "unknown";

    private PurchaseService purchaseService;
    /**
     * Keyed by names such as WEEKLY_SUBSCRIPTION_SKU; holds SKU_CombiHelper's map until
     * setPricesUI replaces it with the priced one.
     */
    private HashMap<String, Subscription> skuCombination = new HashMap<>();

    /**
     * These four are assigned only in combinateBaseView; on trial and promo layouts they stay
     * null.
     */
    TextView weeklyPrice;
    TextView monthlyPrice;
    TextView sixMonthsPrice;
    TextView yearlyPrice;
    /**
     * Kept in a field so the OK button's listener in showError can dismiss the same dialog.
     */
    AlertDialog error;
    @Bind(R.id.supportTrial) TextView supportTrial;
    @Bind(R.id.promoCodeBtn) TextView promoCodeBtn;

    /**
     * Read from PAYGATE_USER_ID and passed with tap and purchase events; null when the extra is
     * absent.
     */
    String likedUserId;

    public void onSupportClicked(View view) {
        LogUtils.sendLogs(this, LogUtils.EMAIL_REASON.PAYGATE);
    }

    public void onPromoCodeClicked(View view) {
        // 3298 is the request code onActivityResult checks to finish the paywall after a valid
        // promo code.
        startActivityForResult(new Intent(this, PromoCodeActivity.class),
                3298);
    }


    /**
     * Each click handler needs its key in skuCombination; the looked-up SKU goes to the purchase
     * and to the tap event.
     */
    public void onBodyTrialClick(View view){
        String sku = skuCombination.get("TRIAL_SUBSCRIPTION_SKU").getSku();
        onSubsribeButtonClicked(sku);
        EventManager.get().paygateTap("BodyTrial", trial, String.valueOf(expGroup), design, sku, likedUserId );
    }

    public void onBodyPromoClick(View view){
        String sku = skuCombination.get("PROMO_SUBSCRIPTION_SKU").getSku();
        onSubsribeButtonClicked(sku);
        EventManager.get().paygateTap("BodyTrial", trial, String.valueOf(expGroup), design, sku, likedUserId);
    }


    public void onWeeklyClick(View view){
        String sku = skuCombination.get("WEEKLY_SUBSCRIPTION_SKU").getSku();
        onSubsribeButtonClicked(sku);
        EventManager.get().paygateTap("Weekly", trial, String.valueOf(expGroup), design, sku, likedUserId);
    }

    public void onMonthlyClick(View view){
        String sku = skuCombination.get("MONTHLY_SUBSCRIPTION_SKU").getSku();
        onSubsribeButtonClicked(sku);
        EventManager.get().paygateTap("Monthly", trial, String.valueOf(expGroup), design, sku, likedUserId);
    }

    public void onHalfYearClick(View view){
        String sku = skuCombination.get("HALF_YEAR_SUBSCRIPTION_SKU").getSku();
        onSubsribeButtonClicked(sku);
        EventManager.get().paygateTap("HalfYear", trial, String.valueOf(expGroup), design, sku, likedUserId);
    }

    /**
     * The activate button buys the same weekly product as onWeeklyClick, under its own tap label.
     */
    public void onActivateClick(View view){
        String sku = skuCombination.get("WEEKLY_SUBSCRIPTION_SKU").getSku();
        onSubsribeButtonClicked(sku);
        EventManager.get().paygateTap("activate_btn", trial, String.valueOf(expGroup), design, sku, likedUserId);
    }

    public void onYearlyClick(View view){
        String sku = skuCombination.get("YEARLY_SUBSCRIPTION_SKU").getSku();
        onSubsribeButtonClicked(sku);
        EventManager.get().paygateTap("Yearly", trial, String.valueOf(expGroup), design, sku, likedUserId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The source must be read before switchMembershipScreen, because the layout and design
        // switches depend on it.
        getIntents();
        switchMembershipScreen();

        // Injection has to come before the member check, since finishWithSuccessSimple calls
        // finish(), which posts on the injected bus.
        getAppComponent().inject(this);
        // Binding runs after switchMembershipScreen has set a layout, because the bound ids must
        // exist in it.
        ButterKnife.bind(this);


        // Members skip the paywall: the layout is already set, but nothing is bought or logged.
        if (HPSCurrentUser.isMemberBehaviour()) {
            finishWithSuccessSimple();
        } else {

            // The product map must exist before PurchaseService asks for its prices.
            getCombination();

            purchaseService = new PurchaseService(this);

            purchaseService.setPayGateView(this);
            purchaseService.checkSubscription();

            // Prices are requested only after the billing service connects; the result replaces
            // skuCombination.
            purchaseService.bindServiceConnection(this, () -> purchaseService.getProductsPrices(this, skuCombination, res -> setPricesUI(res)));
            supportTrial.setOnClickListener(v -> {
                LogUtils.sendLogs(this, LogUtils.EMAIL_REASON.PAYGATE);
            });

            sendViewedEvent();
            SessionHelper.payGateIsShown();
        }

    }

    private void getIntents() {

        // The "unknown" default stays when the extra is absent, since the string switches in the
        // combinate*View methods need a source.
        if (getIntent().hasExtra("PAYGATE_SOURCE_EXTRA")) {
            source = getIntent().getStringExtra("PAYGATE_SOURCE_EXTRA");
        }

        likedUserId = getIntent().getStringExtra("PAYGATE_USER_ID");
    }

    private void sendViewedEvent() {
        EventManager.get().paygateViewed(source, trial, String.valueOf(expGroup), design);
    }

    /**
     * The priced map replaces skuCombination before any view work, so later clicks use it even if
     * a view update fails.
     */
    private void setPricesUI(HashMap<String, Subscription> prices) {

        skuCombination = prices;
        // Any exception, including one from the null price views of trial and promo layouts, ends
        // this block before the later fields are set.
        try {
            if (prices != null) {

                weeklyPrice.setText(prices.get("WEEKLY_SUBSCRIPTION_SKU").getPrice());
                monthlyPrice.setText(prices.get("MONTHLY_SUBSCRIPTION_SKU").getPrice());

                sixMonthsPrice.setText(prices.get("HALF_YEAR_SUBSCRIPTION_SKU").getPrice());

                yearlyPrice.setText(prices.get("YEARLY_SUBSCRIPTION_SKU").getPrice());

            } else {
                Log.e("PayGateActivity", "Error while retrieving prices: ");
            }
        } catch (Exception e) {
        }

        // Only trial layouts show the struck-through weekly price and the halved promo price.
        if (trial) {
            try {
                LinearLayout priceBody = findViewById(R.id.priceBody);
                if (priceBody != null)
                    priceBody.setVisibility(View.VISIBLE);

                TextView oldPriceTv = findViewById(R.id.oldPrice);
                TextView newPriceTv = findViewById(R.id.newPrice);

                Subscription subscription = skuCombination.get("PROMO_SUBSCRIPTION_SKU");

                // weekly price of the promo subscription
                double oldPriceVal = subscription.getValue() / 7.0;
                // Example: a promo value of 14.0 gives 2.0 a week, shown as 1.99 by makeRound, and
                // getPromoPrice returns 0.99.
                double newPriceVal = getPromoPrice(oldPriceVal);

                String symbol = CurrencyUtils.getCurrencySymbol(subscription.getCurrency());

                oldPriceTv.setText(symbol + String.valueOf(makeRound(oldPriceVal)));
                newPriceTv.setText(symbol + String.valueOf(makeRound(newPriceVal)));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * SKU_CombiHelper ignores the group, so every expGroup gets the same products.
     */
    private void getCombination() {
        expGroup = HPSCurrentUser.getCurrentUser().getExpGroup();
        skuCombination = SKU_CombiHelper.getSKUCombination(expGroup);
    }

    @Override
    public void finishWithSuccessSimple() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Every close path passes through here, so listeners on the bus learn the paywall has gone.
     */
    @Override
    public void finish() {
        bus.post("BUS_PAYGATE_CLOSED");
        super.finish();
    }

    @Override
    public void purchaseDone(String productId) {
        EventManager.get().purchaseDone(trial, String.valueOf(expGroup), design, productId, likedUserId);
    }

    private void switchMembershipScreen() {

        // Since doShowTrial returns false, all member types end in showTrial(false).
        switch (HPSCurrentUser.getCurrentUser().getMemberType()) {

            case "NEWBIE":
                showTrial(doShowTrial());
                break;

            case "ESCAPEE":
                showTrial(false);
                break;

            default:
                showTrial(false);
                break;
        }
    }

    /**
     * The hold_on_closing source always forces the trial layout and trial = true, whatever isTrial
     * says; the source match ignores case, unlike the later switches.
     */
    private void showTrial(boolean isTrial) {

        if ("hold_on_closing".equalsIgnoreCase(source)) {
            trial = true;
            combinateTrialView();
        } else {
            trial = isTrial;
            if (isTrial) {
                combinatePromoView();
            } else {
                combinateBaseView();
            }
        }
    }


    public void onSubsribeButtonClicked(String chosenSKU) {

        if (purchaseService != null) {
            // When PurchaseService runs this callback, executeWithDelay tries the same SKU once
            // more.
            purchaseService.onBuySubscriptionButtonClicked(this, chosenSKU, () -> executeWithDelay(chosenSKU));
        }
    }

    @Override
    public void setWaitScreen(boolean set) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PayGateActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (purchaseService != null) {
            // Billing results go to the in-app billing helper first; only results it does not
            // handle reach the base class.
            if (!purchaseService.mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d("PayGateActivity", "onActivityResult handled by IABUtil.");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Checked whatever the billing helper returned, so a successful promo-code screen always
        // closes the paywall with RESULT_OK.
        if (requestCode == 3298 && resultCode == RESULT_OK) {
            Log.d("PayGateActivity", "PROMO CODE SUCCESS: FINISH!!!");
            finishWithSuccessSimple();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here and set in onResume, so the navigator sees the paywall as active from its
        // first resume until it is destroyed.
        navigator.payGateActive = false;
        if (purchaseService != null) {
            purchaseService.onDestroy(this);
        }
        // finish() has already posted this event, so listeners can receive it twice for one close.
        bus.post("BUS_PAYGATE_CLOSED");
    }

    @Override
    public void complain(String message) {
        Log.e("PayGateActivity", "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    @Override
    public void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d("PayGateActivity", "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public void onBackPressed() {
        try {
            setResult(RESULT_CANCELED);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Trial design: the source picks the layout and the label; unknown sources get the
     * trial_onClick design.
     */
    private void combinateTrialView() {

        switch (source) {
            case "before_nosoul":
                design = "trial_no_results";
                setContentView(R.layout.z_paygate_trial_3);
                break;
            case "before_results":
                design = "trial_with_results";
                setContentView(R.layout.z_paygate_trial_3);
                break;
            case "before_results_promo":
                design = "trial_with_results_promo";
                setContentView(R.layout.z_paygate_trial_1);
                break;
            default:
                design = "trial_onClick";
                setContentView(R.layout.z_paygate_trial_3);
                
                // Only the default trial design recolours the backdrop and texts, so
                // z_paygate_trial_3 must contain these ids.
                findViewById(R.id.transparentSpace).setBackgroundColor(getResources().getColor(R.color.paygateTransporent)); 
                TextView tryTv = findViewById(R.id.try_);
                tryTv.setTextColor(getResources().getColor(R.color.colorPrimaryGrayDark)); 
                TextView freeTv = findViewById(R.id.free);
                freeTv.setTextColor(getResources().getColor(R.color.colorPrimaryGrayDark));
                TextView sevendaysTv = findViewById(R.id.sevendays);
                sevendaysTv.setTextColor(getResources().getColor(R.color.colorPrimaryGrayDark));
                TextView activateTrialTv = findViewById(R.id.activateTrial);
                activateTrialTv.setTextColor(getResources().getColorStateList(R.color.red_clickable_text));
                
                break;
        }
    }

    private void combinatePromoView() {

        switch (source) {
            case "before_nosoul":
                design = "discount_no_results";
                setContentView(R.layout.z_paygate_promo_2);
                break;
            case "before_results":
                design = "discount_with_results";
                setContentView(R.layout.z_paygate_promo_1);
                break;
            case "before_results_promo":
                design = "discount_with_results_promo";
                setContentView(R.layout.z_paygate_promo_1);
                break;
            default:
                design = "discount_onClick";
                setContentView(R.layout.z_paygate_promo_2);
                break;
        }
    }

    /**
     * Unlike the trial and promo layouts, every base layout has to supply the title, activate and
     * four price views looked up below.
     */
    private void combinateBaseView() {

        switch (source) {
            case "before_nosoul":
                design = "base_no_results";
                setContentView(R.layout.z_paygate_base_2_);
                break;
            case "before_results_promo":
                design = "base_with_results_promo";
                setContentView(R.layout.z_paygate_base_3_);
                break;
            case "before_results":
                design = "base_with_results_";
                processBaseWithResult();
                break;
            default:
                design = "base_onClick_";
                processBaseWithResult();
                break;
        }

        TextView title = findViewById(R.id.title);
        TextView weeklyTxtView = findViewById(R.id.weeklyTxt);
        TextView monthlyTxtView = findViewById(R.id.monthlyTxt);
        TextView sixMonthsTxtView = findViewById(R.id.sixMonthsTxt);
        TextView yearlyTxtView = findViewById(R.id.yearlyTxt);
        TextView activate = findViewById(R.id.activate);

        // Upper-cases whatever text the layout supplies, so the layouts can keep normal case.
        title.setText(title.getText().toString().toUpperCase());
        activate.setText(activate.getText().toString().toUpperCase());

        // These are the only assignments of the price fields that setPricesUI fills.
        weeklyPrice = findViewById(R.id.weeklyPrice);
        monthlyPrice = findViewById(R.id.monthlyPrice);
        sixMonthsPrice = findViewById(R.id.sixMonthsPrice);
        yearlyPrice = findViewById(R.id.yearlyPrice);
    }


    /**
     * Adds a digit to design, for example base_onClick_ plus 0 gives base_onClick_0 with layout
     * z_paygate_base_3_, and 1 gives z_paygate_base_1_.
     */
    private void processBaseWithResult() {

        // randomly pick one of the base layouts
        int comb = new Random().nextInt(2);
        design += comb;
        switch (comb) {
            case 0:
                setContentView(R.layout.z_paygate_base_3_);
                break;
            default:
                setContentView(R.layout.z_paygate_base_1_);
                break;
        }

    }

    @Override
    public void onResume() {
        // Set before super.onResume so the flag is up while the screen is visible.
        navigator.payGateActive = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showError(String message) {
        Log.i("PayGateActivity", "showError: Error: " + message);
        // The neutral button sends logs with the PAYGATE reason, like the support button does.
        error = new AlertDialog.Builder(this)
                .setTitle(AndroidApplication.context.getString(R.string.error)).setMessage(message)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> error.dismiss())
                .setNeutralButton(R.string.send_bug_report,
                        (dialogInterface, i) -> LogUtils.sendLogs(this, LogUtils.EMAIL_REASON.PAYGATE))
                .show();
    }

    private void executeWithDelay(String chosenSKU) {
        // Sleeps off the UI thread for 3000 ms, then retries on the UI thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
                runOnUiThread(() -> {
                    if (purchaseService != null) {
                        // If the retry runs its callback too, an error dialog is shown, so there
                        // is at most one automatic retry per tap.
                        purchaseService.onBuySubscriptionButtonClicked(PayGateActivity.this, chosenSKU,
                                () -> showError(getString(R.string.paygate_error)));
                    }
                });
            }
        };

        thread.start();
    }


    private boolean doShowTrial() {
        // Always false, so combinatePromoView is only reached if this changes.
        return SKU_CombiHelper.doShowTrial();
    }

    private double getPromoPrice(double fp) {

        // Formatting with "##.0#" in Locale.US cuts both prices to at most two decimals with a
        // dot, so makeRound works on cents.
        double fullPrice = Double.parseDouble(new DecimalFormat("##.0#", new DecimalFormatSymbols(Locale.US)).format(fp));
        double promoPrice = Double.parseDouble(new DecimalFormat("##.0#", new DecimalFormatSymbols(Locale.US)).format(fp / 2));

        fullPrice = makeRound(fullPrice);
        promoPrice = makeRound(promoPrice);

        // Example: fp 2.0 gives fullPrice 1.99 and promoPrice 0.99, logged as 1.99 (0.995) = 0.99.
        Log.d("PayGateActivity", "getPromoPrice: " + fullPrice + " (" + fullPrice / 2 + ") = " + promoPrice);

        return promoPrice;
    }

    // Adjusts the last cent digit: x.x0/x.x1 are lowered, x.x8 is raised by one cent
    private double makeRound(double src) {

        String promoStr = String.valueOf(src);
        String[] parts = promoStr.split("\\.");
        // A value such as 2.0 prints as "2.0"; the added zero makes the last character the cent
        // digit.
        if (parts[1].length() == 1) {
            promoStr = promoStr + "0";
        }

        String lastChar = promoStr.substring(promoStr.length() - 1);
        int lastDig = Integer.parseInt(lastChar);

        // Cent digit 0 or 1 lowers the value to end in 9: 2.00 minus 0.01 is 1.99 and 2.51 minus
        // 0.02 is 2.49; 3.48 goes up to 3.49.
        if (lastDig >= 0 && lastDig < 2) {
            double def = (lastDig + 1.0) / 100;
            src = src - def;
        } else if (lastDig == 8) {
            src = src + 0.01;
        }
        // Reformatting absorbs floating-point error from the subtraction, for example 2.4899999
        // becomes 2.49.
        return Double.parseDouble(new DecimalFormat("##.0#", new DecimalFormatSymbols(Locale.US)).format(src));
    }


}
