/*
 * Screen that shows an error message taken from the launching intent and offers two actions:
 * sending logs as an appeal, or opening the content-rules disclaimer through the injected
 * Navigator. onCreate must inject dependencies before handing itself to the presenter. It must
 * also bind views before initUI wires the click listeners.
 */
package io.ellefen.amaretto.ui.error;

import adult.dating.sultry.R;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.newrelic.agent.android.tracing.Trace;

import io.ellefen.amaretto.navigation.Navigator;
import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.util.logging.logging.Log;
import io.ellefen.util.logging.logging.LogUtils;

import javax.inject.Inject;

public class ErrorActivity extends BaseActivity implements ErrorView {

  @Bind(R.id.titleTarget)
  TextView errorText;

  @Bind(R.id.appealBtn)
  TextView appealBtn;

  @Bind(R.id.contentRules)
  TextView contentRules;

  @Inject public Navigator navigator;
  @Inject protected ErrorPresenter presenter;

  @Trace
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_error);
    // Injection has to come first because presenter and navigator stay null until it runs.
    getAppComponent().inject(this);
    presenter.setView(this);
    // Views must be bound before initUI, which dereferences all three bound fields.
    ButterKnife.bind(this);
    initUI();
  }

  public void initUI() {
    String text = getIntent().getStringExtra("ERROR_TEXT");
    errorText.setText(text);
    appealBtn.setOnClickListener(this::onAppealClicked);
    contentRules.setOnClickListener(this::onContentRulesClicked);
  }

  void onAppealClicked(View view) {
    appeal();
  }

  void onContentRulesClicked(View view) {
    showDisclaimer(555);
  }

  public void appeal() {
    // An exception while sending logs is logged and swallowed, so the tap does not end the
    // activity.
    try {
      LogUtils.sendLogs(this, LogUtils.EMAIL_REASON.APPEAL);
    } catch (Exception e) {
      Log.e(ErrorActivity.class.getSimpleName(), "appeal", e);
    }
  }

  public void showDisclaimer(int requestCode) {
    Log.d(ErrorActivity.class.getSimpleName(), "SHOW!");
    navigator.showDisclaimer(this, requestCode);
  }

}
