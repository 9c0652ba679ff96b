/*
 * Turns each named analytics action into an Amplitude event with a JSON object of properties, and
 * every one goes through the private send method. One eagerly created instance is shared through
 * get().
 */
package io.ellefen.amaretto.analytics;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

    private static final EventManager instance = new EventManager();

    public static EventManager get() {
        return instance;
    }

    public void genderViewed() {
        send("gender_viewed");
    }

    public void holdOnViewed() {
        send("hold_on_viewed");
    }

    public void holdOnTapped(String button) {
        send("hold_on_tapped", "button", button);
    }

    public void paygateTap(String button, boolean trial, String expGroup, String design, String sku, String likedUserId) {
        send("paygate_tap", "button", button, "trial", trial, "exp_group", expGroup, "design", design,
                "sku", sku, "liked_user_id", likedUserId);
    }

    public void paygateViewed(String source, boolean trial, String expGroup, String design) {
        send("paygate_viewed", "source", source, "trial", trial, "exp_group", expGroup, "design", design);
    }

    public void purchaseDone(boolean trial, String expGroup, String design, String sku, String likedUserId) {
        send("purchase_done", "trial", trial, "exp_group", expGroup, "design", design, "sku", sku,
                "liked_user_id", likedUserId);
    }

    public void videoExPlayed(String userId, String expGroup, String memberType) {
        send("video_ex_played", "user_id", userId, "exp_group", expGroup, "member_type", memberType);
    }

    public void videoExTapped(String button, String userId, String expGroup, String memberType, int count) {
        send("video_ex_tapped", "button", button, "user_id", userId, "exp_group", expGroup,
                "member_type", memberType, "count", count);
    }

    /**
     * Arguments alternate key then value, so "paygate_viewed", "source", "menu" yields
     * {"source":"menu"}. An odd count fails at keysAndValues[i + 1], and a key that is not a
     * String fails the cast.
     */
    private void send(String event, Object... keysAndValues) {
        JSONObject properties = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                // org.json removes the key when the value is null, so a null sku or likedUserId is
                // simply absent from the event.
                properties.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to keep the public event
            // methods free of throws clauses.
            throw new IllegalArgumentException(e);
        }
        AmplitudeTracker.logEvent(event, properties);
    }
}
