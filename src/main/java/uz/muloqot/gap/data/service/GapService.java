/*
 * Runs the XMPP connection on one executor thread. Connects, disconnects and pings from
 * onStartCommand, the contact receiver and onDestroy are queued there, and setConnectionState
 * records each transition and tells every registered IRosterCallback. SmackProxy events come back
 * through mSmackListener and become provider writes: messages go to MessageProvider, receipts set
 * delivery status 2, and presence goes to ContactProvider. Stub calls are not queued; they use
 * SmackProxy and the providers from the calling thread.
 */
package uz.muloqot.gap.data.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.GapXMPPException;
import uz.muloqot.gap.R;
import uz.muloqot.gap.data.helper.ContactHelper;
import uz.muloqot.gap.data.helper.MessageHelper;
import uz.muloqot.gap.data.model.ChatContact;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.data.model.MessageProvider;
import uz.muloqot.gap.data.model.OtherProfile;
import uz.muloqot.gap.data.service.support.ApiCallback;
import uz.muloqot.gap.util.GapLog;
import uz.muloqot.gap.util.XMPPUtils;

/**
 * Keeps the user's XMPP connection (through SmackProxy) while the app has a token: stores and
 * notifies incoming messages, sends outgoing ones (over REST through JupiterChatProxy while not
 * connected), keeps contacts' presence in ContactProvider. Binding with action
 * "uz.muloqot.gap.XMPPSERVICE" gives IChatService, with "uz.muloqot.gap.data.service.XMPPService"
 * IRosterService. Start actions: none (connect), "disconnect", "reconnect", "ping".
 */
public class GapService extends BaseService {
	private static final int STATE_OFFLINE = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_ONLINE = 2;

	/**
	 * The connection of the running service, for SyncProfilesToRosterService.
	 */
	private static SmackProxy sSmackProxy;

	@Inject ProfileService profileService;

	private SmackProxy mSmackProxy;
	private JupiterChatProxy mJupiterChatProxy;
	private ContactHelper mContactHelper;
	/**
	 * One thread, so connects, disconnects and pings run in the order they were asked for.
	 */
	private ExecutorService mConnectionExecutor;
	/**
	 * Volatile because stubs read it on binder threads while the executor writes it. It holds the
	 * three STATE_ values, which are the 0, 1 and 2 documented by IRosterService.
	 */
	private volatile int mConnectionState = STATE_OFFLINE;
	/**
	 * RemoteCallbackList drops a callback whose process dies, so a client that vanishes without
	 * unregistering leaves the broadcast.
	 */
	private final RemoteCallbackList<IRosterCallback> mRosterCallbacks = new RemoteCallbackList<IRosterCallback>();

	/**
	 * Null before onCreate and after the owning instance's onDestroy, so callers must check the
	 * result.
	 */
	static SmackProxy getSmackProxy() {
		return sSmackProxy;
	}

