/*
 * Shows the hold-on screen and records that it was viewed. Each of its two button handlers sends
 * logs with its own reason, closes the screen, stores HOLD_ON_REQ_SENT as true and records which
 * button was tapped.
 */
package io.ellefen.amaretto.ui.paygate;

import adult.dating.sultry.R;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import io.ellefen.amaretto.analytics.AmplitudeTracker;
import io.ellefen.amaretto.analytics.EventManager;
import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.util.logging.logging.LogUtils;
import io.ellefen.util.storage.HPSStorage;

public class HoldOnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracker is initialised before super.onCreate, so it is ready before the base
        // activity's setup and before the holdOnViewed event below.
        AmplitudeTracker.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.z_hold_on);
        // Binding needs the layout in place, so it follows setContentView.
        ButterKnife.bind(this, this);
        EventManager.get().holdOnViewed();
    }

    public void onWantClick(View view) {
        LogUtils.sendLogs(this, LogUtils.EMAIL_REASON.WANT_HOLD_ON);
        finish();
        // Stored after finish(), which only schedules the close, so the flag is still written.
        HPSStorage.saveBoolean("HOLD_ON_REQ_SENT", true);
        EventManager.get().holdOnTapped("want");
    }


    public void onWhatClick(View view) {
        LogUtils.sendLogs(this, LogUtils.EMAIL_REASON.WHAT_TO_DO_HOLD_ON);
        finish();
        HPSStorage.saveBoolean("HOLD_ON_REQ_SENT", true);
        // "?" is the tap label for the second button, as "want" is for the first.
        EventManager.get().holdOnTapped("?");
    }


}
