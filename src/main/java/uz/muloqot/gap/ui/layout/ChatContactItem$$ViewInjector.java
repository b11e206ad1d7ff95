/*
 * Looks up the name, phone and image views inside a ChatContactItem and stores them in its fields.
 * If any id is absent it throws IllegalStateException naming the field, so every ChatContactItem
 * layout must contain all three. reset sets the same three fields back to null.
 */
package uz.muloqot.gap.ui.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import uz.muloqot.gap.R;

/**
 * Called by {@link butterknife.Views} to inject views and methods for {@link ChatContactItem}.
 */
public class ChatContactItem$$ViewInjector {
  public static void inject(Views.Finder finder, ChatContactItem target, Object source) {
    View view;
    // Lookups run in order and stop at the first missing view, so later fields stay unset when an
    // earlier one throws.
    view = finder.findById(source, R.id.text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427417' for field 'title' was not found. If this field binding is optional add '@Optional'.");
    }
    target.title = (TextView) view;

    view = finder.findById(source, R.id.phone);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427418' for field 'phone' was not found. If this field binding is optional add '@Optional'.");
    }
    target.phone = (TextView) view;

    view = finder.findById(source, R.id.contact_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427416' for field 'contactImage' was not found. If this field binding is optional add '@Optional'.");
    }
    target.contactImage = (ImageView) view;
  }

  public static void reset(ChatContactItem target) {
    target.title = null;
    target.phone = null;
    target.contactImage = null;
  }
}
