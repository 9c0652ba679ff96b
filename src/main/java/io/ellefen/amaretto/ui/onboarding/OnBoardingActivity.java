/*
 * Hosts onboarding: after injection it gives the injected ProfilePresenter this activity as root
 * and adds a SelfGenderFragment into the container layout.
 */
package io.ellefen.amaretto.ui.onboarding;

import adult.dating.sultry.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.newrelic.agent.android.tracing.Trace;

import io.ellefen.amaretto.ui._base.BaseActivity;
import io.ellefen.amaretto.ui.profile.ProfilePresenter;

import javax.inject.Inject;

public class OnBoardingActivity extends BaseActivity {

  @Inject ProfilePresenter profilePresenter;

  @Trace
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_onboarding);
    // Must precede startSelfGenderFragment, which dereferences the injected profilePresenter.
    getAppComponent().inject(this);
    startSelfGenderFragment();
  }

  private void startSelfGenderFragment() {
    profilePresenter.setRootActivity(this);
    SelfGenderFragment selfGenderFragment = new SelfGenderFragment();
    selfGenderFragment.setProfilePresenter(profilePresenter);
    addFragment(selfGenderFragment, SelfGenderFragment.class.getSimpleName());
  }

  private void addFragment(Fragment fragment, String TAG) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    // The fragment is added, not replaced, under the class simple name as its tag, and each
    // onCreate call adds another one. commit schedules the transaction rather than running it at
    // once.
    fragmentTransaction.add(R.id.container, fragment, TAG);
    fragmentTransaction.commit();
  }
}
