/*
 * Tests the conversation list's options menu for a signed-in user with the stub address book
 * installed. One test clicks each of eight items in turn. It uses the parallel arrays items and
 * screens, checking that the activity each click starts has the class at the same index and is not
 * finishing. It then checks the about screen's version text. The other test shows that the
 * start-conversation item stays disabled until the first-import flag is set and the menu is
 * prepared again.
 */
package uz.muloqot.gap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.host.AddressBookProvider;
import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.R;

@RunWith(GapTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() {
        // The address book is installed before signing in, so the signed-in user starts with it in
        // place.
        AddressBookProvider.install();
        Host.signIn("+998977770001", "Menyu", "Foydalanuvchi");
    }

    @Test
    public void everyItemOpensItsScreen() {
        // The flag is set before the list starts because the start-conversation item stays
        // disabled without it, as the second test shows.
        Host.settings().setFirstImport(true);
        ConversationListActivity list = Host.start(ConversationListActivity.class, new Intent(Intent.ACTION_MAIN));
        // This array must keep the same length and order as screens, since index i pairs a menu
        // item with its expected activity class.
        int[] items = {R.id.start_conversation, R.id.settings, R.id.profile, R.id.wallpapers,
                R.id.add_contact_by_phone_number, R.id.about_menu_item, R.id.feedback_menu_item, R.id.rating_menu_item};
        Class<?>[] screens = {ContactListActivity.class, SettingsActivity.class, ProfileActivity.class,
                WallpaperActivity.class, AddContactByPhoneNumberActivity.class, AboutActivity.class,
                FeedbackActivity.class, RatingActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertTrue(shadowOf(list).clickMenuItem(items[i]));
            // The next activity started from the list is the one the click at index i opened.
            Activity screen = Host.next(list);
            assertEquals(screens[i], screen.getClass());
            assertFalse(screen.isFinishing());
        }
        AboutActivity about = (AboutActivity) Host.start(AboutActivity.class, new Intent());
        assertEquals("Versiya 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void startConversationWaitsForTheFirstImport() {
        ConversationListActivity list = Host.start(ConversationListActivity.class, new Intent(Intent.ACTION_MAIN));
        Menu menu = shadowOf(list).getOptionsMenu();
        // The menu is prepared explicitly so that its enabled state reflects the current settings;
        // it is prepared again after the flag changes.
        list.onPrepareOptionsMenu(menu);
        // Start conversation must be the first item for the index-0 checks below to test the right
        // entry.
        assertEquals(R.id.start_conversation, menu.getItem(0).getItemId());
        assertFalse(menu.getItem(0).isEnabled());
        Host.settings().setFirstImport(true);
        list.onPrepareOptionsMenu(menu);
        assertTrue(menu.getItem(0).isEnabled());
    }
}
