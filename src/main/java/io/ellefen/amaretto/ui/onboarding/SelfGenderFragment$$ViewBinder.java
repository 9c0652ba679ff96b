/*
 * Binds the eleven view fields of SelfGenderFragment from an inflated layout and nulls them again
 * on unbind. SelfGenderFragment calls bind on its own view in onCreateView and unbind in
 * onDestroyView, so the fields are only valid between those two calls.
 */
package io.ellefen.amaretto.ui.onboarding;

import adult.dating.sultry.R;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SelfGenderFragment$$ViewBinder<T extends SelfGenderFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required view is looked up first and then cast to the field's declared type. A missing
    // id or a wrong type fails binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.femaleBtn, "field 'femaleBtn'");
    target.femaleBtn = finder.castView(view, R.id.femaleBtn, "field 'femaleBtn'");
    view = finder.findRequiredView(source, R.id.maleBtn, "field 'maleBtn'");
    target.maleBtn = finder.castView(view, R.id.maleBtn, "field 'maleBtn'");
    view = finder.findRequiredView(source, R.id.elseBtn, "field 'elseBtn'");
    target.elseBtn = finder.castView(view, R.id.elseBtn, "field 'elseBtn'");
    // The target-gender title and buttons are bound here too, although the fragment sets them
    // visible only in showTarget.
    view = finder.findRequiredView(source, R.id.titleT, "field 'titleT'");
    target.titleT = finder.castView(view, R.id.titleT, "field 'titleT'");
    view = finder.findRequiredView(source, R.id.femaleTargetBtn, "field 'femaleTargetBtn'");
    target.femaleTargetBtn = finder.castView(view, R.id.femaleTargetBtn, "field 'femaleTargetBtn'");
    view = finder.findRequiredView(source, R.id.maleTargetBtn, "field 'maleTargetBtn'");
    target.maleTargetBtn = finder.castView(view, R.id.maleTargetBtn, "field 'maleTargetBtn'");
    view = finder.findRequiredView(source, R.id.elseTargetBtn, "field 'elseTargetBtn'");
    target.elseTargetBtn = finder.castView(view, R.id.elseTargetBtn, "field 'elseTargetBtn'");
    // The button field is cast to RelativeLayout to match its declared type, while mainButton is a
    // TextView.
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    view = finder.findRequiredView(source, R.id.mainButton, "field 'mainButton'");
    target.mainButton = finder.castView(view, R.id.mainButton, "field 'mainButton'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
  }

  /**
   * Clears every field bound above so the fragment holds no views after its view is destroyed.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.femaleBtn = null;
    target.maleBtn = null;
    target.elseBtn = null;
    target.titleT = null;
    target.femaleTargetBtn = null;
    target.maleTargetBtn = null;
    target.elseTargetBtn = null;
    target.button = null;
    target.mainButton = null;
    target.progressBar = null;
  }
}
