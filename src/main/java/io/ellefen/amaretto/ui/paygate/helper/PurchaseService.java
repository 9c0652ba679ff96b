/*
 * Wraps the in-app billing helper for the pay gate. whenConnected queues work that needs a
 * connected helper, and that work runs once startSetup succeeds, so checkSubscription may be
 * called before bindServiceConnection. A successful purchase or an owned subscription marks the
 * cached user as a member and tells the PayGateView, which must be set first.
 */
package io.ellefen.amaretto.ui.paygate.helper;

import android.app.Activity;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.SkuDetails;

import io.ellefen.amaretto.ui.paygate.PayGateView;
import io.ellefen.amaretto.ui.paygate.SKU_CombiHelper;
import io.ellefen.model.hps.HPSUser;
import io.ellefen.sdk.HPSCurrentUser;
import io.ellefen.util.logging.logging.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

public class PurchaseService {

    private static final int PURCHASE_REQUEST = 10001;

    public IabHelper mHelper;
    private PayGateView payGateView;
    private boolean connected;
    /**
     * Actions waiting for setup. They run in order, and the list is cleared after a successful
     * setup; if setup fails they stay queued and the view gets the error message.
     */
    private final List<Action0> onConnect = new ArrayList<>();

    public PurchaseService(Activity activity) {
        mHelper = new IabHelper(activity);
    }

    public void setPayGateView(PayGateView payGateView) {
        this.payGateView = payGateView;
    }

    public void checkSubscription() {
        // Queries owned purchases only, without SKU details. If any SKU in the combination for the
        // user's expGroup is owned, the first match makes the user a member and finishes the
        // screen.
        whenConnected(() -> mHelper.queryInventoryAsync(false, null, (result, inventory) -> {
            if (!result.isSuccess()) {
                Log.e("PurchaseService", "checkSubscription: " + result.getMessage());
                return;
            }
            for (Subscription subscription : SKU_CombiHelper.getSKUCombination(HPSCurrentUser.getCurrentUser().getExpGroup()).values()) {
                if (inventory.hasPurchase(subscription.getSku())) {
                    becomeMember();
                    payGateView.finishWithSuccessSimple();
                    return;
                }
            }
        }));
    }

    public void bindServiceConnection(Activity activity, Action0 onConnected) {
        whenConnected(onConnected);
        // onConnected joins the queue first, or runs at once if setup already succeeded, so it
        // runs in the same pass as anything checkSubscription queued.
        mHelper.startSetup(setup -> {
            if (!setup.isSuccess()) {
                payGateView.complain(setup.getMessage());
                return;
            }
            connected = true;
            for (Action0 action : onConnect) {
                action.call();
            }
            onConnect.clear();
        });
    }

    private void whenConnected(Action0 action) {
        if (connected) {
            action.call();
        } else {
            onConnect.add(action);
        }
    }

    public void getProductsPrices(Activity activity, HashMap<String, Subscription> subscriptions,
                                  Action1<HashMap<String, Subscription>> completion) {
        List<String> skus = new ArrayList<>();
        for (Subscription subscription : subscriptions.values()) {
            skus.add(subscription.getSku());
        }
        // Requests details for every SKU; a SKU with no details keeps a null price and a zero
        // value. Micros convert to units, for example 4990000 / 1000000.0 = 4.99.
        mHelper.queryInventoryAsync(true, skus, (result, inventory) -> {
            if (result.isSuccess()) {
                for (Subscription subscription : subscriptions.values()) {
                    SkuDetails details = inventory.getSkuDetails(subscription.getSku());
                    if (details != null) {
                        subscription.setDetails(details.getPrice(),
                                details.getPriceAmountMicros() / 1000000.0, details.getPriceCurrencyCode());
                    }
                }
            }
            // The completion always runs on the UI thread. It gets the same map with prices filled
            // in, or null when the query failed.
            activity.runOnUiThread(() -> completion.call(result.isSuccess() ? subscriptions : null));
        });
    }

    public void onBuySubscriptionButtonClicked(Activity activity, String sku, Action0 onFailed) {
        mHelper.launchSubscriptionPurchaseFlow(activity, sku, PURCHASE_REQUEST, (result, purchase) -> {
            if (result.isSuccess()) {
                // The order is: report the SKU, update the cached user, then finish, so the view
                // sees purchaseDone before the screen closes.
                payGateView.purchaseDone(sku);
                becomeMember();
                payGateView.finishWithSuccessSimple();
            } else {
                Log.e("PurchaseService", "purchase of " + sku + " failed: " + result.getMessage());
                onFailed.call();
            }
        }, "");
    }

    public void onDestroy(Activity activity) {
        mHelper.dispose();
    }

    private void becomeMember() {
        HPSUser user = HPSCurrentUser.getCurrentUser();
        user.setMemberType("MEMBER");
        HPSCurrentUser.setCurrentUser(user);
    }
}
