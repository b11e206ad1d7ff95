/*
 * Binds ConversationWindowActivity's layout views to its fields and wires three click handlers.
 * Each view is looked up by id through the given finder, a missing view fails immediately with
 * IllegalStateException, and the view is cast to the field's type. The text field, send button and
 * emoji button get listeners that call hideEmoPopupIfOpened, sendMessageIfNotNull and
 * showEmoPopup. reset sets every bound field back to null.
 */
package uz.muloqot.gap.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Views;

import uz.muloqot.gap.R;

public class ConversationWindowActivity$$ViewInjector {
    /**
     * Injects the annotated views.
     *
     * @param finder The object to use to find the views.
     * @param target Where the views will be injected.
     * @param source The root view to find views from.
     */
    public static void inject(final Views.Finder finder, final ConversationWindowActivity target,
                              Object source) {
        // The same local is reused for each lookup. Each field assignment and listener attachment
        // refers to the view most recently found.
        View view;
        view = finder.findById(source, R.id.chatMessageField);
        // A missing text field stops injection right away, before any of the later views are
        // bound.
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427433' for field 'chatMessageField' was not found. If this field binding is"
                            + " optional add '@Optional'.");
        }
        // If the view is not an EditText, the cast throws ClassCastException.
        target.chatMessageField = (EditText) view;
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427433' for method 'hideEmoPopupIfOpened' was not found. If this method"
                            + " binding is optional add '@Optional'.");
        }
        // A click on the message field closes the emoji popup through the activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.hideEmoPopupIfOpened();
            }
        });
        view = finder.findById(source, R.id.chatSendButton);
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427434' for field 'chatSendButton' was not found. If this field binding is"
                            + " optional add '@Optional'.");
        }
        target.chatSendButton = (ImageButton) view;
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427434' for method 'sendMessageIfNotNull' was not found. If this method"
                            + " binding is optional add '@Optional'.");
        }
        // The send button's click goes to sendMessageIfNotNull, which still checks the text length
        // itself.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.sendMessageIfNotNull();
            }
        });
        view = finder.findById(source, R.id.emoSelectButton);
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427430' for field 'emoSelectButton' was not found. If this field binding is"
                            + " optional add '@Optional'.");
        }
        target.emoSelectButton = (ImageButton) view;
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427430' for method 'showEmoPopup' was not found. If this method binding"
                            + " is optional add '@Optional'.");
        }
        // The emoji button's click toggles the popup through showEmoPopup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.showEmoPopup();
            }
        });
        view = finder.findById(source, R.id.emo_keyboard_button);
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427431' for field 'emoKeyboardButton' was not found. If this field binding is"
                            + " optional add '@Optional'.");
        }
        // The keyboard and hide buttons are only stored in fields, and no click listener is
        // attached here.
        target.emoKeyboardButton = (ImageButton) view;
        view = finder.findById(source, R.id.emo_hide_button);
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427432' for field 'emoHideButton' was not found. If this field binding is"
                            + " optional add '@Optional'.");
        }
        target.emoHideButton = (ImageButton) view;
        view = finder.findById(source, R.id.conversationMessages);
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427435' for field 'conversationMessages' was not found. If this field binding"
                            + " is optional add '@Optional'.");
        }
        // The message list must exist because setChatAdapter sets its adapter as soon as the
        // layout is set.
        target.conversationMessages = (ListView) view;
        view = finder.findById(source, R.id.background_container);
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427429' for field 'backgroundContainer' was not found. If this field binding is"
                            + " optional add '@Optional'.");
        }
        target.backgroundContainer = (ImageView) view;
        view = finder.findById(source, R.id.details);
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427428' for field 'detailsLayout' was not found. If this field binding is"
                            + " optional add '@Optional'.");
        }
        target.detailsLayout = (LinearLayout) view;
        // This container's id is also looked up directly with findViewById in onCreate, where it
        // is made visible.
        view = finder.findById(source, R.id.conversation_list_container);
        if (view == null) {
            throw new IllegalStateException(
                    "Required view with id '2131427420' for field 'conversationListContainer' was not found. If this field binding"
                            + " is optional add '@Optional'.");
        }
        target.conversationListContainer = (RelativeLayout) view;
    }

    /**
     * Resets all {@link butterknife.InjectView}-annotated fields in the specified object to {@code null}.
     *
     * @param target Object instance whose fields should be null-ed
     */
    public static void reset(ConversationWindowActivity target) {
        // After this, every bound view field is null, so any activity method that touches these
        // views would fail until inject runs again.
        target.chatMessageField = null;
        target.chatSendButton = null;
        target.emoSelectButton = null;
        target.emoKeyboardButton = null;
        target.emoHideButton = null;
        target.conversationMessages = null;
        target.backgroundContainer = null;
        target.detailsLayout = null;
        target.conversationListContainer = null;
    }
}
