/*
 * Binds EnterName's views from the given source: each required view is looked up by id, a missing
 * one aborts with IllegalStateException, and the save button is wired to the activity's onClick.
 * reset clears the bound fields again.
 */
package uz.muloqot.gap.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Views;

import uz.muloqot.gap.R;

public class EnterName$$ViewInjector {
  public static void inject(final Views.Finder finder, final EnterName target, Object source) {
    View view;
    view = finder.findById(source, R.id.name_field);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427436' for field 'nameField' was not found. If this field binding is optional add '@Optional'.");
    }
    target.nameField = (EditText) view;
    view = finder.findById(source, R.id.saveButton);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427437' for field 'saveButton' was not found. If this field binding is optional add '@Optional'.");
    }
    target.saveButton = (Button) view;
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427437' for method 'onClick' was not found. If this method binding is optional add '@Optional'.");
    }
    // The listener casts the clicked view back to Button to match the signature of
    // EnterName.onClick.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.onClick((Button) p0);
      }
    });
  }

  public static void reset(EnterName target) {
    // Only the field references are cleared; the click listener stays attached to the button.
    target.nameField = null;
    target.saveButton = null;
  }
}
