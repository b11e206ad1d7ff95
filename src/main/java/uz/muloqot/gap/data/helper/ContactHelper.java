/*
 * Reads and writes chat contacts through a ContentResolver on ContactProvider, keying each row by
 * a JID of the form id@server built from the injected Settings. saveContact looks the contact up
 * with getContact and then either updates or inserts it. getContact normalises its argument
 * through getJid before querying. settings is injected into the field after construction, so it is
 * null until an injector runs. saveContact returns early in that case, while getJid and getContact
 * need it set.
 */
package uz.muloqot.gap.data.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import javax.inject.Inject;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.model.ChatContact;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.data.model.OtherProfile;
import uz.muloqot.gap.util.GapLog;
import uz.muloqot.gap.util.XMPPUtils;

public class ContactHelper {
    private final ContentResolver mContentResolver;

    @Inject Settings settings;

    public ContactHelper(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    public void saveContact(OtherProfile profile) {
        // Any missing piece makes the save a silent no-op instead of writing a malformed JID.
        if (profile == null || profile.getId() == null || settings == null || settings.getXMPPServer() == null) {
            return;
        }

        String jid = profile.getId() + "@" + settings.getXMPPServer();

        ContentValues contentValues = new ContentValues();
        contentValues.put("name", profile.toString());
        if (profile.general.avatarData != null)
            contentValues.put("avatar", profile.general.avatarData.url);

        // Passing the full JID works because getJid returns unchanged any string that already
        // contains "@" plus the server.
        ChatContact existingContact = getContact(jid);
        if (existingContact != null) {
            // An update refreshes only name and avatar; muloqot_id and is_muloqot_user are set
            // only when the row is first inserted.
            mContentResolver.update(ContactProvider.CONTENT_URI, contentValues, "muloqot_id=?", new String[] { jid });
        } else {
            contentValues.put("muloqot_id", jid);
            contentValues.put("is_muloqot_user", 1);
            mContentResolver.insert(ContactProvider.CONTENT_URI, contentValues);
        }
    }

    public ChatContact getContact(String muloqotId) {
        ChatContact contact = null;
        // Returns null for a non-positive numeric id, so no query runs.
        String jid = getJid(muloqotId);

        if (jid == null) {
            return contact;
        }

        Cursor cursor = null;
        try {
            cursor = mContentResolver.query(ContactProvider.CONTENT_URI, new String[]{"muloqot_id", "name", "avatar", "last_updated", "status_mode", "phone"}, "muloqot_id=?", new String[]{jid}, null);
            // An empty result is logged and leaves contact as null.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                int idColumn = cursor.getColumnIndex("muloqot_id");
                int nameColumn = cursor.getColumnIndex("name");
                int photoUriColumn = cursor.getColumnIndex("avatar");
                int lastUpdatedColumn = cursor.getColumnIndex("last_updated");
                int statusModeColumn = cursor.getColumnIndex("status_mode");

                contact = new ChatContact();
                contact.name = cursor.getString(nameColumn);
                contact.muloqotId = cursor.getString(idColumn);
                contact.avatar = cursor.getString(photoUriColumn);
                contact.status = cursor.getString(statusModeColumn);
                contact.lastUpdated = cursor.getLong(lastUpdatedColumn);
            } else {
                GapLog.d("*****", "no contact found for jid " + jid);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contact;
    }

    public String getJid(String muloqotId) {
        if (!muloqotId.contains("@" + settings.getXMPPServer())) {
            if (Integer.parseInt(muloqotId) > 0) {
                muloqotId = muloqotId + "@" + settings.getXMPPServer();
            } else {
                muloqotId = null;
            }
        }
        return muloqotId;
    }

    public String getJid(int muloqotId) {
        String jid;
        // Same rule as the string overload: only positive ids get a JID, and anything else yields
        // null.
        if (muloqotId > 0) {
            jid = muloqotId + "@" + settings.getXMPPServer();
        } else {
            jid = null;
        }

        return jid;
    }

    public long extractId(String jid) {
        return XMPPUtils.getMuloqotIdFromJID(jid);
    }
}
