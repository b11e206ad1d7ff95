/*
 * Tests sign-in from a fresh app against the stub servers and the stub address book. phoneScreen
 * follows the list to the auth screen and past the language choice. enterPhone selects a prefix by
 * spinner index, types digits and submits. The main test walks through phone entry, the SMS code
 * read from Servers.lastCode, the name step and the address book import, then unwinds to the list.
 * Other tests cover a wrong code, a six-digit phone, EnterName's offer of the owner's name and a
 * double code submission.
 */
package uz.muloqot.gap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.host.AddressBookProvider;
import stubs.host.GapTestRunner;
import stubs.host.Host;
import stubs.server.Servers;
import uz.muloqot.gap.R;
import uz.muloqot.gap.data.service.SyncAddressBookService;

@RunWith(GapTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        // Each test starts with the stub servers and a freshly installed address book.
        Host.servers();
        AddressBookProvider.install();
    }

    /** Opens the phone screen past the language choice, as a new user meets it. */
    private AuthActivity phoneScreen(Activity list) {
        // With no user signed in, the list's first started activity is the auth screen, and the
        // auth screen's next one is the language choice.
        AuthActivity auth = (AuthActivity) Host.next(list);
        Activity language = Host.next(auth);
        language.findViewById(R.id.language_uz).performClick();
        // Choosing Uzbek and finishing back to auth puts the phone form in front.
        Host.finishTo(language, auth);
        return auth;
    }

    /**
     * The prefix is a spinner position, not a dialling code.
     */
    private void enterPhone(AuthActivity auth, int prefix, String digits) {
        ((Spinner) auth.findViewById(R.id.phone_prefix_spinner)).setSelection(prefix);
        ((EditText) auth.findViewById(R.id.phoneField)).setText(digits);
        auth.findViewById(R.id.registerButton).performClick();
    }

    @Test
    public void newUserSignsInNamesHimselfAndSeesTheConversationList() {
        AddressBookProvider.add("Karim Aka", "+998971230000");
        Activity list = Host.start(ConversationListActivity.class, new Intent(Intent.ACTION_MAIN));
        AuthActivity auth = phoneScreen(list);
        // Prefix 0 with "345-67 01" must become "+998903456701": the dashes and spaces are dropped
        // and position 0 contributes 90.
        enterPhone(auth, 0, "345-67 01");
        final String phone = "+998903456701";
        assertEquals(phone, Host.settings().getPhone());
        Activity code = Host.next(auth);
        // The code is issued asynchronously, so the test waits until the server has recorded one
        // for this phone.
        Host.idleUntil("the SMS code", () -> Servers.lastCode(phone) != null);
        ((EditText) code.findViewById(R.id.phoneVerificationCodeField)).setText(Servers.lastCode(phone));
        code.findViewById(R.id.phoneVerificationCodeFormSubmit).performClick();
        // A token is stored once the code screen starts its next activity.
        Host.idleUntil("the name step", () -> shadowOf(code).peekNextStartedActivity() != null);
        assertNotNull(Host.settings().getToken());

        Activity profile = Host.next(code);
        // The name step is the profile screen opened with is_new set to 1.
        assertEquals(1, profile.getIntent().getIntExtra("is_new", 0));
        Host.idleUntil("the profile", () -> profile.findViewById(R.id.continue_button).isShown());
        ((EditText) profile.findViewById(R.id.name_field)).setText("Olim Jon");
        profile.findViewById(R.id.continue_button).performClick();
        Host.idleUntil("the name saved", profile::isFinishing);
        // Unwinds the stack in order, from profile to code to auth to list; the code screen
        // finishes once the name is saved.
        Host.finishTo(profile, code);
        assertTrue(code.isFinishing());
        // Finishing the name step starts the address book import service.
        assertNotNull("import started", Host.service(SyncAddressBookService.class));
        assertEquals("Olim Jon", Host.settings().getName());
        Host.finishTo(code, auth);
        Host.finishTo(auth, list);

        // The list only shows its empty state after the first import completes.
        Host.idleUntil("the conversation list", () -> Host.settings().getFirstImport());
        Host.idleUntil("the list shown", () -> list.findViewById(R.id.no_conversation) != null
                && list.findViewById(R.id.no_conversation).isShown());
        assertEquals("uz", Host.settings().getLanguage());
        // The title is in Uzbek because Uzbek was chosen on the language screen.
        assertEquals("Suhbatlar", list.getTitle().toString());
    }

    @Test
    public void wrongCodeIsRefused() {
        Activity list = Host.start(ConversationListActivity.class, new Intent(Intent.ACTION_MAIN));
        AuthActivity auth = phoneScreen(list);
        // Prefix 1 with "2223344" gives "+998912223344", so position 1 contributes 91.
        enterPhone(auth, 1, "2223344");
        Activity code = Host.next(auth);
        Host.idleUntil("the SMS code", () -> Servers.lastCode("+998912223344") != null);
        // Picks a code that is sure to differ from the real one: "11111" if the real code is
        // "00000", otherwise "00000".
        String wrong = Servers.lastCode("+998912223344").equals("00000") ? "11111" : "00000";
        ((TextView) code.findViewById(R.id.phoneVerificationCodeField)).setText(wrong);
        code.findViewById(R.id.phoneVerificationCodeFormSubmit).performClick();
        String expected = code.getString(R.string.wrong_phone_verification_code);
        Host.idleUntil("the wrong-code message", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must leave no token stored.
        assertNull(Host.settings().getToken());
    }

    @Test
    public void sixDigitPhoneIsInvalid() {
        Activity list = Host.start(ConversationListActivity.class, new Intent(Intent.ACTION_MAIN));
        AuthActivity auth = phoneScreen(list);
        enterPhone(auth, 0, "123456");
        // Six digits are rejected before any request: the toast is shown at once and no next
        // screen is started.
        assertEquals(auth.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void enterNameOffersTheOwnersNameAndSavesTheTypedOne() {
        // The owner name is set before the screen starts so that it can be offered as the default.
        AddressBookProvider.setOwner("Sardor Qodirov");
        Host.signIn("+998955550101", "X", "Y");
        EnterName screen = Host.start(EnterName.class, new Intent());
        EditText field = (EditText) screen.findViewById(R.id.name_field);
        assertEquals("Sardor Qodirov", field.getText().toString());
        field.setText("Sardor Qodir");
        screen.findViewById(R.id.saveButton).performClick();
        Host.idleUntil("the name saved", screen::isFinishing);
        assertEquals("Sardor Qodir", Host.settings().getName());
        // The typed name is split at the space, so the server stores "Qodir" as the last name.
        assertTrue(Host.post("/api/profile/get", "{}", Host.settings().getToken()).contains("\"last_name\":\"Qodir\""));
    }

    @Test
    public void aCodeSubmittedTwiceLeavesNoProgressDialog() {
        // Only a phone is stored, with no sign-in, so the code screen has a number to verify.
        Host.settings().savePhone("+998955550202");
        EnterPhoneVerificationCode code = Host.start(EnterPhoneVerificationCode.class, new Intent());
        ((EditText) code.findViewById(R.id.phoneVerificationCodeField)).setText("00000");
        code.findViewById(R.id.phoneVerificationCodeFormSubmit).performClick();
        // The second click comes before the first request's dialog is dismissed.
        code.findViewById(R.id.phoneVerificationCodeFormSubmit).performClick();
        Host.pump();
        // Waits until the progress fragment is gone, so no dialog from either submission is left
        // behind.
        Host.idleUntil("both dialogs gone", () -> code.getSupportFragmentManager().findFragmentByTag("progressDialog") == null);
        assertNull(Host.settings().getToken());
    }
}
