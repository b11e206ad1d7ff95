/*
 * Base Android service that builds Settings from the default shared preferences in onCreate, along
 * with the vibrator, a partial wake lock and the notification manager, and asks to be restarted
 * when killed. notifyClient handles incoming messages. Without a notification it only plays the
 * message sound. With one it builds the notification in setNotification, adds LED settings, picks
 * a per-JID id and posts it. Two maps keyed by JID hold each sender's message count and stable
 * notification id, which resetNotificationCounter and clearNotification act on. Subclasses supply
 * notifyClientDelayed for senders with an empty name, and new contacts get their own notification
 * through an inner class.
 */
package uz.muloqot.gap.data.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.R;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.helper.ContactHelper;
import uz.muloqot.gap.data.model.ChatContact;
import uz.muloqot.gap.ui.ConversationWindowActivity;
import uz.muloqot.gap.util.GapLog;
import uz.muloqot.gap.util.XMPPUtils;

public abstract class BaseService extends Service
{
	/**
	 * Null until onCreate runs, and every notification path reads it, so nothing may notify before
	 * onCreate.
	 */
	protected Settings settings;
	/**
	 * Static and non-final, so a change made through any instance is seen by all of them.
	 */
	protected static int SERVICE_NOTIFICATION = 1;
	protected String TAG = "Service";
	private static final String APP_NAME = "gap";

	private Vibrator mVibrator;
	private PowerManager.WakeLock mWakeLock;
	private NotificationManager mNotificationMGR;

