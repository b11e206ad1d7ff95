/*
 * Main conversation list screen. Each resume with a stored token starts and binds the chat service
 * and shows message rows from MessageProvider's group_by_jid URI; without a token it opens
 * AuthActivity instead. The adapter is seeded by a direct query and then fed by a CursorLoader,
 * which a content observer restarts on changes under MessageProvider.CONTENT_URI. A roster
 * callback keeps the action bar subtitle in step with connection state. The receiver, observer and
 * service binding are set up during onResume and released in onPause, which also unregisters the
 * callback. Request code 1 covers sign-in and language choice; code 3 returns a chosen contact,
 * which opens ConversationWindowActivity.
 */
package uz.muloqot.gap.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;

import java.util.Calendar;

import javax.inject.Inject;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.R;
import uz.muloqot.gap.XMPPRosterServiceAdapter;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.data.model.MessageProvider;
import uz.muloqot.gap.data.service.GapService;
import uz.muloqot.gap.data.service.IRosterCallback;
import uz.muloqot.gap.data.service.IRosterService;
import uz.muloqot.gap.ui.layout.ConversationRowItem;
import uz.muloqot.gap.util.GapLog;

public class ConversationListActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private final String TAG = "ConversationListActivity";

    /**
     * Null until onServiceConnected; isConnected and isConnecting both treat null as not
     * connected.
     */
    private XMPPRosterServiceAdapter mServiceAdapter;

    @Inject Settings settings;
    /**
     * Set by registerChatService, which has to run before startConnection, bindXMPPService or
     * unbindXMPPService use these fields.
     */
    private Intent xmppServiceIntent;
    private ServiceConnection xmppServiceConnection;
    private ConversationListAdapter conversationListAdapter;
    /**
     * Built by createUICallback. It is registered with the service adapter once the service
     * connects and unregistered in onPause.
     */
    private IRosterCallback.Stub rosterCallback;
    /**
     * Columns requested by both the direct query and the CursorLoader; getView reads them by name
     * and fills each row itself.
     */
    private static final String[] PROJECTION_FROM = new String[] { "_id", "date", "from_me",
            "jid", "message", "read" };
    private static final int[] PROJECTION_TO = new int[] { R.id.chat_date, R.id.chat_from, R.id.chat_message };

    /**
     * The view injector throws IllegalStateException if any of these four ids is missing from the
     * layout.
     */
    @InjectView(R.id.conversation_list_list) ListView conversationListView;
    @InjectView(R.id.progressbar) LinearLayout progressBar;
    @InjectView(R.id.progressbar_text) TextView progressBarText;
    @InjectView(R.id.conversation_list_container) LinearLayout conversationListContainer;
    // Created before mainHandler, so the observer gets no handler and onChange posts to the UI thread itself
    private ContentObserver mChatObserver = new ChatObserver();

    /**
     * Created on the main thread together with the activity, so Runnables posted here run on the
     * UI thread.
     */
    private Handler mainHandler = new Handler();

    // BroadcastReceiver for import service
    private BroadcastReceiver syncAddressbookBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle returnData = intent.getExtras();
            // -2 stays when the broadcast has no extras. Only a result of RESULT_OK builds the list.
            int result = -2;
            GapLog.d("ConversationListActivity", "Received broadcast from addressbook sync service");
            if (returnData != null) {
                result = returnData.getInt("result");
                if (result == RESULT_OK) {
                    showConversations();
                }
            }
        }
    };

    /**
     * restartLoader with id 0 drops the current loader, builds a new one through onCreateLoader
     * and delivers its cursor to onLoadFinished.
     */
    private void reloadConversations() {
        GapLog.d(TAG, "conversations changer");
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    /**
     * A launcher MAIN intent that creates an instance which is not the root of its task finishes
     * that instance at once, leaving the task's existing screens in front. Otherwise the service
     * intent, the connection and the roster callback are prepared here, before onResume binds and
     * starts the service.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                GapLog.d("***","***");
                finish();
                return;
            }
        }

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        registerChatService();
        createUICallback();
    }

    /**
     * Called on every resume and paired with unregisterBroadcastReceivers in onPause. An
     * IllegalStateException from registering is ignored.
     */
    private void registerBroadcastReceivers() {
        // register import service receiver
        try {
            registerReceiver(syncAddressbookBroadcastReceiver, new IntentFilter("uz.gap.muloqot.service.import_service_receiver"));
        } catch (IllegalStateException e){
            // Do nothing
        }
    }

    /**
     * With a token: start the service if not connected, ask for a language if none is saved, then
     * bind and show the list. Without a token: open AuthActivity under request code 1, whose
     * result onActivityResult handles.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerBroadcastReceivers();
        if(settings.getToken() != null) {
            // On the first resume mServiceAdapter is still null, so the connection task always
            // starts. Binding is asynchronous, so the subtitle below also reads offline until the
            // adapter is set.
            if(!isConnected()) {
                startConnectionTask();
            }
            if(settings.getLanguage() == null) {
                startActivityForResult(new Intent(this, ChooseLanguageActivity.class), 1);
            }
            bindXMPPService();
            Gap.getApp(this).mMTM.bindDisplayActivity(this);
            showConversations();
            if (isConnected()) {
                getSupportActionBar().setSubtitle(R.string.status_available);
            } else {
                getSupportActionBar().setSubtitle(R.string.status_offline);
            }
        } else {
            startActivityForResult(new Intent(this, AuthActivity.class), 1);
        }
    }

    /**
     * Releases what onResume took: the receiver, the observer, the roster callback registration
     * and the service binding.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterBroadcastReceivers();
        // showConversations registers it again on resume
        getContentResolver().unregisterContentObserver(mChatObserver);
        // The adapter exists only after a connection has arrived, so a pause before that skips
        // unregistering.
        if (mServiceAdapter != null) {
            mServiceAdapter.unregisterUICallback(rosterCallback);
        }
        unbindXMPPService();
        Gap.getApp(this).mMTM.unbindDisplayActivity(this);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * onPause and onDestroy both call this method, so the second call lands here and is ignored.
     */
    private void unregisterBroadcastReceivers() {
        try {
            unregisterReceiver(syncAddressbookBroadcastReceiver);
        } catch (IllegalArgumentException e) { }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceivers();
    }

    private void showConversations() {
        // The list is built only after the first import has finished. Before that the screen shows
        // the loading title until syncAddressbookBroadcastReceiver gets RESULT_OK and calls this
        // method again. Each call inflates the layout anew and makes a new adapter.
        if (settings.getFirstImport() == true) {
            // Reruns onPrepareOptionsMenu so that menu item 0 becomes enabled.
            ActivityCompat.invalidateOptionsMenu(this);
            setTitle(R.string.conversation_list_title);
            getSupportActionBar().setTitle(R.string.conversation_list_title);
            setContentView(R.layout.conversation_list);

            progressBar.setVisibility(View.GONE);
            // Shown by default; onLoadFinished hides it once the loader returns any rows.
            findViewById(R.id.no_conversation).setVisibility(View.VISIBLE);

            // This query runs on the UI thread and gives the list rows before the loader delivers
            // its own cursor.
            conversationListAdapter = new ConversationListAdapter(getApplicationContext(), getContentResolver().query(
                    Uri.parse(MessageProvider.CONTENT_URI.toString() + "/group_by_jid"), PROJECTION_FROM, null, null, "date desc"),
                    PROJECTION_FROM, PROJECTION_TO);
            conversationListView.setAdapter(conversationListAdapter);
            conversationListView.setOnItemClickListener(new ConversationListClickListener());
            // Restart, not init: changes made while the list was paused reached no observer, and
            // initLoader would hand back the loader's old cursor in place of the direct query.
            getSupportLoaderManager().restartLoader(0, null, this);

            // notifyForDescendants is true, so changes to any URI under
            // MessageProvider.CONTENT_URI, including group_by_jid, reload the list while it is
            // shown.
            getContentResolver().registerContentObserver(MessageProvider.CONTENT_URI, true, mChatObserver);

        } else {
            setContentView(R.layout.conversation_list);
            setTitle(R.string.loading);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from AuthActivity or ChooseLanguageActivity; any result other than
        // RESULT_OK closes the screen.
        if (requestCode == 1 && resultCode != RESULT_OK) {
            finish();
        }
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A fresh callback and service connection replace the earlier ones, and onResume,
            // which runs after this callback, binds with them. If sign-in returned OK but no token
            // is stored, AuthActivity is opened again.
            if(settings.getToken() != null) {
                createUICallback();
                registerChatService();
                startConnectionTask();
                showConversations();
            } else {
                startActivityForResult(new Intent(this, AuthActivity.class), 1);
            }
        }
        // Request code 3 comes from ContactListActivity or AddContactByPhoneNumberActivity; their
        // muloqotId and name extras open a chat.
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            String muloqotId = data.getStringExtra("muloqotId");
            String userName = data.getStringExtra("name");
            startConversation(muloqotId, userName);
        }
    }

    private void startConversation(String muloqotId, String name) {
        GapLog.d(TAG, "Start conversation for " + muloqotId + ",name:" + name);
        Intent chatIntent = new Intent(this, ConversationWindowActivity.class);
        chatIntent.putExtra("muloqotId", muloqotId);
        chatIntent.putExtra(ConversationWindowActivity.INTENT_EXTRA_USERNAME, name);
        startActivity(chatIntent);
    }

    /**
     * The connection reads rosterCallback when the service connects, not when this method runs, so
     * onCreate can create the callback after this call.
     */
    private void registerChatService() {
        xmppServiceIntent = new Intent(this, GapService.class);
        xmppServiceIntent.setAction("uz.muloqot.gap.data.service.XMPPService");

        xmppServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                GapLog.d(TAG, "Xmpp service connected");
                mServiceAdapter = new XMPPRosterServiceAdapter(IRosterService.Stub.asInterface(service));
                mServiceAdapter.registerUICallback(rosterCallback);
            }
        };
    }

    private boolean isConnected() {
        return mServiceAdapter != null && mServiceAdapter.isAuthenticated();
    }

    private boolean isConnecting() {
        return mServiceAdapter != null && mServiceAdapter.getConnectionState() == 1;
    }


    /**
     * startService is called from an AsyncTask background thread rather than the UI thread;
     * xmppServiceIntent must already be set.
     */
    public void startConnectionTask() {
        new LaunchGapService().execute();
    }

    public void startConnection() {
        startService(xmppServiceIntent);
    }

    /**
     * unbindService throws IllegalArgumentException when this connection is not bound, for example
     * when onResume skipped binding because no token was stored. That case is only logged.
     */
    private void unbindXMPPService() {
        try {
            unbindService(xmppServiceConnection);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Service wasn't bound!");
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. onServiceConnected arrives later,
     * after this method returns.
     */
    private void bindXMPPService() {
        bindService(xmppServiceIntent, xmppServiceConnection, BIND_AUTO_CREATE);
        GapLog.d(TAG, "xmpp service binded");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Items are addressed by their position in main_activity_actions, so reordering that menu
     * changes which item depends on the first import. Item 0 is enabled only after the first
     * import; items 1 and 2 always are.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (settings.getFirstImport() == true) {
            menu.getItem(0).setEnabled(true);
        } else {
            menu.getItem(0).setEnabled(false);
        }
        menu.getItem(1).setEnabled(true);
        menu.getItem(2).setEnabled(true);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case R.id.settings:
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            // Both contact pickers use request code 3; onActivityResult opens a chat from the
            // extras they return.
            case R.id.start_conversation:
                Intent intent = new Intent(this, ContactListActivity.class);
                startActivityForResult(intent, 3);
                break;
            case R.id.profile:
                Intent profileIntent = new Intent(this, ProfileActivity.class);
                startActivity(profileIntent);
                break;
            case R.id.wallpapers:
                Intent wallpaperIntent = new Intent(this, WallpaperActivity.class);
                startActivity(wallpaperIntent);
                break;
            case R.id.add_contact_by_phone_number:
                Intent addContactByPhoneNumberIntent = new Intent(this, AddContactByPhoneNumberActivity.class);
                startActivityForResult(addContactByPhoneNumberIntent, 3);
                break;
            case R.id.about_menu_item:
                Intent aboutIntent = new Intent(this, AboutActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.feedback_menu_item:
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;
            case R.id.rating_menu_item:
                Intent ratingIntent = new Intent(this, RatingActivity.class);
                startActivity(ratingIntent);
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    public void handleSendIntent() {


    }

    /**
     * Looks up contacts whose muloqot_id equals jid and returns {name, avatar}. Every matching row
     * is read and the last one wins. An empty or null name becomes the alter_ego string, and with
     * no matching row both entries are null. Example: rows ("", a1) then ("N", a2) give {"N", a2};
     * the reverse order gives {alter_ego, a1}.
     */
    private String[] getContactByJID(String jid) {
        String[] columns = new String[] { "name", "avatar" };
        Cursor contactCursor = getContentResolver().query(ContactProvider.CONTENT_URI, columns, "muloqot_id=?",
                new String[] {jid}, null);

        String name = null;
        String avatar = null;
        int nameIdx = contactCursor.getColumnIndex("name");
        int avatarIdx = contactCursor.getColumnIndex("avatar");

        if (contactCursor.moveToFirst() && contactCursor.getCount() > 0) {
            while (!contactCursor.isAfterLast()) {

                name = contactCursor.getString(nameIdx);
                avatar = contactCursor.getString(avatarIdx);

                if (name == null || name.length() == 0) {
                    name = getString(R.string.alter_ego);
                }

                contactCursor.moveToNext();
            }
        }
        contactCursor.close();

        return new String[] {name, avatar};
    }

    /**
     * v is the ConversationRowItem built by getView, which stores the row's jid in fromMuloqotId.
     * The text before the first @ becomes the muloqotId, so abc@server gives abc. A jid with no @,
     * or one that starts with @, is only logged.
     */
    private class ConversationListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ConversationRowItem rowItem = (ConversationRowItem) v;
            String jid = rowItem.fromMuloqotId;
            int idx;
            if ((idx = jid.indexOf("@")) > 0) {
                String muloqotId = jid.substring(0, idx);
                startConversation(muloqotId, rowItem.getChatFrom());
            } else {
                GapLog.d(TAG, "JID incorrect:" + jid);
            }
        }
    }

    /**
     * Rows come from getView, not from simple_list_item_1 or the from/to mapping passed to the
     * superclass. context is the application context and is used only to build new rows.
     */
    private class ConversationListAdapter extends SimpleCursorAdapter {
        private Context context;

        ConversationListAdapter(Context context, Cursor cursor, String[] from, int[] to) {
            super(ConversationListActivity.this, android.R.layout.simple_list_item_1, cursor, from, to, 0);
            this.context = context;
        }

        /**
         * Reuses a recycled row when one is given, moves the shared cursor to position and reads
         * each column by name. A message that contains image:http: anywhere is shown as the
         * picture placeholder. The row counts as read when read is 1 or 2, or when the message is
         * from me. For example, read 0 from someone else is unread, while from_me 1 is read
         * whatever read holds.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ConversationRowItem rowItem;
            if (view == null) {
                rowItem = new ConversationRowItem(context, R.layout.conversation_row);
            } else {
                rowItem = (ConversationRowItem) view;
            }

            Cursor c = getCursor();
            c.moveToPosition(position);
            long dateMilliseconds = c.getLong(c.getColumnIndex("date"));
            String date = getDateString(dateMilliseconds);
            String message = c.getString(c.getColumnIndex("message"));
            boolean from_me = (c.getInt(c.getColumnIndex("from_me")) == 1);
            String jid = c.getString(c.getColumnIndex("jid"));
            int delivery_status = c.getInt(c.getColumnIndex("read"));
            rowItem.setChatDate(date);
            if (message.contains("image:http:")) {
                rowItem.setChatMessage(getResources().getString(R.string.picture_in_message));
            } else {
                rowItem.setChatMessage(message);
            }


            // Runs a provider query on the UI thread for each row drawn; an unknown jid gives a
            // null name and avatar.
            String[] contactData = getContactByJID(jid);

            rowItem.setChatFrom(contactData[0]);
            rowItem.setAvatar(contactData[1]);
            rowItem.fromMuloqotId = jid;
            rowItem.setRead(delivery_status == 1 || from_me || delivery_status == 2);

            return rowItem;
        }
    }

    /**
     * Turns a timestamp into its age relative to now, in whole seconds. Under 5 seconds gives just
     * now, then seconds, minutes, hours, and days below 30 days; anything older gives an absolute
     * date and time. A future timestamp makes diff negative and so gives just now. Example: 7,500
     * seconds gives 7500/60 = 125 minutes, and 125/60 = 2 hours.
     */
    private String getDateString(long milliSeconds) {
        Calendar calendar = Calendar.getInstance();
        // Integer division truncates, so 4,999 ms becomes 4 and still reads just now.
        long diff = (calendar.getTimeInMillis() - milliSeconds) / 1000;

        String outString = getResources().getString(R.string.just_now);

        if (diff >= 5) {
            if (diff < 60) {
                outString = String.format(getResources().getString(R.string.seconds_ago), diff);
            } else if (diff < 3600) {
                int minutes = (int) (diff / 60);
                outString = String.format(getResources().getString(R.string.minutes_ago), minutes);
            } else if (diff < 86400) { //24*3600
                int hours = (int) ((diff / 60) / 60);
                outString = String.format(getResources().getString(R.string.hours_ago), hours);
            } else if (diff < 2592000) { // 30 * 24*3600
                int days = (int) (((diff / 60) / 60) / 24);
                outString = String.format(getResources().getString(R.string.days_ago), days);
            } else {
                calendar.setTimeInMillis(milliSeconds);
                // Calendar.MONTH counts from 0, which indexes this array directly, so the array's
                // first entry is January's name.
                String[] monthsNames = getResources().getStringArray(R.array.months_names);
                // Day, hour and minute are zero-padded but the year is not: day 5 at 9:07 prints
                // 05-<month> <year>, 09:07.
                outString = String.format("%s-%s %s, %s:%s", getDoubleNumber(calendar.get(Calendar.DAY_OF_MONTH)),
                        monthsNames[calendar.get(Calendar.MONTH)], calendar.get(Calendar.YEAR),
                        getDoubleNumber(calendar.get(Calendar.HOUR_OF_DAY)), getDoubleNumber(calendar.get(Calendar.MINUTE)));
            }
        }

        return outString;
    }

    /**
     * 7 becomes 07 and 12 stays 12; callers pass only calendar fields, which are never negative.
     */
    private String getDoubleNumber(int n) {
        if (n < 10) {
            return "0" + n;
        } else {
            return String.valueOf(n);
        }
    }

    /**
     * Each change notification restarts the loader once, so a burst of provider changes reloads
     * the list once per notification.
     */
    private class ChatObserver extends ContentObserver {
        public ChatObserver() {
            super(mainHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            GapLog.d(TAG, "Conversations changed");
            runOnUiThread(new Runnable() {
                public void run() {
                    reloadConversations();
                }
            });
        }
    }

    /**
     * The stub receives calls from the service on a binder thread, so subtitle updates are posted
     * to mainHandler; reconnect is only logged. onCreate and onActivityResult each create a new
     * stub, which the next service connection registers.
     */
    private void createUICallback() {
        rosterCallback = new IRosterCallback.Stub() {
            @Override
            public void connectionStatusChanged(boolean connected,
                    boolean reconnect) throws RemoteException {
                GapLog.d(TAG, "connectionStatusChanged: " + connected + "/" + reconnect);
                if (connected) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getSupportActionBar().setSubtitle(R.string.status_available);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getSupportActionBar().setSubtitle(R.string.status_offline);
                        }
                    });
                }
            }
        };
    }

    /**
     * Exists only to call startConnection off the UI thread; it returns nothing and has no
     * completion step.
     */
    private class LaunchGapService extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            startConnection();
            return null;
        }
    }


    /**
     * Uses the same URI, columns and order as the direct query in showConversations, so getView
     * reads the loader's cursor the same way. id and args are ignored.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, Uri.parse(MessageProvider.CONTENT_URI.toString() + "/group_by_jid"),
                PROJECTION_FROM, null, null, "date desc");
    }

    /**
     * swapCursor(null) detaches the loader's cursor without closing it, because the loader owns
     * and closes its cursors.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        if (conversationListAdapter != null && conversationListView != null) {
            conversationListView.setAdapter(conversationListAdapter);
            conversationListAdapter.swapCursor(null);
        }
    }

    /**
     * cursor is the loader's result for the current restart; the placeholder is hidden whenever it
     * has at least one row.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if (cursor.getCount() == 0) {

            findViewById(R.id.no_conversation).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_conversation).setVisibility(View.GONE);
        }

        if (conversationListAdapter != null) {
            // changeCursor closes the previous cursor: the direct query of showConversations, or
            // one the CursorLoader has already replaced.
            conversationListAdapter.changeCursor(cursor);
            conversationListView.setAdapter(conversationListAdapter);
        }
    }
}
