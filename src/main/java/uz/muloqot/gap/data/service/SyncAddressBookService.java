/*
 * Imports phone contacts from the device address book into the local ContactProvider table,
 * uploads them through Addressbook, then fetches app profiles and stores them as app users.
 * onHandleIntent reads the reason extra and skips device contacts whose contact_id is already
 * stored. It groups phone rows by lookup key, inserts the new contacts locally and calls
 * addressbook.save. A successful upload, or an empty device query, leads to syncMuloqotProfiles,
 * which upserts each profile by muloqot_id and broadcasts NOTIFICATION with RESULT_OK; running out
 * of attempts in either stage broadcasts RESULT_CANCELED. mReason is shared by all steps and
 * decides whether newly inserted profiles also send a NEW_CONTACT broadcast.
 */
package uz.muloqot.gap.data.service;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.model.Contact;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.data.model.Profile;
import uz.muloqot.gap.data.service.support.ApiCallback;
import uz.muloqot.gap.util.GapLog;

public class SyncAddressBookService extends IntentService {
    /**
     * Action of the broadcast sent when a run ends; its extras are result (RESULT_OK or
     * RESULT_CANCELED) and reason.
     */
    public static final String NOTIFICATION = "uz.gap.muloqot.service.import_service_receiver";
    /**
     * Action broadcast once for each newly inserted profile during a regular_sync run, carrying
     * that profile's muloqot_id extra.
     */
    public static final String NEW_CONTACT = "uz.gap.muloqot.service.new_contact";

    /**
     * Values of the reason extra: first_import is also the fallback when no reason is given, and
     * only regular_sync triggers NEW_CONTACT broadcasts.
     */
    public static final String FIRST_IMPORT_REASON = "first_import";
    public static final String REGULAR_SYNC_REASON = "regular_sync";

    @Inject
    Addressbook addressbook;

    @Inject
    Settings settings;

    private final String TAG = "gap.ImportContactsService";

    /**
     * Kept in a field because the callbacks and broadcast helpers read it instead of receiving it
     * as an argument.
     */
    private String mReason;

    /**
     * Column name used to read a contact's display name from the data query; it is fixed per
     * instance by the platform version.
     */
    private final String DISPLAY_NAME;