	// Holds the number of notifications by JID
	private Map<String, Integer> notificationCount = new HashMap<String, Integer>(2);
	/**
	 * Stable notification id per JID, so a sender's later messages replace its earlier
	 * notification instead of stacking; entries are added but never removed in this class.
	 */
	private Map<String, Integer> notificationId = new HashMap<String, Integer>(2);
	/**
	 * Incremented before use, so the first sender gets id 3, the next 4, and so on.
	 */
	private int lastNotificationId = 2;
	/**
	 * Longest message prefix shown in the ticker before it is cut and marked with [...].
	 */
	private static final int MAX_TICKER_MSG_LEN = 50;
	/**
	 * Shared by setNotification, setLEDNotification and notifyClient; it holds the notification
	 * last built, so it must be rebuilt before each post.
	 */
	private Notification mNotification;
	/**
	 * One intent reused for every message notification; setNotification overwrites its data and
	 * extras each time.
	 */
	private Intent mNotificationIntent;

	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public void onCreate()
	{
		GapLog.d(TAG, "service started");
		super.onCreate();
		settings = new Settings(PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()));

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, APP_NAME);

		addNotificationMGR();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{	
		GapLog.i(TAG, "called onStartCommand()");
		// START_STICKY has the system recreate the service after it is killed, passing a null
		// intent when no command is pending.
		return START_STICKY;
	}

	private void addNotificationMGR()
	{
		mNotificationMGR = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationIntent = new Intent(this, ConversationWindowActivity.class);
	}

	protected void logInfo(String data) {
	}
	
	protected void shortToastNotify(String msg)
	{		
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	protected void longToastNotify(String msg)
	{		
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	protected void logError(String data) {
	}

	/**
	 * When showNotification is true, fromUserName must not be null, since its length is read. An
	 * empty name defers to notifyClientDelayed. Otherwise, for a JID with a user part before '@',
	 * the notification is posted under the JID's stable id, then the device vibrates for 400 ms if
	 * enabled.
	 */
	protected void notifyClient(String fromJid, String fromUserName, String message, boolean showNotification)
	{
		// Without a notification only the ringtone is played
		if (showNotification == false)
		{
			// Sound preference alone decides here; vibration and LED are not used on this path.
			if (settings.getSoundNotification())
			{
                // The sound is the app's bundled message resource, addressed by package name and
                // raw resource id.
                Ringtone r = RingtoneManager.getRingtone(this.getApplicationContext(),
                        Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.message));
                r.play();
			}
		}
		else
		{
			GapLog.d(TAG,"set LED notification started");
			
			GapLog.d(TAG,"set LED notification finished");
			
			// Handle the message (body&title), ticker, etc.
			if (fromUserName.length() == 0)
				notifyClientDelayed(fromJid, message, showNotification);
			else if (fromJid.indexOf("@") > 0)
			{
				int notifyId;
				
				// Must run first: it bumps the per-JID count and builds mNotification, which the
				// lines below change and post. It builds mNotification only when fromJid has a
				// character before '@', so only such a JID gets this far.
				setNotification(fromJid, fromUserName, message);
				setLEDNotification();
				
				// Example: the first message from a@x gets id 3 and is stored; the second reuses
				// 3, so the shown notification is replaced and its count becomes 2.
				if (notificationId.containsKey(fromJid))
					notifyId = notificationId.get(fromJid);
				else
				{
					lastNotificationId++;
					notifyId = lastNotificationId;

					notificationId.put(fromJid, notifyId);
				}
				// Use the default vibration pattern
				if (settings.getVibrateNotification())
					mNotification.defaults |= Notification.DEFAULT_VIBRATE;

				GapLog.d(TAG, "show notification "+notifyId);
				// Posting under an id already in use replaces that sender's notification.
				mNotificationMGR.notify(notifyId, mNotification);
				
				// This vibration comes in addition to the default vibrate flag set above when the
				// notification is posted.
				if (settings.getVibrateNotification())
                    mVibrator.vibrate(400);
			}
		}
	}
	
	/**
	 * Builds an Android notification
	 *
	 * @param fromJid the JID the Notification is about
	 * @param fromUserName the username the Notification is about
	 * @param message the message of the Notification
	 */
	private void setNotification(String fromJid, String fromUserName, String message)
	{
		int pos = 0;
		Uri soundUri = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.message);
		
		// Increment the number of current messages by 1
		if (notificationCount.containsKey(fromJid))
			pos = notificationCount.get(fromJid);

		pos++;
		notificationCount.put(fromJid, pos);

		String title;
		// A null or empty name falls back to a fixed string resource, so the title always has a
		// name.
		if (fromUserName == null || fromUserName.length() == 0)
			fromUserName = this.getString(R.string.alter_ego);
		
		title = getString(R.string.notification_message, fromUserName);
		String ticker;
		
		// n is the cut point for the ticker summary: the index of the first newline, or 0 meaning
		// no cut.
		int n = message.indexOf('\n');
		
		if (n < 0)
			n = 0;
				
		// A message containing an image link shows a fixed picture label in both the ticker and
		// the content text; the label has no newline, so the cut point starts again at 0.
		if (message.contains("image:http://")) {
			message = getString(R.string.picture_in_message);
			n = 0;
		}
		
		String messageSummary = message;
		
		// Example: a 120-character single-line message gives n = 0, then 50, so the summary is its
		// first 50 characters plus [...]; "hi\nthere" gives n = 2 and summary "hi [...]".
		if (n > MAX_TICKER_MSG_LEN || message.length() > MAX_TICKER_MSG_LEN)
			n = MAX_TICKER_MSG_LEN;
			
		if (n > 0)
			messageSummary = message.substring(0, n) + " [...]";
		
		// The ticker uses the summary, but the content text set below gets the full message.
		ticker = title + ":\n" + messageSummary;
		
		Uri userNameUri = Uri.parse(fromJid);

		int index = fromJid.indexOf("@");
		// A JID with no character before '@' builds nothing and leaves mNotification as it was.
		if (index > 0) {
			String muloqotId = fromJid.substring(0, index);
			mNotificationIntent.setData(userNameUri);
			mNotificationIntent.putExtra("muloqotId", muloqotId);
			mNotificationIntent.putExtra("notification", 1);
			mNotificationIntent.putExtra(ConversationWindowActivity.INTENT_EXTRA_USERNAME, fromUserName);
			mNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Request code 0 with FLAG_UPDATE_CURRENT makes all message notifications share one
			// PendingIntent whose extras become the latest sender's.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					mNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
					builder.setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.notification_icon)
					.setTicker(ticker)
					.setWhen(System.currentTimeMillis())
					.setAutoCancel(true)
					.setContentTitle(title)
					.setContentText(message);

			if (settings.getSoundNotification()) {
				builder.setSound(soundUri);
			}

			mNotification = builder.build();

			// Number of current notifications
			if (pos > 1)
				mNotification.number = pos;

			// Assigning replaces every flag the builder set, leaving only auto-cancel;
			// setLEDNotification ORs its light flag in afterwards.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		}
	}

    /**
     * Looks up the contact by id through a freshly injected ContactHelper and posts a new-contact
     * notification only when one is found.
     */
    public void notifyAboutNewContact(String muloqotId) {
        ContactHelper contactHelper = provideContactHelper();
        ChatContact contact = contactHelper.getContact(muloqotId);
        if (contact != null) {
            GapLog.d(TAG, "found contact for "+muloqotId);
            new NewContactNotification(this, contact).send();
        } else {
            GapLog.d(TAG, "No contact for "+muloqotId);
        }
    }

    /**
     * Creates a helper on this service's content resolver and fills its dependencies from the
     * application object, which must be a Gap or the cast fails; being protected, a subclass may
     * supply its own.
     */
    protected ContactHelper provideContactHelper() {
        ContactHelper contactHelper = new ContactHelper(getContentResolver());
        Gap gap = (Gap) getApplication();
        gap.inject(contactHelper);
        return contactHelper;
    }

    /**
     * Builds and posts a one-off notification announcing a contact. show posts mNotification,
     * which only setNotification fills, so callers go through send.
     */
    private class NewContactNotification {
        private Notification mNotification;
        private NotificationManager mNotificationManager;
        private Context context;
        private ChatContact contact;

        public NewContactNotification(Context context, ChatContact contact) {
            this.context = context;
            this.contact = contact;

            GapLog.d(TAG, "notification class created");
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        private void setNotification()
        {
            String title = getString(R.string.notification_new_contact, contact.name);

            Uri userNameUri = Uri.parse(contact.muloqotId);
            Intent notificationIntent = new Intent(context, ConversationWindowActivity.class);

            notificationIntent.setData(userNameUri);
            // The extra holds the numeric id from XMPPUtils as a string, while the data URI keeps
            // the raw muloqotId.
            notificationIntent.putExtra("muloqotId", "" + XMPPUtils.getMuloqotIdFromJID(contact.muloqotId));
            notificationIntent.putExtra(ConversationWindowActivity.INTENT_EXTRA_USERNAME, contact.name);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setTicker(title)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(title);

            mNotification = builder.build();
            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        }

        private void show()
        {
            // The id comes from the contact, so a second notice for the same contact replaces the
            // first.
            int notifyId = XMPPUtils.getMuloqotIdFromJID(contact.muloqotId);
            mNotificationManager.notify(notifyId, mNotification);
        }

        public void send() {
            setNotification();
            GapLog.d(TAG, "notification ready");
            show();
        }
    }

	/**
	 * Called by notifyClient for a sender with an empty name, with the same JID, message and flag.
	 */
	protected abstract void notifyClientDelayed(String fromJid, String message, boolean showNotification);
	
	/**
	 * Dropping the entry makes the next message from this JID count from 1 again.
	 */
	public void resetNotificationCounter(String userJid)
	{											
		notificationCount.remove(userJid);
	}

	/**
	 * Cancels the sender's notification but keeps its id, so a later message reuses it; the
	 * message count is left as it is.
	 */
	public void clearNotification(String jid)
	{
		if (notificationId.containsKey(jid)) {
			int notifyId = notificationId.get(jid);
			mNotificationMGR.cancel(notifyId);
		}
	}
	
	private void setLEDNotification()
	{
		// Must run after setNotification, since it changes the notification built there and ORs
		// into the flags set there.
		if (settings.getLEDNotification())
		{
			// Light the green LED 300ms on & 1s off
			mNotification.ledARGB = Color.GREEN;
			mNotification.ledOnMS = 300;
			mNotification.ledOffMS = 1000;
			mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
	}
	
	/**
	 * True when the top activity of the first task returned, the most recent one, belongs to this
	 * app's package.
	 */
	protected boolean isAppInForeground()
	{
		Context context = this.getApplicationContext();
		
		 List< ActivityManager.RunningTaskInfo > runningTasks;
	     ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);     
	     runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
         
	     return (runningTasks.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName()));
	}
	
}
