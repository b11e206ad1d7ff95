/*
 * Runs contact flows against Host's servers and a fake address book: SyncAddressBookService
 * matches address-book phones to registered users and writes ContactProvider rows, and
 * SyncOneProfileService refreshes one profile. Further tests cover add-by-phone, the sectioned
 * contact list, a chat title refreshed from the server, and regular sync announcing a newly
 * registered contact. Services report through broadcasts, which broadcasts and waitFor count from
 * the application shadow, and rows() renders provider rows as strings for exact comparison.
 */
package uz.muloqot.gap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.widget.ListAdapter;
import android.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AddressBookProvider;
import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.ContactsImporter;
import uz.muloqot.gap.R;
import uz.muloqot.gap.data.model.ChatContactHeader;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.data.service.GapService;
import uz.muloqot.gap.data.service.SyncAddressBookService;
import uz.muloqot.gap.data.service.SyncOneProfileService;

/** Address-book import, one profile refresh, add by phone, the contact list, regular sync. */
@RunWith(GapTestRunner.class)
public class ContactsTest {
    /**
     * Suffix that turns a user id into the JID stored in muloqot_id.
     */
    private static final String SERVER = "@chat.messenger.example";
    private Application app;

    @Before
    public void setUp() {
        Host.servers();
        app = Host.app();
        // Installs the fake address book that the import reads.
        AddressBookProvider.install();
    }

    /** Signs up two users, then me (last, so the app holds my session), with four contacts. */
    private long[] usersAndAddressBook(String block) {
        long ali = Host.signIn("+99897" + block + "01", "Ali", "Valiyev");
        long bobur = Host.signIn("+99897" + block + "02", "Bobur", "Karimov");
        Host.signIn("+99897" + block + "00", "Me", "Myself");
        // The numbers come in different formats: with block "66610", Ali is typed with spaces and
        // dashes, Bob in full international form, and Dilshod and Erkin without a country code;
        // neither of the last two has an account.
        AddressBookProvider.add("Ali", "97 " + block.substring(0, 3) + "-" + block.substring(3) + "-01");
        // The address book says "Bob", but the row is expected under the profile name "Bobur
        // Karimov".
        AddressBookProvider.add("Bob", "+99897" + block + "02");
        AddressBookProvider.add("Dilshod", "97" + block + "03");
        AddressBookProvider.add("Erkin", "97" + block + "04");
        return new long[]{ali, bobur};
    }

    private void runImport(String reason) {
        // Counting broadcasts first makes each call wait for its own completion broadcast, even
        // when a test imports twice.
        int before = broadcasts(SyncAddressBookService.NOTIFICATION).size();
        app.startService(new Intent(app, SyncAddressBookService.class).putExtra("reason", reason));
        waitFor(SyncAddressBookService.NOTIFICATION, before + 1);
    }