    public SyncAddressBookService() {
        super("ImportContactsService");

        // From Honeycomb on, DISPLAY_NAME_PRIMARY is read; older devices use the phone kind's
        // DISPLAY_NAME column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME_PRIMARY;
        } else {
            DISPLAY_NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Gap gapApp = (Gap) getApplication();
        // Fills addressbook and settings; this must follow super.onCreate and come before
        // onHandleIntent, which relies on both.
        gapApp.inject(this);
        GapLog.d(TAG, "Import addressbook service created");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final int MAX_RETRY_COUNT = 5;

        // With a null intent, the reason from an earlier intent handled by this instance is kept;
        // a missing extra gives null and falls to the default below.
        if(intent != null) {
            this.mReason = intent.getStringExtra("reason");
        }

        if(this.mReason == null) {
            this.mReason = FIRST_IMPORT_REASON;
        }

        GapLog.d(TAG, "STart with reason " + mReason);

        Cursor cursor = null;

        // Loading profiles that already connected in db:
        Map<String, String> contactsInDbTemp = new HashMap<String, String>();
        // Collects the contact_id of every locally stored row that has one; the map serves as a
        // set so that already imported device contacts are skipped.
        try {
            cursor = this.getContentResolver().query(ContactProvider.CONTENT_URI,
                    new String[]{"contact_id",
                    },
                    "contact_id IS NOT NULL",
                    null,
                    null);
            if (cursor.getCount() > 0) {
                int contactIdIdx = cursor.getColumnIndex("contact_id");
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(contactIdIdx);
                    contactsInDbTemp.put(contactId, contactId);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        String[] projection = new String[] {
                ContactsContract.RawContacts.CONTACT_ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.MIMETYPE,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Phone.NUMBER

        };

        // Limits rows to the phone MIME type, bound through selectionArgs; a contact with several
        // numbers yields one row per number.
        String selection = ContactsContract.CommonDataKinds.Phone.MIMETYPE +
                "=?" +
                " ";

        String[] selectionArgs = new String[] {
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };

        cursor = null;
        try {
            // Making a query to getting contacts from android phone
            cursor = this.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );

            if (cursor != null && cursor.getCount() > 0) {

                // lookupKey --> Contact:
                Map<String, Contact> simpleContacts = new HashMap<String, Contact>(500);

                // contact id
                int contactIdx = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
                // lookupKey
                int lookupKeyIdx = cursor.getColumnIndex(ContactsContract.Data.LOOKUP_KEY);

                // get display name
                int displayNameIdx = cursor.getColumnIndex(DISPLAY_NAME);
                int mimeTypeIdx = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
                // Email address and phone number are both stored in DATA1, so both indexes point
                // to the same column.
                int emailIdx = cursor.getColumnIndex(ContactsContract.Data.DATA1);
                int phoneIdx = cursor.getColumnIndex(ContactsContract.Data.DATA1);

                // going to parse
                while (cursor.moveToNext()) {
                    String contactId = cursor.getString(contactIdx);

                    // Rows of contacts whose ID was loaded above are dropped, so a rerun inserts
                    // and uploads only contacts not yet stored.
                    if(!contactsInDbTemp.containsKey(contactId)){

                        String lookupKey = cursor.getString(lookupKeyIdx);

                        // Rows are grouped by lookup key: the first row for a key creates the
                        // Contact with its ID and name, and later rows only add values. For
                        // example, two rows for one person with numbers A and B give one Contact
                        // holding both A and B.
                        Contact simpleContact = simpleContacts.get(lookupKey);
                        if (simpleContact == null) {
                            simpleContact = new Contact();
                            simpleContact.contactId = cursor.getString(contactIdx);
                            simpleContact.name = cursor.getString(displayNameIdx);
                            simpleContact.tag = "addressbook";
                            simpleContacts.put(lookupKey, simpleContact);
                        }
                        String mimeType = cursor.getString(mimeTypeIdx);

                        String dataValue = null;

                        if(mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            dataValue = cursor.getString(emailIdx);
                            simpleContact.emails.add(dataValue);
                        } else if(mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            dataValue = cursor.getString(phoneIdx);
                            simpleContact.phones.add(dataValue);
                        }

                    }
                }

                // Local rows are inserted before the upload starts, so they remain even if every
                // upload attempt fails.
                saveContactsToDatabase(simpleContacts);

                // The retry callback keeps its own try count. A fifth failure sends a
                // RESULT_CANCELED broadcast and skips the profile sync.
                addressbook.save(simpleContacts.values(), new ApiCallback() {
                    // Starts at 1 for the call above; fail and error share this counter, so at
                    // most five attempts are made in all.
                    int tries = 1;
                    @Override
                    protected void success(Object object) {
                        // Profile lookup follows only a successful upload; if every attempt fails,
                        // it never runs and no RESULT_OK broadcast is sent.
                        syncMuloqotProfiles();
                    }


                    @Override
                    protected void fail() {
                        if (tries < MAX_RETRY_COUNT) {
                            tries++;
                            // Resubmits the same contacts with this same callback object, so the
                            // tries count carries across attempts.
                            addressbook.save(simpleContacts.values(), this);
                        } else {
                            sendFailResult();
                        }
                    }

                    @Override
                    protected void error() {
                        if (tries < MAX_RETRY_COUNT) {
                            tries++;
                            addressbook.save(simpleContacts.values(), this);
                        } else {
                            sendFailResult();
                        }
                    }
                });

            } else {
                // With no device phone rows there is nothing to upload, so profile sync runs
                // straight away.
                syncMuloqotProfiles();
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Inserts one local row for each grouped contact that has a phone, storing its first number
     * and is_muloqot_user 0 to mark it as not yet an app user.
     */
    private void saveContactsToDatabase(Map<String, Contact> simpleContacts) {
        Set entries = simpleContacts.entrySet();
        Iterator entriesIterator = entries.iterator();

        while (entriesIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entriesIterator.next();
            Contact contact = (Contact) entry.getValue();
            // Contacts without phones get no local row, but they are still in the map passed to
            // the upload.
            if (contact.phones.size() > 0) {
                ContentValues cValues = new ContentValues();

                cValues.put("contact_id", contact.contactId);
                cValues.put("name", contact.name);
                // Only the first number from the phones collection is stored locally; the other
                // numbers go only to the upload.
                cValues.put("phone", contact.phones.iterator().next());

                // Runs one extra content query per contact; a null result stores a null avatar.
                Uri photoUri = getPhotoUriFromID(contact.contactId);

                cValues.put("avatar", photoUri != null ? photoUri.toString() : null);
                cValues.put("is_muloqot_user", 0);
                getContentResolver().insert(ContactProvider.CONTENT_URI, cValues);
            }
        }
    }

    /**
     * Returns the contact URI with the photo directory appended when the data table has a photo
     * row for that contact ID, otherwise null. Any exception, such as a non-numeric ID failing
     * Long.parseLong, is printed and yields null.
     */
    private Uri getPhotoUriFromID(String id){
        try{
            Cursor cur = this.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data.CONTACT_ID
                            + "=?" + " AND "
                            + ContactsContract.Data.MIMETYPE
                            + "=?", new String[]{
                    id,
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE},
                    null);
            if (cur == null){
                return null;
            }
            // nothing returned:
            boolean hasPhoto = cur.moveToFirst();
            // Only the presence of a photo row matters, so the cursor is closed before the URI is
            // built from the ID alone.
            cur.close();
            if (!hasPhoto) {
                return null;
            }

            //get photo data
            return Uri.withAppendedPath(
                    ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI,
                            Long.parseLong(id)
                    ),
                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY
            );

        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches app profiles through Addressbook and upserts each one into the local table keyed by
     * muloqot_id, then broadcasts RESULT_OK; after five failed attempts it broadcasts
     * RESULT_CANCELED instead.
     */
    protected void syncMuloqotProfiles() {
        final int MAX_RETRY_COUNT = 5;
        addressbook.findProfiles(100, new ApiCallback<Set<Profile>>() {
            // Attempt counter shared by fail and error, starting at 1 for the first findProfiles
            // call.
            int tries = 1;

            @Override
            protected void success(Set<Profile> profiles) {
                for(Profile profile : profiles) {

                    // The device lookup returns [contact ID, display name]: both are Undefined
                    // when the profile has no phone list, and both are null when no number
                    // matches.
                    String[] contact = getContactByPhone(profile.phones);

                    String name;
                    // The profile's own text is preferred; the device display name is used only
                    // when toString returns null.
                    if (profile.toString() == null) {
                        name = contact[1];
                    } else {
                        name = profile.toString();
                    }

                    ContentValues cValues = new ContentValues();

                    // The profile id is joined to the configured XMPP server with @; for example,
                    // id 42 and server chat give 42@chat.
                    cValues.put("muloqot_id", profile.id + "@" + settings.getXMPPServer());
                    cValues.put("name", name);
                    cValues.put("is_muloqot_user", 1);
                    cValues.put("contact_id", contact[0]);

                    // The avatar key is added only when the profile has avatar data; otherwise it
                    // is absent from the values.
                    if (profile.avatarData != null) {
                        cValues.put("avatar", profile.avatarData.url);
                    }

                    // The same id string is passed again as the key that the upsert matches on.
                    addNonAddressbookContactIfNotExists(cValues, profile.id + "@" + settings.getXMPPServer());

                }

                GapLog.d(TAG, "Sync service done");

                // Runs after every profile has been processed, so the RESULT_OK broadcast follows
                // the last local write.
                sendResult();
            }



            @Override
            protected void fail() {
                if (tries < MAX_RETRY_COUNT) {
                    tries++;
                    // Retries call findAllProfiles with this callback rather than repeating
                    // findProfiles, so later attempts go through that method.
                    addressbook.findAllProfiles(this);
                } else {
                    sendFailResult();
                }
            }

            @Override
            protected void error() {
                if (tries < MAX_RETRY_COUNT) {
                    tries++;
                    addressbook.findAllProfiles(this);
                } else {
                    sendFailResult();
                }
            }
        });
    }

    /**
     * Updates every local row with this muloqot_id if one exists, otherwise inserts a new row.
     * Only an insert made during regular_sync broadcasts NEW_CONTACT; during first_import, new
     * rows are inserted without a broadcast.
     */
    private void addNonAddressbookContactIfNotExists(ContentValues cValues, String muloqotId) {
        Cursor cursor = this.getContentResolver().query(ContactProvider.CONTENT_URI,
                null,
                "muloqot_id=?",
                new String[] {
                        muloqotId
                },
                null);

        if (cursor.getCount() > 0) {
            getContentResolver().update(
                    ContactProvider.CONTENT_URI,
                    cValues,
                    "muloqot_id=?",
                    new String[]{muloqotId});
        } else {
            getContentResolver().insert(ContactProvider.CONTENT_URI, cValues);

            GapLog.d(TAG, "Reason is " + mReason);

            // onHandleIntent has already given mReason a default before this path runs, so equals
            // is called on a non-null value.
            if(this.mReason.equals(REGULAR_SYNC_REASON)) {
                // here add broadcast to add contact to xmpp service
                GapLog.d(TAG, "Should notify about new contact " + muloqotId);
                Intent intentRoster =new Intent(NEW_CONTACT);
                intentRoster.putExtra("muloqot_id", muloqotId);
                sendBroadcast(intentRoster);
            }

        }
        cursor.close();
    }

    private Object[] getDuplicateContactStatusAndDeleteIt(String muloqotId) {
        int status = 0;
        long lastUpdated = 0;
        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(ContactProvider.CONTENT_URI,
                    new String[]{
                            "status_mode",
                            "last_updated"
                    },
                    "muloqot_id=? AND contact_id IS NULL",
                    new String[] {
                            muloqotId
                    },
                    null);
            int statusIdx = cursor.getColumnIndex("status_mode");
            int lastUpdatedIdx = cursor.getColumnIndex("last_updated");
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    status = cursor.getInt(statusIdx);
                    lastUpdated = cursor.getLong(lastUpdatedIdx);
                }
            }
            cursor.close();
            this.getContentResolver().delete(ContactProvider.CONTENT_URI,
                    "muloqot_id=? AND contact_id=?",
                    new String[] {
                            muloqotId,
                            null
                    });
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return new Object[] {status, lastUpdated};
    }

    /**
     * Looks up each of a profile's numbers in the device address book and returns [contact ID,
     * display name]. A later matching number replaces an earlier match, so if numbers A and B are
     * both found, B's contact is returned; an empty list or no match gives [null, null].
     */
    private String[] getContactByPhone(List<String> phone) {
        String[] contact;
        if (phone == null) {
            contact = new String[]{"Undefined", "Undefined"};
        } else {
            contact = new String[]{null, null};

            for (String number : phone) {
                // The number is URI-encoded so that characters such as + or spaces stay inside one
                // path segment.
                Uri phoneUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                ContentResolver cr = getContentResolver();
                Cursor cursor = cr.query(phoneUri,
                        new String[]{
                                ContactsContract.PhoneLookup._ID,
                                ContactsContract.PhoneLookup.DISPLAY_NAME
                        },
                        null,
                        null,
                        null);

                // if we got a hit, return the name
                try {
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToNext();
                        // A hit whose display name is null leaves the previous result unchanged.
                        if (cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)) != null) {
                            contact = new String[]{
                                    cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID)),
                                    cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)),
                            };
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        }
        return contact;
    }

    /**
     * Called only when profile sync succeeds; receivers filter on NOTIFICATION and read the result
     * and reason extras.
     */
    private void sendResult() {
        GapLog.d(TAG, "Import addressbook service finished for: " + mReason);
        // The first-import flag is set on every successful finish.
        settings.setFirstImport(true);
        Intent intentRoster =new Intent(NOTIFICATION);
        intentRoster.putExtra("result", Activity.RESULT_OK);
        intentRoster.putExtra("reason", mReason);
        sendBroadcast(intentRoster);
    }

    /**
     * Sent when either the upload or the profile sync runs out of attempts; the first-import flag
     * is left untouched.
     */
    private void sendFailResult() {
        Intent intentRoster =new Intent(NOTIFICATION);
        intentRoster.putExtra("result", Activity.RESULT_CANCELED);
        intentRoster.putExtra("reason", mReason);
        sendBroadcast(intentRoster);
    }
}
