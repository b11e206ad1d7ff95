/*
 * Binds EnterPhoneVerificationCode's views from the given source. The code field is stored on the
 * activity, while the submit view and the resend-code view are only looked up to attach click
 * listeners that call onClick and sendCode; if any of the three ids is missing,
 * IllegalStateException is thrown.
 */
package uz.muloqot.gap.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Views;

import uz.muloqot.gap.R;

public class EnterPhoneVerificationCode$$ViewInjector {
  public static void inject(final Views.Finder finder, final EnterPhoneVerificationCode target, Object source) {
    View view;
    view = finder.findById(source, R.id.phoneVerificationCodeField);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427450' for field 'phoneVerificationCodeField' was not found. If this field binding is optional add '@Optional'.");
    }
    target.phoneVerificationCodeField = (EditText) view;
    view = finder.findById(source, R.id.phoneVerificationCodeFormSubmit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427451' for method 'onClick' was not found. If this method binding is optional add '@Optional'.");
    }
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        // The cast to Button assumes the submit view is a Button; any other widget type here would
        // fail with ClassCastException on click.
        target.onClick((Button) p0);
      }
    });
    view = finder.findById(source, R.id.send_verification_code);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427452' for method 'sendCode' was not found. If this method binding is optional add '@Optional'.");
    }
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View p0) {
        target.sendCode();
      }
    });
  }

  public static void reset(EnterPhoneVerificationCode target) {
    // Only the code field is held by the activity, so it is the only reference cleared.
    target.phoneVerificationCodeField = null;
  }
}
