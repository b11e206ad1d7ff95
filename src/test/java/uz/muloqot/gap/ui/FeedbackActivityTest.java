/*
 * Tests the feedback screen under GapTestRunner. Each test fills the content field through send
 * and then waits with Host.idleUntil for the result of the post. With a stored name and phone, the
 * contact fields are hidden, and the screen finishes with the sent toast. With nothing stored and
 * empty content, an error toast appears, and the form stays open with its typed name.
 */
package uz.muloqot.gap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.R;

/** Feedback: the form posted to the replacement sink. */
@RunWith(GapTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() {
        // Both tests post the form, so this runs before each one.
        Host.servers();
    }

    /**
     * The text is set before the click so that the send handler reads the new content.
     */
    private static void send(FeedbackActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.content_field)).setText(text);
        screen.findViewById(R.id.send_button).performClick();
    }

    @Test
    public void feedbackIsSentWithTheStoredContact() {
        Host.settings().saveName("Vali Karimov");
        Host.settings().savePhone("+998901112233");
        FeedbackActivity screen = Host.start(FeedbackActivity.class, null);
        // Both fields are hidden only because a name and phone were saved just above.
        assertEquals(View.GONE, screen.findViewById(R.id.name_field).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.phone_field).getVisibility());
        send(screen, "Juda yaxshi dastur");
        // The post is asynchronous, so the screen finishing is the signal that it completed.
        Host.idleUntil("the post", screen::isFinishing);
        assertEquals(screen.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsRefusedAndTheFormStays() {
        FeedbackActivity screen = Host.start(FeedbackActivity.class, null);
        // With no stored contact, the name and email fields are offered instead.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.name_field).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.email_field).getVisibility());
        ((EditText) screen.findViewById(R.id.name_field)).setText("Olim");
        send(screen, "");
        String error = screen.getString(R.string.feedback_error);
        // The refusal arrives asynchronously, so the test waits for the error toast rather than
        // reading the latest toast at once.
        Host.idleUntil("the refusal", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The name typed before the refused send must survive unchanged.
        assertEquals("Olim", ((EditText) screen.findViewById(R.id.name_field)).getText().toString());
    }
}
