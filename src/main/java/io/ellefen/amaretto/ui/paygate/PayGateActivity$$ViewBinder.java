/*
 * Binds PayGateActivity's two @Bind fields to views by id when ButterKnife.bind runs, and clears
 * them on unbind.
 */
package io.ellefen.amaretto.ui.paygate;

import adult.dating.sultry.R;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PayGateActivity$$ViewBinder<T extends PayGateActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, so every layout chosen by PayGateActivity
    // must contain both views.
    view = finder.findRequiredView(source, R.id.supportTrial, "field 'supportTrial'");
    target.supportTrial = finder.castView(view, R.id.supportTrial, "field 'supportTrial'");
    view = finder.findRequiredView(source, R.id.promoCodeBtn, "field 'promoCodeBtn'");
    target.promoCodeBtn = finder.castView(view, R.id.promoCodeBtn, "field 'promoCodeBtn'");
  }

  @Override public void unbind(T target) {
    target.supportTrial = null;
    target.promoCodeBtn = null;
  }
}
