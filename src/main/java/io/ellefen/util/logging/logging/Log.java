/*
 * Sends each message to Android's log and also keeps the latest 500 in memory as "LEVEL/tag:
 * message" strings, which getLines copies out for mail or tests.
 */
package io.ellefen.util.logging.logging;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class Log {

    private static final int KEPT_LINES = 500;
    private static final Deque<String> lines = new ArrayDeque<>();

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        keep("D", tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        keep("I", tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        keep("E", tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
        // Only the throwable's toString is kept here, not its stack trace.
        keep("E", tag, msg + ": " + tr);
    }

    public static synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    private static synchronized void keep(String level, String tag, String msg) {
        // Drops the oldest line first, so the deque never holds more than 500 lines.
        if (lines.size() == KEPT_LINES) {
            lines.removeFirst();
        }
        lines.addLast(level + "/" + tag + ": " + msg);
    }
}
