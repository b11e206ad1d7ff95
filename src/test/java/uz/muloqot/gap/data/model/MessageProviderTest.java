/*
 * Each test works on the content resolver of the Robolectric application taken in setUp. Rows go
 * in through the insert helper, and status codes are read back by pid with read(). The cases cover
 * the group_by_jid view, updates by row URI and deletes by selection, MessageHelper's delivery
 * status rules, and the label ChatRowItem shows for each status code.
 */
package uz.muloqot.gap.data.model;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.host.GapTestRunner;
import uz.muloqot.gap.R;
import uz.muloqot.gap.data.helper.MessageHelper;
import uz.muloqot.gap.ui.layout.ChatRowItem;

/** The rules of MessageProvider's group_by_jid and of the message status codes. */
@RunWith(GapTestRunner.class)
public class MessageProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Sets every column the tests rely on and returns the URI of the new row.
     */
    private Uri insert(String jid, String message, long date, int fromMe, int read, String pid) {
        ContentValues values = new ContentValues();
        values.put("jid", jid);
        values.put("message", message);
        values.put("date", date);
        values.put("from_me", fromMe);
        values.put("read", read);
        values.put("pid", pid);
        return resolver.insert(MessageProvider.CONTENT_URI, values);
    }

    /**
     * The pid must exist: with no match moveToFirst finds no row and getInt throws. Each test
     * gives each of its rows its own pid.
     */
    private int read(String pid) {
        Cursor c = resolver.query(MessageProvider.CONTENT_URI, new String[]{"read"}, "pid=?", new String[]{pid}, null);
        c.moveToFirst();
        int read = c.getInt(0);
        c.close();
        return read;
    }

    @Test
    public void groupByJidGivesEachConversationsNewestMessageNewestFirst() {
        // Per jid the newest date wins: 1@s keeps one-new (3000) over 2000 and 1000, 2@s keeps
        // two-new (4000) over 500, and 3@s has one row. Sorted by date desc this gives 4000, 3000,
        // 2500.
        insert("1@s", "one-old", 1000, 1, 2, "a");
        insert("1@s", "one-new", 3000, 0, 0, "b");
        insert("1@s", "one-mid", 2000, 1, 1, "c");
        insert("2@s", "two-new", 4000, 1, 1, "d");
        insert("2@s", "two-old", 500, 0, 1, "e");
        insert("3@s", "three", 2500, 0, 1, "f");

        // group_by_jid is appended to the base URI as an extra path segment.
        Cursor c = resolver.query(Uri.parse(MessageProvider.CONTENT_URI + "/group_by_jid"),
                new String[]{"_id", "date", "from_me", "jid", "message", "read"}, null, null, "date desc");
        String got = "";
        while (c.moveToNext()) {
            got += c.getString(3) + "=" + c.getString(4) + " ";
        }
        c.close();
        assertEquals("2@s=two-new 1@s=one-new 3@s=three ", got);
    }

    @Test
    public void rowsAreAddressedByIdAndDeletedBySelection() {
        Uri row = insert("1@s", "hi", 1, 0, 0, "a");
        insert("2@s", "hey", 2, 0, 0, "b");
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // An update through a row URI touches only that row, so pid b stays at 0.
        assertEquals(1, resolver.update(row, values, null, null));
        assertEquals(1, read("a"));
        assertEquals(0, read("b"));

        // The selection removes only the 1@s row, which leaves one row.
        assertEquals(1, resolver.delete(MessageProvider.CONTENT_URI, "jid=?", new String[]{"1@s"}));
        Cursor c = resolver.query(MessageProvider.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void deliveryStatusChangesOnlyOutgoingRowsAndNeverLeavesAcked() {
        // Starting codes: out at 4, acked at 2, and the incoming row "in" at 0 with from_me 0.
        insert("1@s", "out", 1, 1, 4, "out");
        insert("1@s", "acked", 2, 1, 2, "acked");
        insert("1@s", "in", 3, 0, 0, "in");
        MessageHelper helper = new MessageHelper(resolver);

        // An outgoing row below 2 takes new codes, even lower ones: 4 to 1, then 1 to 2.
        helper.changeMessageDeliveryStatus("out", 1);
        assertEquals(1, read("out"));
        helper.changeMessageDeliveryStatus("out", 2);
        assertEquals(2, read("out"));
        // Once a row is at 2 it changes no more: 5 on out and 1 on acked both leave 2. The
        // incoming row ignores 2 and stays at 0.
        helper.changeMessageDeliveryStatus("out", 5);
        helper.changeMessageDeliveryStatus("acked", 1);
        helper.changeMessageDeliveryStatus("in", 2);
        assertEquals(2, read("out"));
        assertEquals(2, read("acked"));
        assertEquals(0, read("in"));
    }

    @Test
    public void statusCodesShowTheirLabels() {
        ChatRowItem row = new ChatRowItem(RuntimeEnvironment.getApplication(), R.layout.chat_row);
        TextView status = (TextView) row.findViewById(R.id.message_status);
        // Array index equals status code: 0 not sent, 1 sent, 2 acked, 3 failed, 4 sending, 5 not
        // archived.
        int[] labels = {R.string.message_status_not_sent, R.string.message_status_sent, R.string.message_status_acked,
                R.string.message_status_failed, R.string.message_status_sending, R.string.message_status_not_archived};
        for (int code = 0; code < labels.length; code++) {
            row.setMessageStatus(code);
            assertEquals(row.getContext().getString(labels[code]), status.getText().toString());
        }
        // Incoming rows get -1: no label
        row.setMessageStatus(-1);
        assertEquals("", status.getText().toString());
    }
}
