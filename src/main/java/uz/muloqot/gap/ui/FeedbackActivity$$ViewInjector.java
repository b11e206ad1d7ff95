/*
 * Binds FeedbackActivity's views and its send button handler, using a Views.Finder to search
 * source. inject looks up each required id in turn. On the first missing id it throws an
 * IllegalStateException naming that id and field, so fields assigned before the failure stay set
 * and later ones stay unset. reset nulls the seven view fields so the activity stops holding those
 * views, but it leaves the button's listener attached.
 */
package uz.muloqot.gap.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Views;

import uz.muloqot.gap.R;

public class FeedbackActivity$$ViewInjector {
  /**
   * target is final because the click listener created below captures it.
   */
  public static void inject(Views.Finder finder, final FeedbackActivity target, Object source) {
    View view;
    // Each found view is cast without a type check, so an id whose view is not an EditText or
    // TextView fails with ClassCastException.
    view = finder.findById(source, R.id.content_field);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.content_field + "' for field 'contentField' was not found. If this field binding is optional add '@Optional'.");
    }
    target.contentField = (EditText)view;
    // Every lookup repeats the same null check and throw as the first one; only the id and the
    // field name in the message change.
    view = finder.findById(source, R.id.phone_field);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.phone_field + "' for field 'phoneField' was not found. If this field binding is optional add '@Optional'.");
    }
    target.phoneField = (EditText)view;
    view = finder.findById(source, R.id.email_field);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.email_field + "' for field 'emailField' was not found. If this field binding is optional add '@Optional'.");
    }
    target.emailField = (EditText)view;
    view = finder.findById(source, R.id.name_field);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.name_field + "' for field 'nameField' was not found. If this field binding is optional add '@Optional'.");
    }
    target.nameField = (EditText)view;
    view = finder.findById(source, R.id.phone_field_label);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.phone_field_label + "' for field 'phoneFieldLabel' was not found. If this field binding is optional add '@Optional'.");
    }
    target.phoneFieldLabel = (TextView)view;
    view = finder.findById(source, R.id.email_field_label);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.email_field_label + "' for field 'emailFieldLabel' was not found. If this field binding is optional add '@Optional'.");
    }
    target.emailFieldLabel = (TextView)view;
    view = finder.findById(source, R.id.name_field_label);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.name_field_label + "' for field 'nameFieldLabel' was not found. If this field binding is optional add '@Optional'.");
    }
    target.nameFieldLabel = (TextView)view;
    // The send button is not stored in any field; it is looked up only to attach the listener.
    view = finder.findById(source, R.id.send_button);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.send_button + "' for method 'submitForm' was not found. If this method binding is optional add '@Optional'.");
    }
    // Each click calls submitForm with no arguments on the captured target.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked) {
          target.submitForm(
              );
        }
      });
  }

  public static void reset(FeedbackActivity target) {
    // Only the seven fields assigned in inject are cleared; the button listener set there is not
    // removed.
    target.contentField = null;
    target.phoneField = null;
    target.emailField = null;
    target.nameField = null;
    target.phoneFieldLabel = null;
    target.emailFieldLabel = null;
    target.nameFieldLabel = null;
  }
}
