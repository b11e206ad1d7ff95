/*
 * Posts messages through BaseService.notifyClient on MessageService, a subclass whose only
 * override is an empty notifyClientDelayed, and reads the result from the vibrator and
 * NotificationManager shadows. The first test checks that vibration, lights and sound all start
 * on. It then unchecks their three checkboxes on SettingsActivity and checks that the next message
 * has none of them. The second test covers a picture message and a JID with no user part.
 */
package uz.muloqot.gap.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.R;
import uz.muloqot.gap.ui.SettingsActivity;

/** Settings: the preference screen's choices decide what BaseService does on a message. */
@RunWith(GapTestRunner.class)
public class NotificationSettingsTest {

    /** The smallest BaseService: only the abstract part filled in. */
    public static class MessageService extends BaseService {
        /**
         * Left empty, so only the immediate notifyClient path is exercised.
         */
        @Override
        protected void notifyClientDelayed(String fromJid, String message, boolean showNotification) {
        }

        void message() {
            // A message from a JID with a user part, with showNotification true.
            notifyClient("7@chat.messenger.example", "Karim", "salom", true);
        }
    }

    private static Notification lastNotification() {
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads index 0 of the shadow's notification list; the test code treats it as the
        // notification just posted.
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void allOnByDefaultAndTurningOneOffChangesTheNextMessage() {
        Vibrator vibrator = (Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE);
        MessageService service = Robolectric.buildService(MessageService.class).create().get();

        service.message();
        Notification n = lastNotification();
        assertTrue(shadowOf(vibrator).isVibrating());
        // The default vibration runs for 400 ms.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        // Each setting is read as one bit: DEFAULT_VIBRATE in defaults, FLAG_SHOW_LIGHTS in flags,
        // and sound non-null.
        assertTrue((n.defaults & Notification.DEFAULT_VIBRATE) != 0);
        assertTrue((n.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        assertNotNull(n.sound);

        PreferenceActivity settings = Host.start(SettingsActivity.class, null);
        ((CheckBoxPreference) settings.findPreference("vibrate_notification")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("led_notification")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference("sound_notification")).setChecked(false);
        // Unchecking a box is written to the settings at once, with no save step.
        assertFalse(Host.settings().getVibrateNotification());

        // Idling past the 400 ms vibration lets it end, so the check after the second message
        // reflects the new setting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(shadowOf(vibrator).isVibrating());
        service.message();
        n = lastNotification();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);
        assertEquals(0, n.flags & Notification.FLAG_SHOW_LIGHTS);
        assertNull(n.sound);
    }

    @Test
    public void aPictureShowsItsLabelAndAJidWithoutAUserPartPostsNothing() {
        MessageService service = Robolectric.buildService(MessageService.class).create().get();
        // A body starting with "image:" shows the picture_in_message label as its text instead of
        // the URL or the caption after the newline.
        service.notifyClient("7@chat.messenger.example", "Karim", "image:http://files.messenger.example/f/1.jpg\nqara", true);
        Notification n = lastNotification();
        assertEquals(service.getString(R.string.picture_in_message), String.valueOf(shadowOf(n).getContentText()));

        service.notifyClient("chat.messenger.example", "Server", "salom", true);
        NotificationManager manager = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A JID with no '@' adds nothing, so the count stays at the one picture notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
