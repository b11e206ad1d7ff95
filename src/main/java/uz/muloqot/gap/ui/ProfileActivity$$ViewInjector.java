/*
 * Binds ProfileActivity's views and click handlers. inject looks up each view by numeric id
 * through the given Finder, then either assigns it to the matching field or attaches an
 * OnClickListener that calls the named method. It throws IllegalStateException when a required
 * view is absent. The avatar view and the continue button are each looked up twice, once for the
 * field and once for the click handler, and one further view also calls showImageUploadFragment.
 * reset clears the four view fields.
 */
package uz.muloqot.gap.ui;

import android.view.View;

import butterknife.Views;

public class ProfileActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final uz.muloqot.gap.ui.ProfileActivity target, Object source) {
    View view;
    // Every lookup is required. The first missing view aborts inject with the exception, leaving
    // the fields bound before it set and the later ones untouched.
    view = finder.findById(source, 2131427453);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427453' for field 'avatarView' was not found. If this field binding is optional add '@Optional'.");
    }
    // The cast is unchecked, so a view of another type at this id fails with ClassCastException.
    target.avatarView = (android.widget.ImageView) view;
    view = finder.findById(source, 2131427453);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427453' for method 'showImageUploadFragment' was not found. If this method binding is optional add '@Optional'.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View v) {
          target.showImageUploadFragment();
        }
      });
    view = finder.findById(source, 2131427436);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427436' for field 'nameField' was not found. If this field binding is optional add '@Optional'.");
    }
    target.nameField = (android.widget.EditText) view;
    view = finder.findById(source, 2131427455);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427455' for field 'continueButton' was not found. If this field binding is optional add '@Optional'.");
    }
    target.continueButton = (android.widget.Button) view;
    view = finder.findById(source, 2131427455);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427455' for method 'continueRegistration' was not found. If this method binding is optional add '@Optional'.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View v) {
          target.continueRegistration();
        }
      });
    view = finder.findById(source, 2131427424);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427424' for field 'progressBar' was not found. If this field binding is optional add '@Optional'.");
    }
    target.progressBar = (android.widget.LinearLayout) view;
    // This view is bound only as a click target with no field, so reset has nothing to clear for
    // it.
    view = finder.findById(source, 2131427454);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427454' for method 'showImageUploadFragment' was not found. If this method binding is optional add '@Optional'.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View v) {
          target.showImageUploadFragment();
        }
      });
  }

  /**
   * Only the fields are nulled; the click listeners set by inject stay attached to their views.
   */
  public static void reset(uz.muloqot.gap.ui.ProfileActivity target) {
    target.avatarView = null;
    target.nameField = null;
    target.continueButton = null;
    target.progressBar = null;
  }
}
