/*
 * Binds the four child views of a ChatRowItem into its fields, and can clear them again. inject
 * looks up each id through the finder against the source and casts the view to the field's type.
 * If a view is missing, binding stops with an IllegalStateException, and the fields set before it
 * stay set. reset nulls the same four fields, so the row must be injected again before its setters
 * use them.
 */
package uz.muloqot.gap.ui.layout;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import uz.muloqot.gap.R;

public class ChatRowItem$$ViewInjector {
  /**
   * Views.inject in the ChatRowItem constructor calls this, with the inflated row as the source.
   * Lookups run in the order date, message, image, status. The chat_image view must really be a
   * SaveableImageView, or the cast throws ClassCastException.
   */
  public static void inject(Views.Finder finder, final uz.muloqot.gap.ui.layout.ChatRowItem target, Object source) {
    View view;
    view = finder.findById(source, R.id.chat_date);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427409' for field 'chatDate' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.chatDate = (TextView) view;
    }
    view = finder.findById(source, R.id.chat_message);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427406' for field 'chatMessage' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.chatMessage = (TextView) view;
    }
    view = finder.findById(source, R.id.chat_image);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427407' for field 'image' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.image = (uz.muloqot.gap.ui.layout.SaveableImageView) view;
    }
    view = finder.findById(source, R.id.message_status);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131427408' for field 'messageStatus' was not found. If this field binding is optional add '@Optional'.");
    } else {
      target.messageStatus = (TextView) view;
    }
  }

  public static void reset(uz.muloqot.gap.ui.layout.ChatRowItem target) {
    target.chatDate = null;
    target.chatMessage = null;
    target.image = null;
    target.messageStatus = null;
  }
}
