/*
 * Binds a ConversationRowItem's date, sender, message and avatar views into its fields, and reset
 * nulls them again. Each id is looked up through the finder against the source and cast to the
 * field's type. A missing view throws IllegalStateException at once, so fields bound before it
 * stay set and the rest stay null.
 */
package uz.muloqot.gap.ui.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import uz.muloqot.gap.R;

public class ConversationRowItem$$ViewInjector {
  /**
   * Called from the ConversationRowItem constructor after inflation and after Dagger has injected
   * the row. The contact_image id fills the avatarView field, and it must be an ImageView for the
   * cast to succeed.
   */
  public static void inject(Views.Finder finder, final uz.muloqot.gap.ui.layout.ConversationRowItem target, Object source) {
    View view;
    view = finder.findById(source, R.id.chat_date);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427409' for field 'chatDate' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.chatDate = (TextView) view;
    }
    view = finder.findById(source, R.id.chat_from);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427426' for field 'chatFrom' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.chatFrom = (TextView) view;
    }
    view = finder.findById(source, R.id.chat_message);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427406' for field 'chatMessage' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.chatMessage = (TextView) view;
    }
    view = finder.findById(source, R.id.contact_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427416' for field 'avatarView' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.avatarView = (ImageView) view;
    }
  }

  public static void reset(uz.muloqot.gap.ui.layout.ConversationRowItem target) {
    target.chatDate = null;
    target.chatFrom = null;
    target.chatMessage = null;
    target.avatarView = null;
  }
}
