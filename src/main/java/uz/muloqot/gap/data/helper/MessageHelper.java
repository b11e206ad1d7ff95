/*
 * Stores and queries chat messages through a ContentResolver on MessageProvider. The read column
 * holds a numeric delivery status, and from_me separates sent rows from received ones. saveMessage
 * inserts incoming messages with status 0. changeMessageDeliveryStatus sets the status of an
 * outgoing message by packet id. getOutgoingUndeliveredMessages returns outgoing rows whose status
 * is 0, 1, 4 or 5, optionally for one recipient.
 */
package uz.muloqot.gap.data.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.model.MessageProvider;
import uz.muloqot.gap.data.model.PrivateMessage;
import uz.muloqot.gap.util.XMPPUtils;

public class MessageHelper {
    private final ContentResolver mContentResolver;

    public MessageHelper(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    public void changeMessageDeliveryStatus(String packetId, int new_status) {
        ContentValues values = new ContentValues();
        values.put("read", new_status);

        // Matches only outgoing rows with this packet id, and leaves any row already at status 2
        // unchanged.
        mContentResolver.update(MessageProvider.CONTENT_URI, values, "pid = ? AND from_me = 1 AND read != 2", new String[]{
                packetId
        });
    }

    public void saveMessage(PrivateMessage privateMessage) {
        ContentValues values = new ContentValues();
        // Status 0 with from_me 0 records the message as received and not yet read.
        values.put("read", 0);
        values.put("from_me", 0);
        values.put("date", privateMessage.time);
        values.put("message", privateMessage.message);
        values.put("jid", privateMessage.from + "@" + Settings.xmppServer);
        values.put("pid", privateMessage.packetId);

        mContentResolver.insert(MessageProvider.CONTENT_URI, values);
    }

    public ArrayList<PrivateMessage> getOutgoingUndeliveredMessages() {
        // Passing 0 selects undelivered messages for all contacts.
        return getOutgoingUndeliveredMessages(0);
    }

    /**
     * A recipient id of 0 or less drops the JID filter, so undelivered messages for every contact
     * are returned.
     */
    public ArrayList<PrivateMessage> getOutgoingUndeliveredMessages(int recipientId) {
        Cursor cursor = null;
        ArrayList<PrivateMessage> messages = new ArrayList<PrivateMessage>();

        // Argument order follows the placeholders: four status values for read IN, then 1 for
        // from_me.
        String[] selectionArgs = new String[]{
                "1", "0", "4", "5",
                "1"
        };
        String filter = "read IN(?,?,?,?) AND from_me=?";

        if (recipientId > 0) {
            // The JID is appended last so that it binds to the " AND jid=?" clause added below.
            selectionArgs = new String[]{
                    "1", "0", "4", "5",
                    "1", recipientId + "@" + Settings.xmppServer
            };
            filter = filter + " AND jid=?";
        }

        try {
            // A failing query, or a null cursor hitting getColumnIndex, ends in the catch below
            // with an empty or partial list.
            cursor = mContentResolver.query(MessageProvider.CONTENT_URI, new String[]{"jid", "message", "pid", "date"}, filter, selectionArgs, null);

            int pidColumn = cursor.getColumnIndex("pid");
            int jidColumn = cursor.getColumnIndex("jid");
            int messageColumn = cursor.getColumnIndex("message");
            int dateColumn = cursor.getColumnIndex("date");

            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                while (!cursor.isAfterLast()) {
                    PrivateMessage message = new PrivateMessage();
                    // Converts the stored JID back into the numeric recipient id.
                    message.to = XMPPUtils.getMuloqotIdFromJID(cursor.getString(jidColumn));
                    message.message = cursor.getString(messageColumn);
                    message.packetId = cursor.getString(pidColumn);
                    message.time = cursor.getLong(dateColumn);
                    messages.add(message);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            // On any failure, return what was collected so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }
}
