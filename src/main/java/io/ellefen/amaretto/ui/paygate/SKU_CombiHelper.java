/*
 * Supplies the products the paywall offers, keyed by the names PayGateActivity looks up, and the
 * switch that decides whether new members see the promo layout.
 */
package io.ellefen.amaretto.ui.paygate;

import io.ellefen.amaretto.ui.paygate.helper.Subscription;

import java.util.HashMap;

public class SKU_CombiHelper {

    /**
     * A new map is built on each call, so callers may replace or change it; expGroup does not
     * affect the result.
     */
    public static HashMap<String, Subscription> getSKUCombination(int expGroup)    {

        HashMap<String, Subscription> map = new HashMap<>();

        map.put("PROMO_SUBSCRIPTION_SKU", new Subscription("promo_week_3_43__6_93"));
        map.put("TRIAL_SUBSCRIPTION_SKU", new Subscription("trial_month_12_99"));
        map.put("WEEKLY_SUBSCRIPTION_SKU", new Subscription("week_4_99_intro_pluse_2"));
        map.put("MONTHLY_SUBSCRIPTION_SKU", new Subscription("month_14_99"));
        map.put("HALF_YEAR_SUBSCRIPTION_SKU", new Subscription("half_year_24_99_intro_pluse"));
        map.put("YEARLY_SUBSCRIPTION_SKU", new Subscription("year_39_99_intro_pluse"));


        return map;
    }


    public static boolean doShowTrial() {

        // Fixed at false, so PayGateActivity never picks the promo layout for new members.
        return false;
    }

}
