package io.ellefen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.ellefen.util.logging.logging.Log;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

/** Waits for work done off the main thread, running the main looper and its clock meanwhile. */
public class Await {

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The properties of the latest analytics event of that name, or null. */
    public static JSONObject lastEvent(String event) throws JSONException {
        List<String> lines = Log.getLines();
        String prefix = "D/AmplitudeTracker: " + event + " ";
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(prefix)) {
                return new JSONObject(lines.get(i).substring(prefix.length()));
            }
        }
        return null;
    }
}
