/*
 * Imports the device's phone-number rows into the app through the loader callbacks. onCreateLoader
 * asks for every phone data row, sorted by lookup key. onLoadFinished groups those rows into one
 * Contact per lookup key and hands the whole set to Addressbook.save, retrying on error. It then
 * inserts or updates each contact that has a phone into ContactProvider, together with a photo
 * URI, and finally records the import in Settings.
 */
package uz.muloqot.gap;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.model.Contact;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.data.service.Addressbook;
import uz.muloqot.gap.data.service.support.ApiCallback;
import uz.muloqot.gap.util.GapLog;

@Singleton
public class ContactsImporter implements LoaderManager.LoaderCallbacks<Cursor> {

    private final String TAG = "gap.ContactsImporter";
    private final Context context;
    private final Addressbook addressbook;
    private final static String DISPLAY_NAME;
    private Settings settings;

    static {
        DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
    }

    @Inject
    public ContactsImporter(Context context, Addressbook addressbook, Settings settings) {
        this.context = context;
        this.addressbook = addressbook;
        this.settings = settings;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // For phone rows DATA1 holds the number, which onLoadFinished reads back through the
        // Phone.DATA column index.
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                DISPLAY_NAME,
                ContactsContract.Data.MIMETYPE,
                ContactsContract.Data.DATA1,
                ContactsContract.Data.DATA1,
        };

        // Only rows of the phone MIME type are selected, and they are ordered by LOOKUP_KEY so
        // that all rows of one contact come back together.
        String selectWhere = ContactsContract.Data.MIMETYPE + "=? ";
        String selectWhereParams[] = {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};

        return new CursorLoader(context, ContactsContract.Data.CONTENT_URI,
                projection, selectWhere, selectWhereParams, ContactsContract.Data.LOOKUP_KEY);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cur) {
        // The map is keyed by lookup key, so one person's several rows collapse into one Contact;
        // 150 is only the starting capacity.
        final Map<String, Contact> contacts = new HashMap<String, Contact>(150);

        final int idIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        final int lookupIndex = cur.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);
        final int nameIndex = cur.getColumnIndex(DISPLAY_NAME);
        final int mimeTypeIndex = cur.getColumnIndex(ContactsContract.Data.MIMETYPE);
        final int emailIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
        final int phoneNumberIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);

        while(cur.moveToNext()) {
            String lookupKey = cur.getString(lookupIndex);
            // The first row seen for a lookup key creates the Contact and takes its id and name;
            // later rows only add numbers. For example, a person with a mobile and a work number
            // gives two rows and one Contact with two phones.
            Contact contact = contacts.get(lookupKey);
            if(contact == null) {
                contact = new Contact();
                contact.contactId = cur.getString(idIndex);
                contact.name = cur.getString(nameIndex);
                contact.tag = "addressbook";
                contacts.put(lookupKey, contact);
            }

            String mimeType = cur.getString(mimeTypeIndex);
            if(mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                contact.emails.add(cur.getString(emailIndex));
            }
            else if(mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                contact.phones.add(cur.getString(phoneNumberIndex));
            }
        }

        // The same collection is resent from error() while tries is below 5. tries starts at 1 and
        // the callback passes itself, so the count persists across attempts, giving at most 5 save
        // calls in all; success and fail do nothing.
        addressbook.save(contacts.values(), new ApiCallback() {
            int tries = 1;

            @Override
            protected void success(Object data) {

            }

            @Override
            protected void fail() {

            }

            @Override
            protected void error() {
                if(tries < 5) {
                    tries++;
                    addressbook.save(contacts.values(), this);
                }
            }
        });

        for (Map.Entry<String, Contact> entry : contacts.entrySet()){
            Contact contact = entry.getValue();
            String contactId = contact.contactId;

            // Contacts without a phone are skipped. The stored phone is whichever number the
            // phones collection yields first.
            if (contact.phones.size() > 0) {

                ContentValues contactValues = new ContentValues();
                contactValues.put("contact_id", contact.contactId);
                contactValues.put("name", contact.name);
                contactValues.put("phone", contact.phones.iterator().next());
                Uri photoUri = getPhotoUriFromID(contact.contactId);
                String photoLocation = photoUri != null ? photoUri.toString() : null;
                GapLog.d(TAG, "found photo: " + photoLocation);
                contactValues.put("avatar", photoLocation);


                // This looks for an existing local row with the same contact_id, which decides
                // between update and insert.
                Cursor contactCursor = context.getContentResolver().query(
                        ContactProvider.CONTENT_URI, new String[]{"_id"},
                        "contact_id=?", new String[]{contactId}, null);
                boolean exists = contactCursor.getCount() > 0;
                contactCursor.close();
                if (exists) {
                    // contact_id is the match key in the where clause, so it is left out of the
                    // update values. An update leaves is_muloqot_user as it was, while a new row
                    // starts at 0.
                    contactValues.remove("contact_id");
                    context.getContentResolver().update(ContactProvider.CONTENT_URI, contactValues,
                            "contact_id=?", new String[]{contactId});
                } else {
                    contactValues.put("is_muloqot_user", 0);

                    context.getContentResolver().insert(ContactProvider.CONTENT_URI, contactValues);
                }

                GapLog.d(TAG, "Import contact to database: " + contact.name);
            }
        }

        // This runs right after the local writes, whatever result the save callbacks later report.
        settings.setLastContactImport();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Returns contacts/<id>/photo under the Contacts URI only when the contact has a Photo data
     * row. It returns null when the query gives no cursor, finds no such row, or throws.
     */
    private Uri getPhotoUriFromID(String id) {
        try {
            Cursor cur = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data.CONTACT_ID
                            + "=? AND "
                            + ContactsContract.Data.MIMETYPE
                            + "='"
                            + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                            + "'", new String[]{id}, null);
            if (cur == null) {
                return null;
            }
            boolean hasPhoto = cur.moveToFirst();
            cur.close();
            if (!hasPhoto) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Uri contactPhotoUri = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI,
                Long.parseLong(id));
        return Uri.withAppendedPath(contactPhotoUri,
                ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
    }
}
