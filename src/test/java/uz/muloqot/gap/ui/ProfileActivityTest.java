/*
 * Tests the profile screen and the name step against the stub servers. It also provides the
 * picture and pick helpers that the picture-message test reuses. picture writes a real PNG to a
 * temporary file. pick answers the chooser dialog by clicking its choose button, checking that a
 * document-open request was started for a result, and feeding back RESULT_OK with the picture's
 * URI. The tests cover saving and reopening a name and avatar, the missing camera app, EnterName
 * without an address book, and a refused name update.
 */
package uz.muloqot.gap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.R;

/** The profile screen's name and avatar, uploaded to the replacement file server. */
@RunWith(GapTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() {
        Host.servers();
    }

    /** A picture as a picker returns it: a file URI of a real PNG. */
    static Uri picture(int rgb) throws Exception {
        // 320 by 240 pixels: columns below 160 get rgb and the rest white, so picture(0xFF0000) is
        // red on its left half.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, x < 160 ? rgb : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("picked", ".png");
        // The temporary file is removed when the JVM exits, so repeated runs do not accumulate
        // pictures.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** Opens the chooser dialog and picks the picture through the document picker's result. */
    static void pick(Activity activity, Uri picture) {
        // This needs the chooser dialog to be the latest shown dialog, which is why callers pump
        // after opening it.
        ShadowDialog.getLatestDialog().findViewById(R.id.chooseImageButton).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, asked.intent.getAction());
        // The picked picture comes back as the result intent's data, which is where a document
        // picker puts it.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void nameAndAvatarAreSavedAndShownOnReopening() throws Exception {
        Host.signIn("+998935550011", "Eski", "Ism");
        String token = Host.settings().getToken();
        // The is_new extra of 1 opens the screen in the same mode the sign-in flow uses for a new
        // user.
        Activity profile = Host.start(ProfileActivity.class, new Intent().putExtra("is_new", 1));
        Host.idleUntil("the profile", () -> profile.findViewById(R.id.continue_button).isShown());
        // The field starts with the first and last names given at sign-in, joined by a space.
        assertEquals("Eski Ism", ((EditText) profile.findViewById(R.id.name_field)).getText().toString());

        profile.findViewById(R.id.avatar).performClick();
        // Lets the chooser dialog appear before pick looks for it.
        Host.pump();
        pick(profile, picture(0xFF0000));
        File cache = profile.getCacheDir();
        // The screen stores a resized copy in the cache directory; a file named with the
        // Avatar_cache_ prefix shows that the resize finished.
        Host.idleUntil("the resized copy", () -> cache.list((d, n) -> n.startsWith("Avatar_cache_")).length > 0);

        ((EditText) profile.findViewById(R.id.name_field)).setText("Ali Valiyev");
        profile.findViewById(R.id.continue_button).performClick();
        Host.idleUntil("the profile saved", profile::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals(profile.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());

        // An empty update is posted with the same token only to read back the stored profile,
        // whose avatar URL must point to the file server.
        String saved = Host.post("/api/profile/update", "{}", token);
        assertTrue(saved, saved.contains("\"url\":\"http://files.messenger.example/"));

        // Reopened with no extras, the screen must load the name that was saved above.
        Activity again = Host.start(ProfileActivity.class, null);
        Host.idleUntil("the profile again", () -> again.findViewById(R.id.avatar).isShown());
        assertEquals("Ali Valiyev", ((EditText) again.findViewById(R.id.name_field)).getText().toString());
    }

    @Test
    public void takingAPhotoWithoutACameraApp() {
        Host.signIn("+998935550012", "Kamera", "Yoq");
        Activity profile = Host.start(ProfileActivity.class, null);
        profile.findViewById(R.id.upload_new_avatar_button).performClick();
        Host.pump();
        // No activity handles the camera request in this environment, so tapping shoot shows the
        // no-camera toast at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.shootImageButton).performClick();
        assertEquals(profile.getString(R.string.no_camera_app_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNameStepOpensEmptyWithoutAnAddressBook() {
        Host.signIn("+998935550013", "Kitob", "Yoq");
        EnterName screen = Host.start(EnterName.class, new Intent());
        // This class never installs the stub address book, so there is no owner name to prefill.
        assertEquals("", ((EditText) screen.findViewById(R.id.name_field)).getText().toString());
    }

    @Test
    public void aRefusedNameUpdateClosesTheProgressAndSaysSo() {
        Host.signIn("+998935550014", "Eski", "Ism");
        ProfileActivity profile = Host.start(ProfileActivity.class, new Intent().putExtra("is_new", 1));
        Host.idleUntil("the profile", () -> profile.findViewById(R.id.continue_button).isShown());
        // The token value is replaced while its expiry is set an hour ahead in seconds, so only
        // the value differs when the update is refused.
        Host.settings().saveToken("revoked", System.currentTimeMillis() / 1000 + 3600);
        ((EditText) profile.findViewById(R.id.name_field)).setText("Yangi Ism");
        profile.findViewById(R.id.continue_button).performClick();
        String error = profile.getString(R.string.request_error);
        Host.idleUntil("the refusal", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the progress fragment must be removed by its tag, not left on screen.
        assertNull(profile.getSupportFragmentManager().findFragmentByTag("progressSaveNameDialog"));
        // The screen stays open so that the user can retry.
        assertFalse(profile.isFinishing());
    }
}
