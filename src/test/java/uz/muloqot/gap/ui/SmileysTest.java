/*
 * Drives the chat window for conversation "7": it opens the smiley popup, taps two smileys into
 * the message field and sends them, then inserts an incoming ":)" message through MessageProvider.
 * smileys() reads each message back through the list adapter after Host has pumped until the row
 * count matches. That puts the sent message at row 0 and the received one at row 1. Sent smileys
 * must be 32 dp wide and received ones 20 dp.
 */
package uz.muloqot.gap.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.R;
import uz.muloqot.gap.data.model.MessageProvider;
import uz.muloqot.gap.util.Utils;

/** Smileys picked in the chat window's popup are sent, and show as images as received ones do. */
@RunWith(GapTestRunner.class)
public class SmileysTest {

    /** The rows' count once it is reached, then the image spans of the row at position. */
    private static ImageSpan[] smileys(final ListView messages, final int count, int position) {
        // Polls through Host.idleUntil, which pumps the looper and started services between checks
        // for up to 20 seconds, so the adapter has all its rows before one is built.
        Host.idleUntil(count + " rows", new Callable<Boolean>() {
            public Boolean call() {
                return messages.getAdapter().getCount() == count;
            }
        });
        // Builds a fresh row view with no convertView; its chat_message text must be a Spanned for
        // the cast to hold.
        TextView row = (TextView) messages.getAdapter().getView(position, null, messages).findViewById(R.id.chat_message);
        Spanned text = (Spanned) row.getText();
        return text.getSpans(0, text.length(), ImageSpan.class);
    }

    @Test
    public void pickedSmileysAreSentAndShownAsImagesLikeReceivedOnes() {
        Application app = Host.app();
        ConversationWindowActivity window = Host.start(ConversationWindowActivity.class,
                new Intent(app, ConversationWindowActivity.class).putExtra("muloqotId", "7"));
        window.onWindowFocusChanged(true);
        Host.pump();

        window.findViewById(R.id.emoSelectButton).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The popup must be 45% of the root view's height, truncated to int: an 800 px root gives
        // (int) 360.0 = 360.
        assertEquals((int) (window.findViewById(R.id.conversation_window).getRootView().getHeight() * 0.45F), popup.getHeight());
        GridView grid = (GridView) popup.getContentView();
        // Each click must add one ImageSpan to the message field, which gives the two spans
        // checked next.
        grid.getAdapter().getView(0, null, grid).performClick();
        grid.getAdapter().getView(3, null, grid).performClick();
        Spanned typed = ((EditText) window.findViewById(R.id.chatMessageField)).getText();
        assertEquals(2, typed.getSpans(0, typed.length(), ImageSpan.class).length);
        window.findViewById(R.id.chatSendButton).performClick();
        Host.pump();

        ListView messages = (ListView) window.findViewById(R.id.conversationMessages);
        ImageSpan[] sent = smileys(messages, 1, 0);
        assertEquals(2, sent.length);
        for (ImageSpan smiley : sent) {
            assertEquals(Utils.convertDpToPixels(app, 32), smiley.getDrawable().getBounds().width());
        }

        // Stored as not from_me and unread, straight into the provider, so it arrives as a
        // received message from contact 7; its ":)" must become one 20 dp image.
        ContentValues values = new ContentValues();
        values.put("jid", "7@chat.messenger.example");
        values.put("message", "Salom :)");
        values.put("date", System.currentTimeMillis());
        values.put("from_me", 0);
        values.put("read", 0);
        app.getContentResolver().insert(MessageProvider.CONTENT_URI, values);
        ImageSpan[] received = smileys(messages, 2, 1);
        assertEquals(1, received.length);
        assertEquals(Utils.convertDpToPixels(app, 20), received[0].getDrawable().getBounds().width());
    }
}
