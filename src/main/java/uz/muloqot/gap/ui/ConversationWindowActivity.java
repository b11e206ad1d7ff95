/*
 * Shows a one-to-one chat with a single contact: it lists that contact's messages, sends new ones
 * through a bound chat service, and keeps the action bar title, avatar and presence subtitle
 * current. Messages come from MessageProvider through a CursorLoader, and a ContentObserver
 * restarts that loader on every change. ConversationWindowAdapter draws each row and marks
 * incoming unread messages as read after a delay. Contact data comes from ContactProvider and is
 * refreshed by a second observer and by a profile-sync broadcast. mWithJabberID is built first in
 * onCreate, and almost every query, service call and adapter depends on it. An emoji PopupWindow
 * is sized against keyboard heights measured by a global layout listener.
 */
package uz.muloqot.gap.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.Calendar;
import java.util.HashMap;

import javax.inject.Inject;

import uz.muloqot.gap.R;
import uz.muloqot.gap.XMPPChatServiceAdapter;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.WallpaperHelper;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.data.model.MessageProvider;
import uz.muloqot.gap.data.service.GapService;
import uz.muloqot.gap.data.service.IChatService;
import uz.muloqot.gap.data.service.SyncOneProfileService;
import uz.muloqot.gap.ui.layout.ChatRowItem;
import uz.muloqot.gap.util.FileServerImageResize;
import uz.muloqot.gap.util.GapLog;
import uz.muloqot.gap.util.SmileyParser;
import uz.muloqot.gap.util.Utils;