	/**
	 * A user found by a regular sync goes into the roster and gets a notification.
	 */
	private BroadcastReceiver mNewContactReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The roster addition is queued on the executor behind any pending connect, because it
			// needs the connection; the notification is shown at once on the receiving thread.
			final String muloqotId = intent.getStringExtra("muloqot_id");
			mConnectionExecutor.execute(new Runnable() {
				@Override
				public void run() {
					addToRoster(muloqotId);
				}
			});
			notifyAboutNewContact(muloqotId);
		}
	};

	/**
	 * After each finished import the muloqot users go into the roster.
	 */
	private BroadcastReceiver mImportReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a successful import starts the roster sync; a missing result extra counts as
			// RESULT_CANCELED.
			if (intent.getIntExtra("result", Activity.RESULT_CANCELED) == Activity.RESULT_OK) {
				startService(new Intent(GapService.this, SyncProfilesToRosterService.class));
			}
		}
	};

	private final SmackProxy.Listener mSmackListener = new SmackProxy.Listener() {
		@Override
		public void onMessage(String fromJid, String message, String packetId) {
			receiveMessage(fromJid, message, packetId);
		}

		@Override
		public void onReceipt(String packetId) {
			new MessageHelper(getContentResolver()).changeMessageDeliveryStatus(packetId, 2);
		}

		@Override
		public void onPresence(String jid, boolean available) {
			ContentValues values = new ContentValues();
			// For example, a contact going offline at time t stores status_mode 0 and last_updated
			// t; coming back stores 1 and resets last_updated to 0.
			values.put("status_mode", available ? 1 : 0);
			// last_updated holds the time the contact went offline
			values.put("last_updated", available ? 0 : System.currentTimeMillis());
			getContentResolver().update(ContactProvider.CONTENT_URI, values, "muloqot_id=?", new String[]{jid});
		}

		@Override
		public void onConnectionClosedOnError() {
			// Only the state is recorded here; no new connect is started from this callback.
			setConnectionState(STATE_OFFLINE, false);
		}
	};

	private final IChatService.Stub mChatServiceStub = new IChatService.Stub() {
		@Override
		public void sendMessage(String user, String message) throws RemoteException {
			GapService.this.sendMessage(user, message);
		}

		@Override
		public boolean isAuthenticated() throws RemoteException {
			return mSmackProxy.isAuthenticated();
		}

		@Override
		public void clearNotifications(String user) throws RemoteException {
			resetNotificationCounter(user);
			clearNotification(user);
		}

		@Override
		public void blockContact(String user) throws RemoteException {
			ContentValues values = new ContentValues();
			// Only the flag is set: receiveMessage checks it through isBlocked and drops later
			// messages from this jid, while stored history is kept.
			values.put("is_blocked", 1);
			getContentResolver().update(ContactProvider.CONTENT_URI, values, "muloqot_id=?", new String[]{user});
		}

		@Override
		public void deleteChatMessagesForJid(String user) throws RemoteException {
			// Removes every row of this jid, incoming and outgoing alike.
			getContentResolver().delete(MessageProvider.CONTENT_URI, "jid=?", new String[]{user});
		}
	};

	private final IRosterService.Stub mRosterServiceStub = new IRosterService.Stub() {
		@Override
		public void registerUICallback(IRosterCallback callback) throws RemoteException {
			// A new callback gets the current state at once, with reconnect false, so a screen
			// need not wait for the next change; a null callback is ignored.
			if (callback != null) {
				mRosterCallbacks.register(callback);
				callback.connectionStatusChanged(mConnectionState == STATE_ONLINE, false);
			}
		}

		@Override
		public void unregisterUICallback(IRosterCallback callback) throws RemoteException {
			if (callback != null) {
				mRosterCallbacks.unregister(callback);
			}
		}

		@Override
		public boolean isAuthenticated() throws RemoteException {
			return mSmackProxy.isAuthenticated();
		}

		@Override
		public int getConnectionState() throws RemoteException {
			return mConnectionState;
		}
	};

	@Override
	public void onCreate() {
		TAG = "gap.GapService";
		super.onCreate();
		Gap gap = (Gap) getApplication();
		gap.inject(this);

		// Field injection happens after construction, so SmackProxy's settings are filled only by
		// the next line; connect uses them later, on the executor.
		mSmackProxy = new SmackProxy(gap.mMTM, mSmackListener);
		gap.inject(mSmackProxy);
		mJupiterChatProxy = new JupiterChatProxy(getContentResolver());
		gap.inject(mJupiterChatProxy);
		mContactHelper = provideContactHelper();
		mConnectionExecutor = Executors.newSingleThreadExecutor();
		sSmackProxy = mSmackProxy;
		GapBroadcastReceiver.initNetworkStatus(this);

		registerReceiver(mNewContactReceiver, new IntentFilter(SyncAddressBookService.NEW_CONTACT));
		registerReceiver(mImportReceiver, new IntentFilter(SyncAddressBookService.NOTIFICATION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getAction();
		// The action string picks which binder a client gets; any other action falls back to
		// BaseService.
		if ("uz.muloqot.gap.XMPPSERVICE".equals(action)) {
			return mChatServiceStub;
		}
		if ("uz.muloqot.gap.data.service.XMPPService".equals(action)) {
			return mRosterServiceStub;
		}
		return super.onBind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent is treated as having no action and so leads to a plain connect.
		String action = intent != null ? intent.getAction() : null;
		GapLog.d(TAG, "start action " + action);

		if ("disconnect".equals(action)) {
			mConnectionExecutor.execute(new Runnable() {
				@Override
				public void run() {
					disconnect();
				}
			});
		} else if ("reconnect".equals(action)) {
			mConnectionExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// The current connection is always dropped first, because connect returns
					// early while already authenticated.
					disconnect();
					connect(true);
				}
			});
		} else if ("ping".equals(action)) {
			mConnectionExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// A successful ping does nothing. A failed ping, which includes not being
					// authenticated at all, forces a disconnect and then connect(true).
					if (!mSmackProxy.ping()) {
						GapLog.d(TAG, "ping failed, reconnecting");
						disconnect();
						connect(true);
					}
				}
			});
		} else {
			mConnectionExecutor.execute(new Runnable() {
				@Override
				public void run() {
					connect(false);
				}
			});
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mNewContactReceiver);
		unregisterReceiver(mImportReceiver);
		// The static is cleared only if it still points at this instance's proxy, so a newer
		// instance's proxy is left in place.
		if (sSmackProxy == mSmackProxy) {
			sSmackProxy = null;
		}
		// The disconnect is queued before shutdown, so it runs after any pending connect; shutdown
		// lets queued tasks finish but rejects new ones, which is why the receivers are
		// unregistered first.
		mConnectionExecutor.execute(new Runnable() {
			@Override
			public void run() {
				disconnect();
			}
		});
		mConnectionExecutor.shutdown();
		super.onDestroy();
	}

	/**
	 * Logs in as the muloqot id with the token as password; without both it does nothing.
	 */
	private void connect(boolean reconnect) {
		String token = settings.getToken();
		String muloqotId = settings.getMuloqotId();
		// "0" as the muloqot id means no user, and an already authenticated proxy makes a repeated
		// start do nothing.
		if (token == null || "0".equals(muloqotId) || mSmackProxy.isAuthenticated()) {
			return;
		}

		setConnectionState(STATE_CONNECTING, reconnect);
		try {
			mSmackProxy.connect(muloqotId, token);
		} catch (GapXMPPException e) {
			GapLog.e(TAG, e.getMessage() + ": " + e.getCause());
			// SmackProxy keeps the half-made connection in mConnection before connecting, so it is
			// torn down here before the state goes offline.
			mSmackProxy.disconnect();
			setConnectionState(STATE_OFFLINE, reconnect);
			return;
		}
		setConnectionState(STATE_ONLINE, reconnect);

		// What arrived or was sent over REST while offline
		mJupiterChatProxy.syncUndeliveredMessages();
		mJupiterChatProxy.updateDeliveryStatusForAllMessages();

		// Each successful connect resyncs profiles into the roster; the address book sync starts
		// only when settings.getFirstImport() is true.
		startService(new Intent(this, SyncProfilesToRosterService.class));
		if (settings.getFirstImport()) {
			Intent syncIntent = new Intent(this, SyncAddressBookService.class);
			syncIntent.putExtra("reason", SyncAddressBookService.REGULAR_SYNC_REASON);
			startService(syncIntent);
		}
	}

	private void disconnect() {
		mSmackProxy.disconnect();
		setConnectionState(STATE_OFFLINE, false);
	}

	/**
	 * Synchronized because broadcasts cannot nest: a lost connection reported by Smack and an
	 * executor task can both call this, and beginBroadcast called again before finishBroadcast
	 * throws. A failing callback is logged, and the loop goes on.
	 */
	private synchronized void setConnectionState(int state, boolean reconnect) {
		mConnectionState = state;
		int count = mRosterCallbacks.beginBroadcast();
		for (int i = 0; i < count; i++) {
			try {
				mRosterCallbacks.getBroadcastItem(i).connectionStatusChanged(state == STATE_ONLINE, reconnect);
			} catch (RemoteException e) {
				GapLog.e(TAG, "callback failed: " + e.getMessage());
			}
		}
		mRosterCallbacks.finishBroadcast();
	}

	/**
	 * Stores the row as sending (4), then sends it over XMPP (1, and 2 when the receipt comes) or,
	 * while not connected, over REST.
	 */
	private void sendMessage(String jid, String message) {
		// The random UUID is the packet id that links the stored row, the XMPP stanza, the receipt
		// and the REST fallback.
		String packetId = UUID.randomUUID().toString();

		// The row is stored before any send, so the receipt handler can always find it by packet
		// id.
		storeMessage(jid, message, 1, 4, packetId);

		if (mSmackProxy.isAuthenticated()) {
			try {
				mSmackProxy.sendMessage(jid, message, packetId);
				new MessageHelper(getContentResolver()).changeMessageDeliveryStatus(packetId, 1);
				return;
			} catch (GapXMPPException e) {
				GapLog.e(TAG, e.getMessage());
			}
		}
		// Reached both when not authenticated and when the XMPP send threw; REST gets the muloqot
		// id instead of the full jid.
		mJupiterChatProxy.sendMessage(XMPPUtils.getMuloqotIdFromJID(jid), message, packetId);
	}

	/**
	 * Stores an incoming message once per packet id, acknowledges it and notifies about it;
	 * messages of a blocked contact are dropped.
	 */
	private void receiveMessage(String fromJid, String message, String packetId) {
		if (isBlocked(fromJid)) {
			GapLog.d(TAG, "message from blocked " + fromJid);
			return;
		}
		// A null packet id cannot be checked for duplicates, so such a message is always stored
		// and notified.
		boolean stored = packetId != null && mJupiterChatProxy.isMessageInDB(packetId);
		if (!stored) {
			storeMessage(fromJid, message, 0, 0, packetId);
		}
		// The delivery acknowledgement goes out for a repeated packet too, before the early
		// return.
		mJupiterChatProxy.sendMessageDelivered(XMPPUtils.getMuloqotIdFromJID(fromJid), packetId);
		if (stored) {
			return;
		}

		ChatContact contact = mContactHelper.getContact(fromJid);
		String name = contact != null && contact.name != null ? contact.name : "";
		notifyClient(fromJid, name, message, !isAppInForeground());
	}

	private void storeMessage(String jid, String message, int fromMe, int read, String packetId) {
		ContentValues values = new ContentValues();
		values.put("jid", jid);
		values.put("message", message);
		// The date is the local time of storing, so for an incoming message it is the receive
		// time.
		values.put("date", System.currentTimeMillis());
		values.put("from_me", fromMe);
		values.put("read", read);
		values.put("pid", packetId);
		getContentResolver().insert(MessageProvider.CONTENT_URI, values);
	}

	private boolean isBlocked(String jid) {
		Cursor cursor = getContentResolver().query(ContactProvider.CONTENT_URI, new String[]{"is_blocked"},
				"muloqot_id=? AND is_blocked=1", new String[]{jid}, null);
		try {
			// A jid without a contact row counts as not blocked.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	private void addToRoster(String jid) {
		ChatContact contact = mContactHelper.getContact(jid);
		try {
			mSmackProxy.addRosterEntry(jid, contact != null ? contact.name : null);
		} catch (GapXMPPException e) {
			GapLog.e(TAG, e.getMessage());
		}
	}

	/**
	 * The sender has no name yet: its profile is read and saved, then the notification shows the
	 * name found, alter_ego when none.
	 */
	@Override
	protected void notifyClientDelayed(final String fromJid, final String message, final boolean showNotification) {
		// Only the muloqot id part of the jid is looked up. On success the contact is saved before
		// notifying, so later messages from this sender find its name; on fail or error the
		// notification falls back to alter_ego.
		profileService.profile(String.valueOf(XMPPUtils.getMuloqotIdFromJID(fromJid)), new ApiCallback<OtherProfile>() {
			@Override
			protected void success(OtherProfile profile) {
				mContactHelper.saveContact(profile);
				notifyWithName(profile.toString());
			}

			@Override
			protected void fail() {
				notifyWithName(null);
			}

			@Override
			protected void error() {
				notifyWithName(null);
			}

			private void notifyWithName(String name) {
				notifyClient(fromJid, name != null ? name : getString(R.string.alter_ego), message, showNotification);
			}
		});
	}
}
