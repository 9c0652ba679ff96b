/*
 * Opens a mail chooser addressed to the support_email resource, with the app name and the reason
 * in the subject and all lines Log currently keeps as the body.
 */
package io.ellefen.util.logging.logging;

import adult.dating.sultry.R;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class LogUtils {

    public enum EMAIL_REASON { APPEAL, WANT_HOLD_ON, WHAT_TO_DO_HOLD_ON, PAYGATE }

    public static void sendLogs(Activity activity, EMAIL_REASON reason) {
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + ": " + reason.name());
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", Log.getLines()));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_email)));
    }
}
