/*
 * Onboarding screen where the user picks their own gender and a target gender, then joins. Clicks
 * pass fixed strings (FEMALE, MALE, FLUENT) to a GenderTargetPresenter created along with the
 * view. The TargetGenderView callbacks restyle the choices, reveal the target section and join
 * button, show errors, or navigate onward after a successful patch. Views and the activity
 * reference are set in onCreateView, so callbacks that touch views depend on arriving between
 * onCreateView and onDestroyView.
 */
package io.ellefen.amaretto.ui.onboarding;

import adult.dating.sultry.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import io.ellefen.amaretto.analytics.EventManager;
import io.ellefen.amaretto.navigation.Navigator;
import io.ellefen.amaretto.ui._base.BaseFragment;
import io.ellefen.amaretto.ui.profile.ProfilePresenter;

import javax.inject.Inject;

public class SelfGenderFragment extends BaseFragment implements TargetGenderView {

  @Bind(R.id.title)
  TextView title;
  @Bind(R.id.femaleBtn)
  TextView femaleBtn;
  @Bind(R.id.maleBtn)
  TextView maleBtn;
  @Bind(R.id.elseBtn)
  TextView elseBtn;
  @Bind(R.id.titleT)
  TextView titleT;
  @Bind(R.id.femaleTargetBtn)
  TextView femaleTargetBtn;
  @Bind(R.id.maleTargetBtn)
  TextView maleTargetBtn;
  @Bind(R.id.elseTargetBtn)
  TextView elseTargetBtn;
  @Bind(R.id.button)
  RelativeLayout button;
  @Bind(R.id.mainButton)
  TextView mainButton;
  @Bind(R.id.progressBar)
  ProgressBar progressBar;

  @Inject public Navigator navigator;
  /**
   * Created for each view in onCreateView rather than injected, so it is null before the first
   * view exists.
   */
  private GenderTargetPresenter presenter;
  /**
   * Captured in onCreateView; setSelected and patchedSuccessfully do nothing while it is null.
   */
  Activity activity;

  public void setProfilePresenter(ProfilePresenter profilePresenter) {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    getAppComponent().inject(this);
    View view = inflater.inflate(R.layout.fragment_self_gender2, container, false);

    // Views must be bound before initUI, which sets listeners on them.
    ButterKnife.bind(this, view);
    initUI();

    // Reported every time onCreateView runs, including when the view is recreated.
    EventManager.get().genderViewed();

    activity = getActivity();
    // Listeners set earlier read this field only when clicked, so assigning it after initUI is
    // enough.
    presenter = new GenderTargetPresenter();
    presenter.setView(this);

    return view;
  }

  public void initUI() {
    femaleBtn.setOnClickListener(this::onFemaleClicked);
    maleBtn.setOnClickListener(this::onMaleClicked);
    elseBtn.setOnClickListener(this::onElseClicked);
    femaleTargetBtn.setOnClickListener(this::onFemaleTargetClicked);
    maleTargetBtn.setOnClickListener(this::onMaleTargetClicked);
    elseTargetBtn.setOnClickListener(this::onElseTargetClicked);
    mainButton.setOnClickListener(this::onJoinClicked);
  }

  void onFemaleClicked(View view) {
    presenter.selfGenderChosen("FEMALE");
  }

  void onMaleClicked(View view) {
    presenter.selfGenderChosen("MALE");
  }

  void onElseClicked(View view) {
    // The third option is sent as FLUENT, the same string the selection switches match.
    presenter.selfGenderChosen("FLUENT");
  }

  void onFemaleTargetClicked(View view) {
    presenter.targetGenderChosen("FEMALE");
  }

  void onMaleTargetClicked(View view) {
    presenter.targetGenderChosen("MALE");
  }

  void onElseTargetClicked(View view) {
    presenter.targetGenderChosen("FLUENT");
  }

  void onJoinClicked(View view) {
    presenter.join();
  }

  @Override
  public void setSelectedGender(String gender) {

    // Exactly one button is styled as selected for a known value: MALE, for example, selects
    // maleBtn and unselects femaleBtn and elseBtn. Any other string clears all three. A null value
    // throws a NullPointerException from the String switch.
    switch (gender) {
      case "FEMALE":
        setSelected(femaleBtn, true);
        setSelected(maleBtn, false);
        setSelected(elseBtn, false);
        break;
      case "MALE":
        setSelected(femaleBtn, false);
        setSelected(maleBtn, true);
        setSelected(elseBtn, false);
        break;
      case "FLUENT":
        setSelected(femaleBtn, false);
        setSelected(maleBtn, false);
        setSelected(elseBtn, true);
        break;
      default:
        setSelected(femaleBtn, false);
        setSelected(maleBtn, false);
        setSelected(elseBtn, false);
        break;
    }
  }

  @Override
  public void setSelectedTarget(String target) {
    // Mirrors setSelectedGender for the three target buttons, with the same fallback that clears
    // all of them.
    switch (target) {
      case "FEMALE":
        setSelected(femaleTargetBtn, true);
        setSelected(maleTargetBtn, false);
        setSelected(elseTargetBtn, false);
        break;
      case "MALE":
        setSelected(femaleTargetBtn, false);
        setSelected(maleTargetBtn, true);
        setSelected(elseTargetBtn, false);
        break;
      case "FLUENT":
        setSelected(femaleTargetBtn, false);
        setSelected(maleTargetBtn, false);
        setSelected(elseTargetBtn, true);
        break;
      default:
        setSelected(femaleTargetBtn, false);
        setSelected(maleTargetBtn, false);
        setSelected(elseTargetBtn, false);
        break;
    }
  }

  /**
   * Selected text becomes 32sp, bold and the sultry color. Unselected text is 28sp, normal weight
   * and the accent clickable color, and both cases are centered.
   */
  private void setSelected(TextView textView, boolean is) {
    if (activity != null) {
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, is ? 32 : 28);
      textView.setTextColor(
          is ? ContextCompat.getColor(getContext(), R.color.sultry)
              : ContextCompat.getColor(getContext(), R.color.accent_clickable_text));
      textView.setTypeface(null, is ? Typeface.BOLD : Typeface.NORMAL);
      textView.setGravity(Gravity.CENTER);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After this all bound fields are null, so callbacks that touch views, such as showError or
    // showTarget, must not run later.
    ButterKnife.unbind(this);
  }

  @Override
  public void patchedSuccessfully() {
    if (activity != null) {
      // Navigation uses the activity captured when the view was created and is skipped if there
      // was none.
      navigator.onBoardingGenderSet(activity);
    }
  }

  @Override
  public void showError(String error) {
    // Hides the progress bar and re-enables the join row before showing a cancelable dialog with
    // the given message.
    stopLoader();
    new AlertDialog.Builder(getContext())
        .setMessage(error)
        .setCancelable(true)
        .show();
  }

  public void stopLoader() {
    progressBar.setVisibility(View.GONE);
    button.setEnabled(true);
  }

  @Override
  public void showTarget() {
    titleT.setVisibility(View.VISIBLE);
    femaleTargetBtn.setVisibility(View.VISIBLE);
    maleTargetBtn.setVisibility(View.VISIBLE);
    elseTargetBtn.setVisibility(View.VISIBLE);
  }

  @Override
  public void showButton() {
    // Reveals the join row on a white background and makes mainButton clickable, which lets
    // onJoinClicked fire.
    button.setVisibility(View.VISIBLE);
    button.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    mainButton.setClickable(true);
  }
}
