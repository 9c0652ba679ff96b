/*
 * Wires the four ButterKnife fields of a user card holder to the views with matching ids in the
 * card layout, and detaches them again. bind must run before the holder reads those fields.
 */
package io.ellefen.amaretto.ui.search_users.search;

import adult.dating.sultry.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

/**
 * Data binding for {@link io.ellefen.amaretto.ui.search_users.search.UserListAdapter.UserVH}
 */
public class UserListAdapter$UserVH$$ViewBinder<T extends UserListAdapter.UserVH> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout lacking any of the four ids fails
   * here, with the quoted field name in the message, rather than later when the field is used.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.placeholder, "field 'placeholder'");
    target.placeholder = finder.castView(view, R.id.placeholder, "field 'placeholder'");
    view = finder.findRequiredView(source, R.id.quickDislike, "field 'quickDislike'");
    target.quickDislike = finder.castView(view, R.id.quickDislike, "field 'quickDislike'");
    view = finder.findRequiredView(source, R.id.lock, "field 'lock'");
    target.lock = finder.castView(view, R.id.lock, "field 'lock'");
    view = finder.findRequiredView(source, R.id.progressSpin, "field 'progressSpin'");
    target.progressSpin = finder.castView(view, R.id.progressSpin, "field 'progressSpin'");
  }

  /**
   * Drops the same four references so the holder no longer points at the views.
   */
  @Override public void unbind(T target) {
    target.placeholder = null;
    target.quickDislike = null;
    target.lock = null;
    target.progressSpin = null;
  }
}
