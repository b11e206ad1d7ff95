/*
 * Lets the user pick a contact from the local contact provider and returns the choice to the
 * caller. All rows are read once into contactList, split by two headers: muloqot users first, then
 * other contacts, and shown through an adapter that asks each item for its own row view. Typing in
 * the action bar search rebuilds the adapter over a filtered copy of contactList, which search
 * only reads. Tapping a user ends the activity with its id and name as the result, while tapping a
 * contact without an id offers an SMS invite instead.
 */
package uz.muloqot.gap.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.R;
import uz.muloqot.gap.data.model.ChatContact;
import uz.muloqot.gap.data.model.ChatContactHeader;
import uz.muloqot.gap.data.model.ChatContactParent;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.data.service.SyncOneProfileService;
import uz.muloqot.gap.ui.layout.ChatContactListItem;
import uz.muloqot.gap.util.GapLog;

public class ContactListActivity extends BaseActivity {

    /**
     * Log tag for messages from this activity.
     */
    private final String TAG = "gap.ContactListActivity";

    /**
     * Assigned by ContactListActivity$$ViewInjector, so it is only usable after injection has run
     * for this activity.
     */
    @InjectView(R.id.roster_contact_list)
    ListView contactListView;
    /**
     * Full unfiltered list, headers included; every search filters from it.
     */
    private List<ChatContactParent> contactList;
    /**
     * Reused buffer for search matches; it is cleared on each query change and copied before it is
     * handed to an adapter.
     */
    private ArrayList<ChatContactParent> filteredContactList = new ArrayList<ChatContactParent>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactlist);
        getSupportActionBar().setTitle(R.string.select_contact);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        contactList = getRosterContacts();
        // The adapter gets a copy, so changes made through the adapter never reach contactList.
        contactListView.setAdapter(new RosterContactListAdapter(
                getApplicationContext(), R.layout.roster_contact_list_item,
                new ArrayList<ChatContactParent>(contactList)));
        contactListView.setOnItemClickListener(new RosterContactsListClickListener());
    }

    private List<ChatContactParent> getRosterContacts() {

        List<ChatContactParent> chatContactList = new ArrayList<>();

        // The first row of the result is always the header for contacts who already have a muloqot
        // id.
        ChatContactHeader contactsHeader = new ChatContactHeader(getString(R.string.all_contacts_exist_header), "");
        chatContactList.add(contactsHeader);

        // The sort puts muloqot users before other contacts, and the first loop below relies on
        // that order.
        Cursor cursor = getContentResolver().query(ContactProvider.CONTENT_URI,
                new String[]{"_id", "muloqot_id",
                        "name", "status_mode",
                        "status_message", "phone",
                        "contact_id", "last_updated",
                        "avatar", "is_muloqot_user"}, null, null,
                "is_muloqot_user desc,name asc");
        int IDidx = cursor.getColumnIndex("_id");
        int JIDIdx = cursor.getColumnIndex("muloqot_id");
        int nameIdx = cursor.getColumnIndex("name");
        int statusModeIdx = cursor.getColumnIndex("status_mode");
        int phoneIdx = cursor.getColumnIndex("phone");
        int contactIdIdx = cursor.getColumnIndex("contact_id");
        int avatarIdx = cursor.getColumnIndex("avatar");
        int lastUpdatedIdx = cursor.getColumnIndex("last_updated");

        // On an empty cursor, isAfterLast is already true, so both loops are skipped and only the
        // two headers are returned.
        cursor.moveToFirst();
        //Contacts exist in muloqot
        while (!cursor.isAfterLast()) {
            String muloqotId = cursor.getString(JIDIdx);
            String name = cursor.getString(nameIdx);
            Integer statusMode = cursor.getInt(statusModeIdx);
            String phone = cursor.getString(phoneIdx);
            String contactId = cursor.getString(contactIdIdx);
            String avatar = cursor.getString(avatarIdx);
            Long lastUpdated = cursor.getLong(lastUpdatedIdx);
            Long id = cursor.getLong(IDidx);
            // Rows with no name are left out of the list; a profile sync is requested for their id
            // instead.
            if (name == null || name.length() == 0) {
                loadContactFromMuloqot(muloqotId);
            } else {
                ChatContact c = new ChatContact();
                c.id = id;
                c.name = name;
                // Keeps only the part before "@", so "alice@host" is stored as "alice".
                c.muloqotId = muloqotId!=null ? muloqotId.substring(0, muloqotId.indexOf("@")) : null;
                // Any status_mode above zero counts as available; zero or below counts as offline.
                c.status = statusMode > 0 ? getString(R.string.status_available)
                        : getString(R.string.status_offline);
                c.phone = phone == null ? null : phone;
                c.contactId = contactId == null ? null : contactId;
                c.avatar = avatar;
                c.lastUpdated = lastUpdated;
                // The first named row without a muloqot id marks the start of non-users. The break
                // skips the moveToNext below, so the cursor stays on that row and the second loop
                // picks it up.
                if(muloqotId!=null)
                chatContactList.add(c);
                else
                    break;
            }
            cursor.moveToNext();
        }


        // The second header always follows, even when no non-user rows remain.
        ChatContactHeader allContactsHeader = new ChatContactHeader(getString(R.string.all_contacts_not_exist_header), getString(R.string.all_contacts_not_exist_header_hint));
        chatContactList.add(allContactsHeader);
        //Contacts not exist in muloqot
        while (!cursor.isAfterLast()) {
            String muloqotId = cursor.getString(JIDIdx);
            String name = cursor.getString(nameIdx);
            Integer statusMode = cursor.getInt(statusModeIdx);
            String phone = cursor.getString(phoneIdx);
            String contactId = cursor.getString(contactIdIdx);
            String avatar = cursor.getString(avatarIdx);
            Long lastUpdated = cursor.getLong(lastUpdatedIdx);
            Long id = cursor.getLong(IDidx);
            if (name == null || name.length() == 0) {
                loadContactFromMuloqot(muloqotId);
            } else {
                ChatContact c = new ChatContact();
                c.id = id;
                c.name = name;
                c.muloqotId = muloqotId!=null ? muloqotId.substring(0, muloqotId.indexOf("@")) : null;
                c.status = statusMode > 0 ? getString(R.string.status_available)
                        : getString(R.string.status_offline);
                c.phone = phone == null ? null : phone;
                c.contactId = contactId == null ? null : contactId;
                c.avatar = avatar;
                c.lastUpdated = lastUpdated;
                chatContactList.add(c);
            }
            cursor.moveToNext();
        }

        // The cursor is closed only after both loops have read every remaining row.
        cursor.close();
        return chatContactList;
    }

    /**
     * Starts SyncOneProfileService with the id in the "muloqot_id" extra and does not wait for it
     * to finish.
     */
    private void loadContactFromMuloqot(String muloqotId) {
        GapLog.d(TAG, "Searching profile for id:" + muloqotId);
        Intent getMuloqotUserService = new Intent(this, SyncOneProfileService.class);
        getMuloqotUserService.putExtra("muloqot_id", muloqotId);
        startService(getMuloqotUserService);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.contacts_list_actions, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(searchItem);
        // Ties the search box to searchTextWatcher, which filters the list as the user types.
        searchView.setOnQueryTextListener(searchTextWatcher);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow just closes the activity, with no result set.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles taps on rows and decides between returning a contact and offering an invite.
     */
    private class RosterContactsListClickListener implements
            AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> adapter, View v, int index,
                                long arg) {
            // The view class is checked exactly, so rows drawn with any other view class do
            // nothing when tapped.
            if (v.getClass() == ChatContactListItem.class) {
                final ChatContactListItem item = (ChatContactListItem) v;
                // A contact with a muloqot id is returned at once as RESULT_OK, with "muloqotId"
                // and "name" extras.
                if (item.getMuloqotId() != null) {
                    Intent intent = new Intent();
                    intent.putExtra("muloqotId", item.getMuloqotId());
                    intent.putExtra("name", item.getTitle());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    new AlertDialog.Builder(ContactListActivity.this)
                            .setTitle(R.string.no_gap_account_for_contact_title)
                            .setMessage(R.string.no_gap_account_for_contact)
                            .setPositiveButton(R.string.invite,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface unused,
                                                            int which) {
                                            String phoneNum = item.getPhone();
                                            // Numbers longer than seven characters get a leading
                                            // "+", so "12345678" becomes "+12345678"; shorter ones
                                            // are used as they are.
                                            if (phoneNum.length() > 7
                                                    && !phoneNum.startsWith("+"))
                                                phoneNum = "+" + phoneNum;
                                            String uri = "smsto:" + phoneNum;
                                            Intent smsIntent = new Intent(
                                                    Intent.ACTION_SENDTO,
                                                    Uri.parse(uri));
                                            String body = getResources()
                                                    .getString(
                                                            R.string.sms_invite_body);
                                            smsIntent.putExtra("sms_body", body);
                                            smsIntent.putExtra("compose_mode",
                                                    true);
                                            // The invite event is tracked only when Play Services
                                            // reports SUCCESS. The SMS composer opens either way.
                                            if (GooglePlayServicesUtil
                                                    .isGooglePlayServicesAvailable(ContactListActivity.this) == ConnectionResult.SUCCESS) {
                                                Tracker t = ((Gap) getApplication())
                                                        .getTracker();
                                                // The analytics user id is set only when the
                                                // settings hold a muloqot id for the current user.
                                                if(settings.getMuloqotId()!=null)
                                                    t.set("&uid", settings.getMuloqotId());
                                                t.send(new HitBuilders.EventBuilder()
                                                        .setCategory("Contact")
                                                        .setAction("Invite")
                                                        .build());
                                            }
                                            startActivity(smsIntent);
                                            // This activity closes once the SMS composer has been
                                            // launched, with no result set.
                                            finish();
                                        }
                                    })
                            .setNegativeButton(R.string.cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    }).show();
                }
            }
        }
    }

    /**
     * Adapter that hands view creation, view type and id to each ChatContactParent, so headers and
     * contacts can draw themselves differently.
     */
    private class RosterContactListAdapter extends ArrayAdapter<ChatContactParent> {
        private final String TAG = "gap.ContactListActivity.RosterContactListAdapter";
        private final Context context;
        private final int resourceId;
        private final List<ChatContactParent> chatContacts;

        public RosterContactListAdapter(Context context, int resourceId,
                                        List<ChatContactParent> chatContacts) {
            super(context, resourceId, chatContacts);
            this.context = context;
            this.resourceId = resourceId;
            this.chatContacts = chatContacts;
        }

        public long getItemId(int position) {
            // Row ids come from the items themselves, which the stable-id claim below depends on.
            return getItem(position).getId();
        }

        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItem(position)
                    .getView(context, resourceId, convertView);
        }


        @Override
        public int getViewTypeCount() {
            // ListView requires every getViewType value to lie in the range 0 to 1, since the
            // count is 2.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getViewType();
        }
    }

    SearchView.OnQueryTextListener searchTextWatcher = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves the submit action to the SearchView, since filtering already
            // happens as the text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Each change filters contactList from scratch, so deleting characters widens the
            // results again.
            filteredContactList.clear();
            for (int i = 0; i < contactList.size(); i++) {
                // The match is a case-insensitive substring test on toString(). An empty query
                // matches every item, and headers stay in only when their own text matches.
                if (contactList.get(i).toString().toLowerCase()
                        .contains((newText.toLowerCase()))) {
                    filteredContactList.add(contactList.get(i));
                }
            }
            // A new adapter and click listener are set on every keystroke instead of the old
            // adapter being updated.
            contactListView.setAdapter(new RosterContactListAdapter(
                    getApplicationContext(), R.layout.roster_contact_list_item,
                    new ArrayList<ChatContactParent>(filteredContactList)));
            contactListView
                    .setOnItemClickListener(new RosterContactsListClickListener());
            return false;
        }
    };
}
