/*
 * Binds the name, status and avatar views of a ChatContactListItem. It throws
 * IllegalStateException naming the field when any view is missing, so every layout passed to the
 * row's constructor must define all three ids. The status view is stored as chat_status and holds
 * both the status and the phone text. reset nulls all three fields.
 */
package uz.muloqot.gap.ui.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import uz.muloqot.gap.R;

/**
 * Called by {@link butterknife.Views} to inject views and methods for {@link ChatContactListItem}.
 */
public class ChatContactListItem$$ViewInjector {
  public static void inject(Views.Finder finder, ChatContactListItem target, Object source) {
    View view;
    // The title field is read from the name id here, not from the text id that ChatContactItem
    // uses.
    view = finder.findById(source, R.id.name);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427458' for field 'title' was not found. If this field binding is optional add '@Optional'.");
    }
    target.title = (TextView) view;

    view = finder.findById(source, R.id.chat_status);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427462' for field 'chat_status' was not found. If this field binding is optional add '@Optional'.");
    }
    target.chat_status = (TextView) view;

    view = finder.findById(source, R.id.contact_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427416' for field 'contactImage' was not found. If this field binding is optional add '@Optional'.");
    }
    target.contactImage = (ImageView) view;
  }

  public static void reset(ChatContactListItem target) {
    target.title = null;
    target.chat_status = null;
    target.contactImage = null;
  }
}
