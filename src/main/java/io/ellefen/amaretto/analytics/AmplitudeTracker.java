/*
 * Thin wrapper over the shared Amplitude client: init registers it with the key from string
 * resources, and logEvent writes each event to the debug log before sending it.
 */
package io.ellefen.amaretto.analytics;

import adult.dating.sultry.R;

import android.content.Context;

import com.amplitude.api.Amplitude;

import io.ellefen.util.logging.logging.Log;

import org.json.JSONObject;

public class AmplitudeTracker {

    public static void init(Context context) {
        Amplitude.getInstance().initialize(context, context.getString(R.string.amplitude_key));
    }

    public static void logEvent(String event, JSONObject properties) {
        Log.d("AmplitudeTracker", event + " " + properties);
        Amplitude.getInstance().logEvent(event, properties);
    }
}
