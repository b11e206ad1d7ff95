/*
 * Tests ChooseLanguageActivity as AuthActivity uses it. While no language is saved, AuthActivity
 * starts the chooser for result with request code 1. A pick saves the language code, returns
 * RESULT_OK and makes later screens use that locale. Back returns RESULT_CANCELED, finishes
 * AuthActivity too and saves nothing. The JVM default Locale is captured per test instance and
 * restored afterwards.
 */
package uz.muloqot.gap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.R;

/** Language: the chooser AuthActivity opens while no language is saved. */
@RunWith(GapTestRunner.class)
public class ChooseLanguageActivityTest {
    /**
     * JUnit builds a new instance for each test, so this captures the default locale before every
     * test.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void choosingRussianSavesItAndTheNextScreenSpeaksIt() {
        Host.servers();
        Host.app();
        ActivityController<AuthActivity> controller = Robolectric.buildActivity(AuthActivity.class).setup();
        AuthActivity auth = controller.get();
        Intent asked = shadowOf(auth).peekNextStartedActivityForResult().intent;
        // Request code 1 identifies the chooser's result to AuthActivity.
        assertEquals(1, shadowOf(auth).peekNextStartedActivityForResult().requestCode);
        Activity chooser = Host.next(auth);
        assertEquals(ChooseLanguageActivity.class.getName(), asked.getComponent().getClassName());

        chooser.findViewById(R.id.language_ru).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The Russian button saves the bare code "ru".
        assertEquals("ru", Host.settings().getLanguage());

        Host.finishTo(chooser, auth);
        // After the chooser's result is handed back, AuthActivity is paused and resumed before the
        // phone form is used.
        controller.pause().resume();
        ((EditText) auth.findViewById(R.id.phoneField)).setText("1234567");
        auth.findViewById(R.id.registerButton).performClick();
        Activity code = Host.next(auth);
        String shown = ((Button) code.findViewById(R.id.phoneVerificationCodeFormSubmit)).getText().toString();
        // The code screen's button must match the Russian string and differ from the English one,
        // which rules out a language with identical text.
        assertEquals(string("ru", R.string.confirm), shown);
        assertNotEquals(string("en", R.string.confirm), shown);
    }

    @Test
    public void uzbekIsSavedAsItsBareCode() {
        Activity chooser = Host.start(ChooseLanguageActivity.class, null);
        chooser.findViewById(R.id.language_uz).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("uz", Host.settings().getLanguage());
    }

    @Test
    public void backCancelsAndClosesTheCaller() {
        AuthActivity auth = Host.start(AuthActivity.class, null);
        Activity chooser = Host.next(auth);
        // Back finishes the chooser with RESULT_CANCELED; handing that result back must finish
        // AuthActivity and leave the language unset.
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        Host.finishTo(chooser, auth);
        assertTrue(auth.isFinishing());
        assertNull(Host.settings().getLanguage());
    }

    /**
     * Reads a resource in the given language through a configuration context, independent of the
     * app's current locale.
     */
    private static String string(String language, int id) {
        Configuration config = new Configuration();
        config.setLocale(new Locale(language));
        return Host.app().createConfigurationContext(config).getString(id);
    }
}
