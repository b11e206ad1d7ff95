/*
 * Binds the header and hint text views of a ChatContactListHeader from its inflated layout. It
 * throws IllegalStateException with the field name if either view is missing, and reset nulls both
 * fields.
 */
package uz.muloqot.gap.ui.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import uz.muloqot.gap.R;

/**
 * Called by {@link butterknife.Views} to inject views and methods for {@link ChatContactListHeader}.
 */
public class ChatContactListHeader$$ViewInjector {
  public static void inject(Views.Finder finder, ChatContactListHeader target, Object source) {
    View view;
    // Both views are required even though the hint may be empty; setHint only changes the hint's
    // visibility and never removes it.
    view = finder.findById(source, R.id.headerT);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427460' for field 'headerT' was not found. If this field binding is optional add '@Optional'.");
    }
    target.headerT = (TextView) view;

    view = finder.findById(source, R.id.hintT);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427461' for field 'hintT' was not found. If this field binding is optional add '@Optional'.");
    }
    target.hintT = (TextView) view;
  }

  public static void reset(ChatContactListHeader target) {
    target.headerT = null;
    target.hintT = null;
  }
}
