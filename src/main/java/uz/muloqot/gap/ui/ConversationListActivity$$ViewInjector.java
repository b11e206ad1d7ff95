/*
 * Binds four views of ConversationListActivity by id. inject looks each one up in source through
 * the finder, casts it to the field's type and assigns it; reset sets those same fields back to
 * null. A missing view throws IllegalStateException naming the id and the field, and any fields
 * bound before that point keep their values.
 */
package uz.muloqot.gap.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Views;

import uz.muloqot.gap.R;

public class ConversationListActivity$$ViewInjector {
    public static void inject(Views.Finder finder, final uz.muloqot.gap.ui.ConversationListActivity target, Object source) {
        View view;
        // Lookups run in declaration order, so the first absent id stops the rest. The cast throws
        // ClassCastException if the view found has another type.
        view = finder.findById(source, R.id.conversation_list_list);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.conversation_list_list + "' for field 'conversationListView' was not found. If this field binding is optional add '@Optional'.");
        } else {
            target.conversationListView = (ListView) view;
        }
        view = finder.findById(source, R.id.progressbar);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.progressbar + "' for field 'progressBar' was not found. If this field binding is optional add '@Optional'.");
        } else {
            target.progressBar = (LinearLayout) view;
        }
        view = finder.findById(source, R.id.progressbar_text);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.progressbar_text + "' for field 'progressBarText' was not found. If this field binding is optional add '@Optional'.");
        } else {
            target.progressBarText = (TextView) view;
        }
        view = finder.findById(source, R.id.conversation_list_container);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.conversation_list_container + "' for field 'conversationListContainer' was not found. If this field binding is optional add '@Optional'.");
        } else {
            target.conversationListContainer = (LinearLayout) view;
        }
    }

    /**
     * Clears only the fields that inject sets, so the activity holds no references to those views
     * afterward.
     */
    public static void reset(uz.muloqot.gap.ui.ConversationListActivity target) {
        target.conversationListView = null;
        target.progressBar = null;
        target.progressBarText = null;
        target.conversationListContainer = null;
    }
}