public class ConversationWindowActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String INTENT_EXTRA_USERNAME = ConversationWindowActivity.class.getName() + ".username";
    /**
     * Milliseconds an incoming unread message must stay on screen, through a delayed post, before
     * its row is marked read.
     */
    private static final int DELAY_NEWMSG = 2000;
    /**
     * Columns read from MessageProvider, both by the initial query and by the loader. getView
     * reads all six by name.
     */
    private static final String[] PROJECTION_FROM = new String[]{"_id",
            "date", "from_me", "jid", "message", "read"};

    /**
     * Target view ids handed to SimpleCursorAdapter. Row content is actually set by the overridden
     * getView.
     */
    private static final int[] PROJECTION_TO = new int[]{R.id.chat_date, R.id.chat_from,
            R.id.chat_message};
    /**
     * Full chat address, built in onCreate as the muloqotId extra plus "@" plus the XMPP server.
     * For example, id "42" and server "s" give "42@s". It is the selection value for both
     * providers and the target of every service call.
     */
    private String mWithJabberID = null;
    /**
     * Starts as the alter_ego string and is replaced by the contact's name when setNameAndAvatar
     * finds a row. The adapter copies whatever value it holds when setChatAdapter runs.
     */
    private String mUserScreenName = null;
    /**
     * Remains null until onServiceConnected runs. sendMessage and clearChat do nothing until then.
     */
    private XMPPChatServiceAdapter mServiceAdapter;
    private ServiceConnection mServiceConnection;
    private String TAG = "gap.CWndwActvty";
    private Intent mServiceIntent;
    private ConversationWindowAdapter mAdapter;
    /**
     * Created while the activity is being constructed, so it posts to that thread. Both observers
     * deliver their callbacks on it, and updateStatus runs its query on it.
     */
    private Handler mainHandler = new Handler();
    private String mAvatar;
    private ContactObserver mContactObserver = new ContactObserver();
    private MessageObserver mMessageObserver = new MessageObserver();
    /**
     * After SyncOneProfileService reports RESULT_OK in the "result" extra, the contact row is
     * re-read so the new name and avatar are shown.
     */
    private BroadcastReceiver syncProfileBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int resultCode = extras.getInt("result");
                if (resultCode == Activity.RESULT_OK) {
                    setNameAndAvatar();
                }
            }
        }
    };

    @InjectView(R.id.chatMessageField)
    EditText chatMessageField;

    @InjectView(R.id.chatSendButton)
    ImageButton chatSendButton;

    @InjectView(R.id.emoSelectButton)
    ImageButton emoSelectButton;

    @InjectView(R.id.emo_keyboard_button)
    ImageButton emoKeyboardButton;

    @InjectView(R.id.emo_hide_button)
    ImageButton emoHideButton;

    @InjectView(R.id.conversationMessages)
    ListView conversationMessages;

    @InjectView(R.id.background_container)
    ImageView backgroundContainer;

    @InjectView(R.id.details)
    LinearLayout detailsLayout;

    @InjectView(R.id.conversation_list_container)
    RelativeLayout conversationListContainer;

    @Inject
    SmileyParser mSmileyParser;

    @Inject
    Settings settings;

    @Inject
    ImageLoader imageLoader;

    private PopupWindow emoPopup;
    private GridView smileyList;
    /**
     * Updated by the global layout listener. keyboardVisible is true when the hidden part of the
     * screen exceeds a third of the root view height.
     */
    private boolean keyboardVisible;
    private int keyboardHeight = 0;
    /**
     * Grows to a newly measured height whenever that height exceeds the previous measurement.
     * showEmoPopup uses it so the popup can cover the keyboard's area.
     */
    private int maxKeyboardHeight = 0;
    /**
     * Enables the send button only while the field holds at least one character, which matches the
     * disabled state set in onCreate for the empty field.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            chatSendButton.setEnabled(s.toString().length() > 0);
        }
    };

    /**
     * Reads last_updated and status_mode for the contact and forwards them to updateStatusOnUI. If
     * there is no row, it forwards 0, null and 0, which clears the subtitle.
     */
    private void updateStatus() {
        mainHandler.post(new Runnable() {
            public void run() {
                Cursor cursor = getContentResolver().query(ContactProvider.CONTENT_URI, new String[]{"last_updated", "status_mode"},
                        "muloqot_id=?", new String[]{mWithJabberID}, null);
                long last_updated = 0;
                String statusText = null;
                int statusMode = 0;
                // A status_mode above zero counts as available, and zero or less counts as
                // offline.
                if (cursor.moveToFirst() && cursor.getCount() > 0) {
                    // we found the user by its muloqot id
                    last_updated = cursor.getLong(cursor.getColumnIndex("last_updated"));
                    statusMode = cursor.getInt(cursor.getColumnIndex("status_mode"));
                    if (statusMode > 0) {
                        statusText = getString(R.string.status_available);
                    } else {
                        statusText = getString(R.string.status_offline);
                    }
                }
                cursor.close();
                updateStatusOnUI(last_updated, statusText, statusMode);
            }
        });
    }

    /**
     * Chooses the action bar subtitle on the UI thread. An offline contact with a known
     * last_updated gets a relative "last seen" string from getStatusDateString, and every other
     * case shows statusText as it is.
     */
    private void updateStatusOnUI(final long last_updated, final String statusText, final int statusMode) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (last_updated > 0 && statusMode == 0) {
                    getSupportActionBar().setSubtitle(getStatusDateString(last_updated));
                } else {
                    getSupportActionBar().setSubtitle(statusText);
                }
            }
        });
    }

    /**
     * The order matters here. mWithJabberID must exist before the service task, the
     * receiver-driven refresh, setNameAndAvatar and the adapter all use it. setChatAdapter and the
     * wallpaper code touch layout views, so they follow setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserScreenName = getResources().getString(R.string.alter_ego);
        String muloqotId = getIntent().getStringExtra("muloqotId");
        mWithJabberID = muloqotId + "@" + settings.getXMPPServer();
        // Builds the service Intent and ServiceConnection off the main thread. Binding waits until
        // onWindowFocusChanged, or the task's end when focus came first, and bindXMPPService does
        // nothing while either object is still null.
        new RegisterServiceTask().execute();
        // notifyForDescendants is true, so a change to any contact row triggers updateStatus, not
        // only a change to this contact.
        getContentResolver().registerContentObserver(ContactProvider.CONTENT_URI, true, mContactObserver);
        setNameAndAvatar();
        getSupportActionBar().setTitle(mUserScreenName);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.conversation_window);
        this.setChatAdapter();

        // Tiled wallpapers are set as the list background. Other wallpapers go into
        // backgroundContainer, which is resized to the container height minus the details bar.
        if (WallpaperHelper.ifWallpaperTiled(settings.getWallpaper())) {
            conversationMessages.setBackgroundResource(WallpaperHelper.getWallpaper(settings.getWallpaper()));
        } else {
            // Uses whatever measured heights the views hold at this moment. When the difference is
            // zero or negative, the layout params stay as they are.
            int backgroundHeight = conversationListContainer.getMeasuredHeight() - detailsLayout.getMeasuredHeight();
            if (backgroundHeight > 0) {
                ViewGroup.LayoutParams layoutParams = backgroundContainer.getLayoutParams();
                layoutParams.height = backgroundHeight;
                backgroundContainer.setLayoutParams(layoutParams);
            }
            backgroundContainer.setImageResource(WallpaperHelper.getWallpaper(settings.getWallpaper()));
        }
        findViewById(R.id.conversation_list_container).setVisibility(View.VISIBLE);

        chatSendButton.setEnabled(false);
        chatMessageField.addTextChangedListener(textWatcher);

        // Asks SyncOneProfileService to refresh this contact. Its result comes back through
        // syncProfileBroadcastReceiver.
        Intent i;
        // Update contact profile by contact muloqot_id
		i = new Intent(this, SyncOneProfileService.class);
        i.putExtra("muloqot_id", mWithJabberID);
		startService(i);

        // === KEYBOARD OPEN LISTENER ===
        findViewById(R.id.conversation_window).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Keyboard height is the root view height minus the visible frame height. The
                    // emoji popup is dismissed whenever the keyboard crosses the one-third
                    // threshold in either direction.
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        findViewById(R.id.conversation_window).getWindowVisibleDisplayFrame(r);

                        int screenHeight = findViewById(R.id.conversation_window).getRootView()
                                .getHeight();

                        // For example, a root height of 1920 and a visible frame from 0 to 1100
                        // give 820, which exceeds 1920 / 3 = 640, so the keyboard counts as
                        // visible.
                        int newKeyBoardHeight = screenHeight - (r.bottom - r.top);

                        // This compares against the previous measurement, not against
                        // maxKeyboardHeight. As a result, maxKeyboardHeight can drop when the
                        // keyboard reopens at a smaller height than before.
                        if (newKeyBoardHeight > keyboardHeight) {
                            maxKeyboardHeight = newKeyBoardHeight;
                        }
                        keyboardHeight = newKeyBoardHeight;

                        boolean oldKeyboardVisible = keyboardVisible;
                        keyboardVisible = newKeyBoardHeight > (screenHeight / 3);

                        if (!oldKeyboardVisible && keyboardVisible
                                && emoPopup != null && emoPopup.isShowing()) {
                            // Keyboard showed, dismissing emo popup
                            emoPopup.dismiss();
                        }
                        if (oldKeyboardVisible && !keyboardVisible
                                && emoPopup != null && emoPopup.isShowing()) {
                            // Keyboard hid, dismissing emo popup
                            emoPopup.dismiss();
                        }
                    }
                }
        );
    }

    /**
     * Clears focus so the keyboard does not open by itself, then refreshes the presence subtitle.
     */
    @Override
    public void onResume() {
        super.onResume();
        registerReceiver(syncProfileBroadcastReceiver, new IntentFilter("uz.gap.muloqot.service.sync_profile_service_receiver"));
        chatMessageField.clearFocus();
        updateStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is registered again in every onResume. An IllegalArgumentException from
        // unregistering is swallowed.
        try {
            unregisterReceiver(syncProfileBroadcastReceiver);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Acts as a toggle: it builds the popup lazily, shows it if hidden and dismisses it if
     * showing. Dismissal runs the listener set in createEmoPopup, which restores the icon and
     * padding.
     */
    @OnClick(R.id.emoSelectButton)
    public void showEmoPopup() {

        if (emoPopup == null) {
            createEmoPopup();
        }

        if (!emoPopup.isShowing()) {
            // Height is 45% of the root view, raised to the tallest keyboard seen. For example, a
            // root of 1920 gives 864, and a recorded keyboard of 900 lifts that to 900.
            int emoPopupHeight = (int) (findViewById(R.id.conversation_window).getRootView().getHeight() * 0.45F);
            if (maxKeyboardHeight > emoPopupHeight) {
                emoPopupHeight = maxKeyboardHeight;
            }
            // With the keyboard open, the popup is 50 smaller and no padding is added. With it
            // closed, the window gets bottom padding equal to the popup height so the input row
            // sits above the popup.
            if (keyboardVisible) {
                emoSelectButton.setImageResource(R.drawable.ic_keyboard);
                emoPopup.setHeight(emoPopupHeight - 50);
            } else {
                emoSelectButton.setImageResource(R.drawable.ic_emo_arrow);
                emoPopup.setHeight(emoPopupHeight);
                findViewById(R.id.conversation_window).setPadding(0, 0, 0, emoPopupHeight);
            }
            emoPopup.setWidth(findViewById(R.id.conversation_window).getWidth());

            // Anchored to the decor view at the bottom-left, so the popup covers the lower part of
            // the screen independently of the input row's position.
            emoPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        }
        else {
            emoPopup.dismiss();
        }
    }

    /**
     * Clicking the text field closes the emoji popup so the keyboard and popup do not overlap.
     */
    @OnClick(R.id.chatMessageField)
    public void hideEmoPopupIfOpened() {
        if (emoPopup == null) {
            createEmoPopup();
        }
        if (emoPopup.isShowing()) {
            emoPopup.dismiss();
        }
    }

    /**
     * Builds a six-column grid of smileys inside a PopupWindow. The dismiss listener restores the
     * smiley icon and clears the window padding that showEmoPopup may have added.
     */
    private void createEmoPopup() {
        smileyList = new GridView(getApplicationContext());
        smileyList.setColumnWidth(Utils.convertDpToPixels(getApplicationContext(), 50));
        smileyList.setVerticalSpacing(Utils.convertDpToPixels(getApplicationContext(), 5));
        smileyList.setHorizontalSpacing(Utils.convertDpToPixels(getApplicationContext(), 5));
        smileyList.setClickable(true);
        smileyList.setNumColumns(6);
        smileyList.setPadding(Utils.convertDpToPixels(getApplicationContext(), 10),
                Utils.convertDpToPixels(getApplicationContext(), 10),
                Utils.convertDpToPixels(getApplicationContext(), 10),
                Utils.convertDpToPixels(getApplicationContext(), 20));

        // The map only sets how many cells appear. SmileyAdapter takes each cell's image and text
        // from position-indexed arrays.
        HashMap<String, Integer> smileyListRes = mSmileyParser.getSmileys();

        smileyList.setAdapter(new SmileyAdapter(this, smileyListRes));

        emoPopup = new PopupWindow(smileyList);
        emoPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.thick_top_border));

        emoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                emoSelectButton.setImageResource(R.drawable.ic_smile_smile);
                findViewById(R.id.conversation_window).setPadding(0, 0, 0, 0);

            }
        });
    }

    /**
     * Loads the contact's avatar, name and presence and applies them to the action bar. The avatar
     * then loads asynchronously and falls back to the default contact picture on a missing URL, a
     * failure or a cancellation.
     */
    private void setNameAndAvatar() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(ContactProvider.CONTENT_URI,
                    new String[]{
                            "avatar",
                            "name",
                            "last_updated",
                            "status_mode"
                    },
                    "muloqot_id=?", new String[]{mWithJabberID}, null);
            // When no row matches, nothing changes: the default name stays and no icon is set.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                // we found the user by its muloqot id

                String avatarUrlResized;

                mAvatar = cursor.getString(cursor.getColumnIndex("avatar"));
                mUserScreenName = cursor.getString(cursor.getColumnIndex("name"));
                long last_updated = cursor.getLong(cursor.getColumnIndex("last_updated"));
                int statusMode = cursor.getInt(cursor.getColumnIndex("status_mode"));
                String statusText;
                if (statusMode > 0) {
                    statusText = getString(R.string.status_available);
                } else {
                    statusText = getString(R.string.status_offline);
                }

                if (mUserScreenName == null) {
                    mUserScreenName = getString(R.string.alter_ego);
                }
                getSupportActionBar().setTitle(mUserScreenName);
                // Avatars hosted on the configured file server are requested at a resized URL for
                // 200. Any other URL is used unchanged.
                if (mAvatar != null) {
                    if (mAvatar.contains(settings.getFileServer())) {
                        avatarUrlResized = FileServerImageResize.getResizedUrl(mAvatar, 200);
                    } else {
                        avatarUrlResized = mAvatar;
                    }
                } else {
                    avatarUrlResized = mAvatar;
                }
                updateStatusOnUI(last_updated, statusText, statusMode);
                if (avatarUrlResized != null) {
                    // A successful load hands the bitmap to SetAvatarTask, which crops it on a
                    // background thread before it becomes the icon.
                    imageLoader.loadImage(avatarUrlResized, new ImageSize(200, 200), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            getSupportActionBar().setIcon(R.drawable.ic_contact_picture);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            new SetAvatarTask().execute(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            getSupportActionBar().setIcon(R.drawable.ic_contact_picture);
                        }
                    });
                } else {
                    getSupportActionBar().setIcon(R.drawable.ic_contact_picture);
                }
            }
        } finally {
            // The cursor is closed even if a column lookup or a string fetch throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a centered square crop of src, or null when src or the crop is null.
     */
    private Bitmap drawActionBarIcon(Bitmap src) {
        if (src == null) {
            return null;    // Cannot draw on null bitmap;
        }

        int startY = 0;
        int startX = 0;
        int width = src.getWidth();
        int height = src.getHeight();

        // Crop to a centered square
        if (width > height) {
            // For example, a 300x200 source gives startX = 50 and a 200x200 square. A 200x300
            // source gives startY = 50 instead.
            startX = (width - height) / 2;
            width = height;
        } else {
            startY = (height - width) / 2;
            height = width;
        }
        Bitmap dst = Bitmap.createBitmap(src, startX, startY, width, height);

        if (dst == null) {
            return null;    // Cannot draw on null bitmap
        }

        // The border is drawn on a mutable copy, the cropped bitmap is returned
        Bitmap bordered = dst.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bordered);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE); // Line color
        paint.setStrokeWidth(1); // Line width
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(0, 0, width, height, paint);

        return dst;
    }

    /**
     * The service is unbound here only if the window still has focus. Otherwise
     * onWindowFocusChanged has already unbound it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(mContactObserver);
        getContentResolver().unregisterContentObserver(mMessageObserver);
        if (hasWindowFocus()) {
            this.unbindXMPPService();
        }
    }

    /**
     * Only prepares the Intent, with the chat address as data and a fixed action, and the
     * connection. bindXMPPService performs the actual bind.
     */
    private void registerXMPPService() {
        mServiceIntent = new Intent(this, GapService.class);
        // The chat address becomes the Intent's data, so this Intent carries the specific
        // conversation to GapService.
        Uri chatURI = Uri.parse(mWithJabberID);
        mServiceIntent.setData(chatURI);
        mServiceIntent.setAction("uz.muloqot.gap.XMPPSERVICE");

        mServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                GapLog.i(TAG, "called onServiceConnected()");
                mServiceAdapter = new XMPPChatServiceAdapter(
                        IChatService.Stub.asInterface(service), mWithJabberID);
                // Once connected, pending notifications for this contact are cleared, because the
                // user now has the chat open.
                mServiceAdapter.clearNotifications(mWithJabberID);

            }

            public void onServiceDisconnected(ComponentName className) {
                GapLog.i(TAG, "called onServiceDisconnected()");
            }
        };
    }

    /**
     * The button is disabled for empty text, and this length check also skips an empty field when
     * the method is invoked some other way.
     */
    @OnClick(R.id.chatSendButton)
    public void sendMessageIfNotNull() {
        if (chatMessageField.getText().length() >= 1) {
            sendMessage(chatMessageField.getText().toString());
        }
    }

    /**
     * The field is cleared before sending. While mServiceAdapter is still null nothing is sent and
     * the typed text stays.
     */
    private void sendMessage(String message) {
        if (mServiceAdapter == null) {
            return;
        }
        this.chatMessageField.setText(null);
        mServiceAdapter.sendMessage(mWithJabberID, message);
    }

    /**
     * Unbinding a connection that was never bound raises IllegalArgumentException, and that case
     * is only logged.
     */
    private void unbindXMPPService() {
        try {
            unbindService(mServiceConnection);
            GapLog.d(TAG, "XMPP service unbinded");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Service wasn't bound!");
        }
    }

    /**
     * Gaining focus binds the service and losing focus unbinds it, so the binding lasts only while
     * the chat window has focus.
     */
    private void bindXMPPService() {
        if (mServiceIntent != null && mServiceConnection != null) {
            bindService(mServiceIntent, mServiceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            bindXMPPService();
        } else {
            unbindXMPPService();
        }
    }

    /**
     * Restarting loader 0 runs onCreateLoader again and delivers a fresh cursor to onLoadFinished.
     */
    private void reloadConversations() {
        GapLog.d(TAG, "conversations changer");
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Creates the adapter with an immediate date-ascending query, starts loader 0 and registers
     * the message observer. Every later data change or focus change on the input field scrolls the
     * list to its last row.
     */
    private void setChatAdapter() {
        String selection = "jid=?";
        // The first cursor comes from this direct query. Later cursors come from the loader, whose
        // query has no sort order.
        mAdapter = new ConversationWindowAdapter(getApplicationContext(),
                getContentResolver().query(MessageProvider.CONTENT_URI, PROJECTION_FROM,
                        selection, new String[]{mWithJabberID}, "date ASC"), PROJECTION_FROM,
                PROJECTION_TO, mWithJabberID, mUserScreenName);
        conversationMessages.setAdapter(mAdapter);
        getSupportLoaderManager().initLoader(0, null, this);
        getContentResolver().registerContentObserver(MessageProvider.CONTENT_URI, true, mMessageObserver);

        // getCount() - 1 is -1 for an empty conversation.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                conversationMessages.setSelection(mAdapter.getCount() - 1);
            }
        });

        this.chatMessageField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                conversationMessages.setSelection(mAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Request code 1 is matched in onActivityResult.
     */
    public void startImageUpload() {
        Intent i = new Intent(this, ImageUploadActivity.class);
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An image counts only for request 1 with RESULT_OK.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String imageUrl = data.getStringExtra("image_url");
            if (imageUrl != null) {
                // The "image:" prefix marks the message as an image, and getView recognises the
                // prefix when it renders the row.
                sendMessage("image:" + imageUrl);
            }
        }
    }

    /**
     * Presence text from the time since last_updated. Under 5 minutes shows available. Under an
     * hour shows last seen less than an hour ago. Under a day shows hours, and under 30 days shows
     * days. Anything older shows the absolute date with "last seen" in front.
     */
    private String getStatusDateString(long milliSeconds) {
        String outString = "";
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        // Get time difference in seconds
        long secondsDiff = (currentTime - milliSeconds) / 1000;

        // A last_updated value in the future gives a negative difference, which falls into this
        // first branch.
        if (secondsDiff < 5 * 60) {
            outString = getString(R.string.status_available);
        } else if (secondsDiff < 60 * 60) {
            outString = getString(R.string.last_seen)
                    + getString(R.string.less_then_hour_ago);
        } else if (secondsDiff < 24 * 60 * 60) {
            // For example, 7,500 seconds gives 7500 / 60 = 125 minutes and 125 / 60 = 2, so "2
            // hours", truncated.
            int hoursDiff = (int) ((secondsDiff / 60) / 60);
            outString = getString(R.string.last_seen)
                    + String.format(getResources().getString(R.string.hours_ago), hoursDiff);
        } else if (secondsDiff < 30 * 24 * 60 * 60) {
            int daysDiff = (int) (((secondsDiff / 60) / 60) / 24);
            outString = getString(R.string.last_seen)
                    + String.format(getResources().getString(R.string.days_ago), daysDiff);
        } else {
            calendar.setTimeInMillis(milliSeconds);
            // Calendar.MONTH is zero-based, so months_names must list twelve names starting with
            // January.
            String[] monthsNames = getResources().getStringArray(R.array.months_names);
            outString = String.format(
                    getString(R.string.last_seen) + "%s-%s %s, %s:%s",
                    getDoubleNumber(calendar.get(Calendar.DAY_OF_MONTH)),
                    monthsNames[calendar.get(Calendar.MONTH)],
                    calendar.get(Calendar.YEAR),
                    getDoubleNumber(calendar.get(Calendar.HOUR_OF_DAY)),
                    getDoubleNumber(calendar.get(Calendar.MINUTE)));
        }


        return outString;
    }

    /**
     * Relative age of a message. Under 5 seconds shows just now, then seconds, minutes, hours and
     * days, and from 30 days on the absolute day-month year, hour:minute.
     */
    private String getDateString(long milliSeconds) {
        String outString = "";
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();

        // Get time difference in seconds
        long secondsDiff = (currentTime - milliSeconds) / 1000;

        // Less than 5 seconds ago counts as "just now"
        outString = getResources().getString(R.string.just_now);
        // For example, 150 seconds skips the seconds branch and gives 150 / 60 = 2 minutes.
        if (secondsDiff >= 5) {
            if (secondsDiff < 60) {
                outString = String.format(getResources().getString(R.string.seconds_ago), secondsDiff);
            } else if (secondsDiff < 60 * 60) {
                int minutesDiff = (int) (secondsDiff / 60);
                outString = String.format(getResources().getString(R.string.minutes_ago), minutesDiff);
            } else if (secondsDiff < 24 * 60 * 60) {
                int hoursDiff = (int) ((secondsDiff / 60) / 60);
                outString = String.format(getResources().getString(R.string.hours_ago), hoursDiff);
            } else if (secondsDiff < 30 * 24 * 60 * 60) {
                int daysDiff = (int) (((secondsDiff / 60) / 60) / 24);
                outString = String.format(getResources().getString(R.string.days_ago), daysDiff);
            } else {
                calendar.setTimeInMillis(milliSeconds);
                String[] monthsNames = getResources().getStringArray(R.array.months_names);
                outString = String.format(
                        "%s-%s %s, %s:%s",
                        getDoubleNumber(calendar.get(Calendar.DAY_OF_MONTH)),
                        monthsNames[calendar.get(Calendar.MONTH)],
                        calendar.get(Calendar.YEAR),
                        getDoubleNumber(calendar.get(Calendar.HOUR_OF_DAY)),
                        getDoubleNumber(calendar.get(Calendar.MINUTE)));
            }
        }

        return outString;
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12".
     */
    private String getDoubleNumber(int number) {
        return number < 10 ? "0" + number : "" + number;
    }

    /**
     * A new Handler on the calling thread runs the update after the delay. When getView rebinds
     * the same unread row, another update is scheduled.
     */
    private void markAsReadDelayed(final int id, int delay) {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                markAsRead(id);
            }
        }, delay);
    }

    /**
     * Updates a single row through its id URI under conversations and sets read to 1. That change
     * notifies MessageObserver, which reloads the list.
     */
    private void markAsRead(int id) {
        Uri rowuri = Uri.parse("content://"
                + "uz.muloqot.gap.MessageProvider" + "/conversations/" + id);
        GapLog.d(TAG, "mark as read message " + id);
        ContentValues values = new ContentValues();
        values.put("read", 1);
        getContentResolver().update(rowuri, values, null, null);
    }

    /**
     * A text of 3 to 5 characters, such as one or two emoticon codes, gets large smiley spans.
     * Every other length gets normal ones.
     */
    private CharSequence addSmileysToMessage(String message) {
        CharSequence messageWithSmileys;
        if (message.length() >= 3 && message.length() <= 5) {
            // Larger smileys for small bunch of smileys
            messageWithSmileys = mSmileyParser.addLargeSmileySpans(message);
        } else {
            messageWithSmileys = mSmileyParser.addSmileySpans(message);
        }
        return messageWithSmileys;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Opened from a notification, the activity starts the conversation list instead of
                // finishing. Opened from inside the app, it finishes with RESULT_CANCELED.
                if (getIntent().getStringExtra("notification") != null) {
                    // User was taken to this activity from notification
                    Intent i = new Intent(ConversationWindowActivity.this, ConversationListActivity.class);
                    startActivity(i);
                } else {
                    // User was taken to this activity from within App
                    setResult(RESULT_CANCELED);
                    finish();
                }
                return true;
            case R.id.upload_image:
                startImageUpload();
                return true;
            case R.id.clear_chat:
                clearChat();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Queries the same columns and selection as setChatAdapter for this chat address.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = "jid=?";
        return new CursorLoader(this, MessageProvider.CONTENT_URI, PROJECTION_FROM,
                selection, new String[]{mWithJabberID}, null);
    }

    /**
     * The cursor is set to null so the adapter no longer reads from a cursor the loader has
     * released.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mAdapter != null && conversationMessages != null) {
            conversationMessages.setAdapter(mAdapter);
            mAdapter.swapCursor(null);
        }
    }

    /**
     * Each fresh cursor replaces the adapter's cursor, which is closed, and the adapter is set on
     * the list again, which redraws every row.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (mAdapter != null) {
            mAdapter.changeCursor(cursor);
            conversationMessages.setAdapter(mAdapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.chat_window_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    private void blockContact() {
        mServiceAdapter.blockContact(mWithJabberID);
    }

    /**
     * Asks the service to clear this contact's history and then closes the window.
     */
    private void clearChat() {
        if (mServiceAdapter == null) {
            return;
        }
        mServiceAdapter.clearChat(mWithJabberID);
        finish();
    }

    /**
     * Runs registerXMPPService on a background thread. It builds the objects used by
     * bindXMPPService, and binds at its end when the window already has focus.
     */
    private class RegisterServiceTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            registerXMPPService();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Focus that came before the objects existed bound nothing
            if (hasWindowFocus()) {
                bindXMPPService();
            }
        }
    }

    /**
     * Draws each message row as a ChatRowItem and reads its own cursor instead of relying on the
     * from/to mapping. It also schedules read marking for incoming unread rows.
     */
    private class ConversationWindowAdapter extends SimpleCursorAdapter {
        String mScreenName;
        String mJID;
        private final Context context;


        ConversationWindowAdapter(Context context, Cursor cursor, String[] from,
                                  int[] to, String JID, String screenName) {
            super(ConversationWindowActivity.this,
                    android.R.layout.simple_list_item_1, cursor, from, to, 0);
            mScreenName = screenName;
            mJID = JID;
            this.context = context;
        }

        /**
         * Row ids come from the message _id, which is also stored on each row through setStableId.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChatRowItem rowView;
            // A recycled view is assumed to be a ChatRowItem, because this adapter only ever
            // returns that type.
            if (convertView == null) {
                rowView = new ChatRowItem(ConversationWindowActivity.this, R.layout.chat_row);
            } else {
                rowView = (ChatRowItem) convertView;
            }

            Cursor cursor = getCursor();
            cursor.moveToPosition(position);


            long dateMilliseconds = cursor.getLong(cursor
                    .getColumnIndex("date"));
            // The same _id serves as the row's stable id and as the target of markAsRead.
            final int _id = cursor.getInt(cursor.getColumnIndex("_id"));
            rowView.setStableId(_id);
            String date = getDateString(dateMilliseconds);
            String message = cursor.getString(cursor
                    .getColumnIndex("message"));
            boolean from_me = cursor.getInt(cursor
                    .getColumnIndex("from_me")) == 1;
            String jid = cursor.getString(cursor
                    .getColumnIndex("jid"));
            int delivery_status = cursor.getInt(cursor
                    .getColumnIndex("read"));

            // Only incoming messages with read = 0 are marked. For outgoing messages, read is
            // shown as a delivery status instead.
            if (!from_me) {
                if (delivery_status == 0) {
                    markAsReadDelayed(_id, DELAY_NEWMSG);
                }
            }

            String from;
            // Rows from this chat's address show the screen name, and any other jid is shown as it
            // is.
            if (jid.equals(mJID)) {
                from = mScreenName;
            } else {
                from = jid;
            }

            // Outgoing rows show the read column as their status. Incoming rows get -1.
            if (from_me) {
                setMine(rowView);
                rowView.setMessageStatus(delivery_status);
            } else {
                setTheirs(rowView, from);
                rowView.setMessageStatus(-1);
            }

            rowView.setChatDate(date);

            // If message contains image, then show this image
            if (message.contains("image:http://") && message.contains("http://"+settings.getFileServer())) {
                // Show image by filename after prefix from message
                String imageUrl = message.substring(6).replace(" ", "");
                rowView.setImage(imageLoader, imageUrl);
            } else {
                // Text that does not match both image checks is rendered with smiley spans.
                rowView.setChatMessage(addSmileysToMessage(message));
            }
            return rowView;
        }

        private void setMine(ChatRowItem rowView) {
            rowView.setMine(getApplicationContext());
        }

        private void setTheirs(ChatRowItem rowView, String from) {
            rowView.setTheirs(getApplicationContext());
        }
    }

    /**
     * Any change under MessageProvider's URI, including the read updates made here, restarts the
     * loader on the UI thread.
     */
    private class MessageObserver extends ContentObserver {

        public MessageObserver() {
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
     * Turns the loaded avatar into an action bar icon off the UI thread. The last bitmap processed
     * wins, and a null result falls back to the default contact picture.
     */
    private class SetAvatarTask extends AsyncTask<Bitmap, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap finalBitmap = null;
            for (Bitmap bitmap : params) {
                finalBitmap = drawActionBarIcon(bitmap);
                if (isCancelled()) {
                    break;
                }
            }
            return finalBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap drawnAvatar) {
            if (drawnAvatar == null) {
                getSupportActionBar().setIcon(R.drawable.ic_contact_picture);
            } else {
                getSupportActionBar().setIcon(new BitmapDrawable(getResources(), drawnAvatar));
            }
        }
    }

    /**
     * Position-indexed smiley grid. The cell image comes from DEFAULT_SMILEY_RES_IDS and the
     * inserted text comes from default_smiley_texts, so both arrays must be at least as long as
     * the smiley map.
     */
    private class SmileyAdapter extends BaseAdapter {
        private HashMap<String, Integer> mSmileyListRes;
        private Context context;

        SmileyAdapter(Context context, HashMap<String, Integer> mSmileyListRes) {
            this.context = context;
            this.mSmileyListRes = mSmileyListRes;
        }

        @Override
        public int getCount() {
            return mSmileyListRes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled cells are reused as ImageViews. The image and click listener are set again on
         * every call so the cell matches the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView smiley;

            if (convertView == null) {
                smiley = new ImageView(context);
                smiley.setLayoutParams(new AbsListView.LayoutParams(
                        Utils.convertDpToPixels(context, 33),
                        Utils.convertDpToPixels(context, 33)));
                smiley.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Set padding to 8 for all sides
                smiley.setPadding(8, 8, 8, 8);
            } else {
                smiley = (ImageView) convertView;
            }

            smiley.setImageResource(SmileyParser.DEFAULT_SMILEY_RES_IDS[position]);

            // Appends the smiley's text to the input and puts a space first when the field already
            // holds text.
            smiley.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String prefix = "";
                    if (chatMessageField.getText().length() > 0) {
                        // Add space if message is not empty
                        prefix = " ";
                    }
                    chatMessageField.getText().append(prefix).append(
                            mSmileyParser.addSmileySpans(getResources().getStringArray(R.array.default_smiley_texts)[position]));

                    // Moves the cursor to the end so typing continues after the inserted smiley.
                    chatMessageField.setSelection(chatMessageField.getText().length());
                }
            });
            return smiley;

        }
    }

    /**
     * Any change under ContactProvider's URI re-reads this contact's presence through
     * updateStatus.
     */
    private class ContactObserver extends ContentObserver {

        public ContactObserver() {
            super(mainHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateStatus();
        }
    }
}