    private void waitFor(final String action, final int count) {
        Host.idleUntil(action, new Callable<Boolean>() {
            public Boolean call() {
                // Uses at least rather than exactly, so broadcasts that arrive faster still end
                // the wait.
                return broadcasts(action).size() >= count;
            }
        });
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<Intent>();
        // The shadow keeps every broadcast the app sent during the test, in order.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /** Rows of ContactProvider as "name|muloqot_id|phone|is_muloqot_user", in list order. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        Cursor c = app.getContentResolver().query(ContactProvider.CONTENT_URI,
                new String[]{"name", "muloqot_id", "phone", "is_muloqot_user"}, null, null, "is_muloqot_user desc,name asc");
        while (c.moveToNext()) {
            // getString returns null for an empty column, and concatenation prints it as "null".
            rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
        }
        c.close();
        return rows;
    }

    @Test
    public void importMarksUsersWithTheirProfileNames() {
        long[] ids = usersAndAddressBook("66610");
        runImport(null);

        Intent done = broadcasts(SyncAddressBookService.NOTIFICATION).get(0);
        assertEquals(Activity.RESULT_OK, done.getIntExtra("result", 0));
        // With no reason extra, the service reports "first_import" and sets the first-import flag.
        assertEquals("first_import", done.getStringExtra("reason"));
        assertTrue(Host.settings().getFirstImport());
        List<String> rows = rows();
        assertEquals(4, rows.size());
        // Users get their profile name, a JID and a null phone; non-users keep their name and the
        // phone as typed, with is_muloqot_user 0.
        assertEquals("Ali Valiyev|" + ids[0] + SERVER + "|null|1", rows.get(0));
        assertEquals("Bobur Karimov|" + ids[1] + SERVER + "|null|1", rows.get(1));
        assertEquals("Dilshod|null|976661003|0", rows.get(2));
        assertEquals("Erkin|null|976661004|0", rows.get(3));
    }

    @Test
    public void oneProfileRefresh() {
        long ali = Host.signIn("+998976662001", "Ali", "Valiyev");
        Host.signIn("+998976662000", "Me", "Myself");

        // Passing a JID refreshes the profile and writes one user row with the profile name.
        app.startService(new Intent(app, SyncOneProfileService.class).putExtra("muloqot_id", ali + SERVER));
        waitFor(SyncOneProfileService.NOTIFICATION, 1);
        assertEquals(Activity.RESULT_OK, broadcasts(SyncOneProfileService.NOTIFICATION).get(0).getIntExtra("result", 0));
        assertEquals("[Ali Valiyev|" + ali + SERVER + "|null|1]", rows().toString());

        // An unknown id and a missing extra each still send a completion broadcast, with
        // RESULT_CANCELED.
        app.startService(new Intent(app, SyncOneProfileService.class).putExtra("muloqot_id", "987654"));
        waitFor(SyncOneProfileService.NOTIFICATION, 2);
        app.startService(new Intent(app, SyncOneProfileService.class));
        waitFor(SyncOneProfileService.NOTIFICATION, 3);
        assertEquals(Activity.RESULT_CANCELED, broadcasts(SyncOneProfileService.NOTIFICATION).get(1).getIntExtra("result", 0));
        assertEquals(Activity.RESULT_CANCELED, broadcasts(SyncOneProfileService.NOTIFICATION).get(2).getIntExtra("result", 0));
    }

    @Test
    public void contactListSectionsSearchAndPick() {
        long[] ids = usersAndAddressBook("66630");
        runImport(null);

        ContactListActivity list = Host.start(ContactListActivity.class, null);
        // One header starts the users and another the non-users, each group sorted by name.
        assertEquals("[#, Ali Valiyev, Bobur Karimov, #, Dilshod, Erkin]", items(list.contactListView.getAdapter()));

        MenuBuilder menu = new MenuBuilder(list);
        list.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // The search is case-insensitive, so "BOB" matches only the profile name, and clearing it
        // brings all six rows back.
        search.setQuery("BOB", false);
        assertEquals("[Bobur Karimov]", items(list.contactListView.getAdapter()));
        search.setQuery("", false);
        assertEquals(6, list.contactListView.getAdapter().getCount());

        ListAdapter adapter = list.contactListView.getAdapter();
        // Position 2 is Bobur, after the header and Ali; the result carries the bare numeric id
        // and the display name.
        list.contactListView.performItemClick(adapter.getView(2, null, list.contactListView), 2, adapter.getItemId(2));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(String.valueOf(ids[1]), shadowOf(list).getResultIntent().getStringExtra("muloqotId"));
        assertEquals("Bobur Karimov", shadowOf(list).getResultIntent().getStringExtra("name"));

        // A contact who is not a user gets the SMS invite.
        ContactListActivity again = Host.start(ContactListActivity.class, null);
        ListAdapter all = again.contactListView.getAdapter();
        // Position 4 is Dilshod, a non-user; confirming the dialog starts SMSTO with a "+" before
        // the stored phone.
        again.contactListView.performItemClick(all.getView(4, null, again.contactListView), 4, all.getItemId(4));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump();
        Intent sms = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+976663003", sms.getDataString());
    }

    /** The list's rows by name, "#" for a section header. */
    private String items(ListAdapter adapter) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            items.add(item instanceof ChatContactHeader ? "#" : item.toString());
        }
        return items.toString();
    }

    @Test
    public void openChatTakesTheRefreshedNameAsItsTitle() {
        long sardor = Host.signIn("+998976667001", "Sardor", "Rahimov");
        // Sardor's token is saved before "Me" signs in, then used to rename him on the server.
        String token = Host.settings().getToken();
        Host.signIn("+998976667000", "Me", "Myself");
        ContentValues row = new ContentValues();
        row.put("muloqot_id", sardor + SERVER);
        row.put("name", "Sardor Rahimov");
        // A stale local row holds the old name; opening the chat must replace the title with the
        // server's name.
        app.getContentResolver().insert(ContactProvider.CONTENT_URI, row);
        Host.post("/api/profile/update", "{\"first_name\":\"Sardorbek\"}", token);

        final ConversationWindowActivity chat = Host.start(ConversationWindowActivity.class,
                new Intent(app, ConversationWindowActivity.class).putExtra("muloqotId", String.valueOf(sardor)));
        Host.idleUntil("the refreshed name", new Callable<Boolean>() {
            public Boolean call() {
                return "Sardorbek Rahimov".equals(String.valueOf(chat.getSupportActionBar().getTitle()));
            }
        });
    }

    @Test
    public void addByPhoneNotFoundAndEmpty() {
        Host.signIn("+998976664000", "Me", "Myself");
        AddContactByPhoneNumberActivity add = Host.start(AddContactByPhoneNumberActivity.class, null);

        // An empty field gives the enter_phone_number toast without a server call.
        add.findViewById(R.id.search_button).performClick();
        assertEquals(app.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());

        ((android.widget.EditText) add.findViewById(R.id.phone_number_field)).setText("+998976664999");
        add.findViewById(R.id.search_button).performClick();
        Host.idleUntil("not found toast", new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.contact_not_found).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A number with no account shows contact_not_found, keeps the screen open and writes no
        // row.
        assertFalse(add.isFinishing());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void addByPhoneFoundOpensChat() {
        long ali = Host.signIn("+998976665001", "Ali", "Valiyev");
        Host.signIn("+998976665000", "Me", "Myself");
        Host.settings().setFirstImport(true);

        ConversationListActivity conversations = Host.start(ConversationListActivity.class, null);
        // The add screen is opened from the conversation list's menu, so its result goes back to
        // that list.
        conversations.onOptionsItemSelected(new RoboMenuItem(R.id.add_contact_by_phone_number));
        AddContactByPhoneNumberActivity add = (AddContactByPhoneNumberActivity) Host.next(conversations);
        ((android.widget.EditText) add.findViewById(R.id.phone_number_field)).setText("97 666 50 01");
        add.findViewById(R.id.search_button).performClick();
        final Activity adding = add;
        Host.idleUntil("contact found", new Callable<Boolean>() {
            public Boolean call() {
                return adding.isFinishing();
            }
        });
        // The found user's row keeps the phone exactly as typed, spaces included.
        assertEquals("[Ali Valiyev|" + ali + SERVER + "|97 666 50 01|1]", rows().toString());

        // Handing the result back makes the list open a chat with the numeric id and the user's
        // name.
        Host.finishTo(add, conversations);
        Intent chat = shadowOf(conversations).getNextStartedActivity();
        assertEquals(ConversationWindowActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(ali), chat.getStringExtra("muloqotId"));
        assertEquals("Ali Valiyev", chat.getStringExtra(ConversationWindowActivity.INTENT_EXTRA_USERNAME));
    }

    @Test
    public void regularSyncNotifiesAboutNewUser() {
        usersAndAddressBook("66660");
        runImport(null);
        assertNull(rowFor("Erkin"));  // not a user yet: no muloqot_id

        // Erkin registers; the next regular sync (GapService starts one on each login) finds him.
        final long erkin = Host.signIn("+998976666004", "Erkin", "Toshev");
        // Erkin registers first and "Me" signs in last, so the app's session is Me's again.
        Host.signIn("+998976666000", "Me", "Myself");
        app.startService(new Intent(app, GapService.class));
        runImport("regular_sync");
        waitFor(SyncAddressBookService.NEW_CONTACT, 1);
        // The NEW_CONTACT broadcast carries Erkin's JID, and the "Erkin" row is renamed to his
        // profile name.
        assertEquals(erkin + SERVER, broadcasts(SyncAddressBookService.NEW_CONTACT).get(0).getStringExtra("muloqot_id"));
        assertEquals(erkin + SERVER, rowFor("Erkin Toshev"));

        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.idleUntil("new-contact notification", new Callable<Boolean>() {
            public Boolean call() {
                for (Notification n : shadowOf(manager).getAllNotifications()) {
                    // The notification title is notification_new_contact filled with the new
                    // contact's profile name.
                    if (app.getString(R.string.notification_new_contact, "Erkin Toshev").equals(
                            String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** The muloqot_id of the row with this name, or null. */
    private String rowFor(String name) {
        Cursor c = app.getContentResolver().query(ContactProvider.CONTENT_URI, new String[]{"muloqot_id"},
                "name=?", new String[]{name}, null);
        // Only the first matching row is read, and null is returned whether no row matches or its
        // muloqot_id is empty.
        String id = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return id;
    }

    @Test
    public void anAddressBookImportUpdatesTheRowsOfUsersFound() {
        long[] ids = usersAndAddressBook("66680");
        runImport(null);
        // Takes the ContactsImporter of the code-entry screen and runs its loader's query
        // synchronously on the test thread.
        ContactsImporter importer = Host.start(EnterPhoneVerificationCode.class, new Intent()).contactsImporter;
        Loader<Cursor> loader = importer.onCreateLoader(0, null);
        importer.onLoadFinished(loader, ((CursorLoader) loader).loadInBackground());
        List<String> rows = rows();
        assertEquals(4, rows.size());
        // Here Ali's row takes the address-book name and phone as typed, while keeping his JID and
        // user flag.
        assertEquals("Ali|" + ids[0] + SERVER + "|97 666-80-01|1", rows.get(0));
    }

    @Test
    public void aRowUpdateKeepsTheCallersFilter() {
        ContentValues row = new ContentValues();
        row.put("name", "Ali");
        Uri uri = app.getContentResolver().insert(ContactProvider.CONTENT_URI, row);
        ContentValues renamed = new ContentValues();
        renamed.put("name", "Vali");
        // The update goes to a single row's URI, yet a selection that does not match that row
        // changes nothing; the provider applies the caller's where clause along with the row id.
        assertEquals(0, app.getContentResolver().update(uri, renamed, "name=?", new String[]{"Bobur"}));
        assertEquals(1, app.getContentResolver().update(uri, renamed, "name=?", new String[]{"Ali"}));
        assertEquals("[Vali|null|null|0]", rows().toString());
    }

    @Test
    public void aFailedUploadIsReportedAndTheFirstImportStaysUndone() {
        usersAndAddressBook("66690");
        // The unknown token carries an expiry one hour ahead, in seconds since the epoch.
        Host.settings().saveToken("revoked", System.currentTimeMillis() / 1000 + 3600);
        runImport(null);
        assertEquals(Activity.RESULT_CANCELED, broadcasts(SyncAddressBookService.NOTIFICATION).get(0).getIntExtra("result", 0));
        // The import broadcasts RESULT_CANCELED and leaves the first-import flag unset.
        assertFalse(Host.settings().getFirstImport());
    }
}
