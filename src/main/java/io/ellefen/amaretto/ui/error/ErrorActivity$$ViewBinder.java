/*
 * Binds ErrorActivity's three TextView fields to views in the source and clears them on unbind, so
 * bind must run before the activity uses them.
 */
package io.ellefen.amaretto.ui.error;

import adult.dating.sultry.R;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ErrorActivity$$ViewBinder<T extends ErrorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The errorText field is filled from the titleTarget id, not from an id of its own name. A
    // missing view makes binding fail here rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.titleTarget, "field 'errorText'");
    target.errorText = finder.castView(view, R.id.titleTarget, "field 'errorText'");
    view = finder.findRequiredView(source, R.id.appealBtn, "field 'appealBtn'");
    target.appealBtn = finder.castView(view, R.id.appealBtn, "field 'appealBtn'");
    view = finder.findRequiredView(source, R.id.contentRules, "field 'contentRules'");
    target.contentRules = finder.castView(view, R.id.contentRules, "field 'contentRules'");
  }

  @Override public void unbind(T target) {
    target.errorText = null;
    target.appealBtn = null;
    target.contentRules = null;
  }
}
