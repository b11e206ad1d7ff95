/*
 * Binds AuthActivity's view fields from a layout: each id is looked up through the given Finder,
 * cast to the field's type, and a missing id throws IllegalStateException naming the field. The
 * register button also gets a click listener that calls the target's onClick. reset nulls the same
 * three fields. inject has to run after the layout is set, because lookups before that find
 * nothing and throw on the first required view.
 */
package uz.muloqot.gap.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Views;

import uz.muloqot.gap.R;

/**
 * Injects views and click listeners into an AuthActivity.
 */
public class AuthActivity$$ViewInjector {

  public static void inject(final Views.Finder finder, final AuthActivity target, Object source) {


    View view;
    view = finder.findById(source, uz.muloqot.gap.R.id.phoneField);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131427399" + "' for field 'phoneField' was not found. If this field binding is optional add '@Optional'.");
    }
    else {
      // The cast fails with ClassCastException if the layout holds a different widget type under
      // this id.
      target.phoneField = (EditText) view;
    }



    view = finder.findById(source, uz.muloqot.gap.R.id.registerButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131427404" + "' for field 'registerButton' was not found. If this field binding is optional add '@Optional'.");
    }
    else {
      target.registerButton = (Button) view;
    }

    // view still holds the register button found just above, which is non-null here, and it is
    // reused to attach the click binding.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131427404" + "' for method 'onClick' was not found. If this method binding is optional add '@Optional'.");
    }
    else {
      view.setOnClickListener(
          new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
              // The clicked view is ignored; the no-argument onClick runs on the captured target.
              target.onClick();
            }
          }
      );
    }

    view = finder.findById(source, uz.muloqot.gap.R.id.phone_prefix_spinner);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" +
          "2131427398" + "' for field 'phone_prefix_spinner' was not found. If this field binding is optional add '@Optional'.");
    }
    else {
      target.phone_prefix_spinner = (Spinner) view;
    }
  }

  /**
   * Clears only the fields that inject set; the click listener stays attached to the button.
   */
  public static void reset(AuthActivity target) {

    target.phoneField = null;
    target.registerButton = null;
    target.phone_prefix_spinner = null;
  }
}
