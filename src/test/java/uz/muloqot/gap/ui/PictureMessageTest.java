/*
 * Tests a picture message end to end between the app, signed in as A, and a second account B
 * driven by a plain Smack XMPP connection. B's stanza listener collects chat messages into
 * otherGot. A uploads a picked picture from the chat window, and the test waits until B receives
 * "image:" plus the returned URL. B then sends the same body back. Both rows must then show an
 * image instead of text, and a long press on B's row saves the picture. tearDown disconnects B and
 * stops GapService.
 */
package uz.muloqot.gap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.R;
import uz.muloqot.gap.data.service.GapService;

/**
 * Picture messages: user A (the app) picks, uploads and sends a picture; user B (a plain
 * Smack client) gets it and sends it back; A's row shows it as a picture and saves it on long press.
 */
@RunWith(GapTestRunner.class)
public class PictureMessageTest {
    /**
     * Appended to a numeric user id to form a chat address, as in a + SERVER for A.
     */
    private static final String SERVER = "@chat.messenger.example";
    /**
     * Stays null until the test connects B, which is why tearDown checks it.
     */
    private XMPPTCPConnection other;
    /**
     * A copy-on-write list because the asynchronous listener adds from Smack's thread while the
     * test thread streams over it.
     */
    private final List<Message> otherGot = new CopyOnWriteArrayList<Message>();

    @After
    public void tearDown() {
        // The test can fail before B connects, leaving this null.
        if (other != null) {
            other.disconnect();
        }
        // Stops the service the chat window is bound to, then pumps so that the stop is processed
        // before the next test.
        Host.app().stopService(new Intent(Host.app(), GapService.class));
        Host.pump();
    }

    /** The chat window bound to GapService, as ChatTest opens it. */
    private static ConversationWindowActivity chatWith(long id) {
        // Opens the window for the given user id, passed as a string extra, and simulates focus
        // gain before pumping pending work.
        Application app = Host.app();
        ConversationWindowActivity window = Host.start(ConversationWindowActivity.class,
                new Intent(app, ConversationWindowActivity.class).putExtra("muloqotId", String.valueOf(id)));
        window.onWindowFocusChanged(true);
        Host.pump();
        return window;
    }

    /**
     * Passing a null convertView makes the adapter build a fresh row from its current data on each
     * call.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void pictureTravelsFromPickToTheReceiverAndIsSavedOnLongPress() throws Exception {
        // B signs in first, and B's token is read before A signs in, because the app stays signed
        // in as A and B needs its own token as the XMPP password.
        long b = Host.signIn("+998937100002", "Bek", "Bekov");
        String tokenB = Host.settings().getToken();
        long a = Host.signIn("+998937100001", "Anvar", "Aliyev");
        Host.settings().setFirstImport(true);
        ConversationListActivity list = Host.start(ConversationListActivity.class, new Intent());
        // The subtitle turning to the available status shows that A's session is up before B
        // connects.
        Host.idleUntil("login", () -> list.getString(R.string.status_available).equals(list.getSupportActionBar().getSubtitle()));
        other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(String.valueOf(b), tokenB).setServiceName("chat.messenger.example")
                .setHost("chat.messenger.example").setPort(5222).setCustomSSLContext(SSLContext.getDefault())
                .setHostnameVerifier(new DefaultHostnameVerifier()).build());
        // The filter admits only chat-type messages, so the cast to Message holds.
        other.addAsyncStanzaListener(stanza -> otherGot.add((Message) stanza), MessageTypeFilter.CHAT);
        other.connect();
        other.login();

        ConversationWindowActivity window = chatWith(b);
        shadowOf(window).clickMenuItem(R.id.upload_image);
        Activity upload = Host.next(window);
        // Reuses the profile test helpers to pick a PNG whose left half is green.
        ProfileActivityTest.pick(upload, ProfileActivityTest.picture(0x00AA00));
        Host.idleUntil("the preview", () -> upload.findViewById(R.id.send_or_cancel_picture).isShown());
        upload.findViewById(R.id.image_send_button).performClick();
        Host.idleUntil("the upload", upload::isFinishing);
        // The upload screen reports the file server URL through its result intent.
        String url = shadowOf(upload).getResultIntent().getStringExtra("image_url");
        assertTrue(url, url.startsWith("http://files.messenger.example/"));
        Host.finishTo(upload, window);

        // A's outgoing body is "image:" followed by the URL, so B must receive exactly that text.
        Host.idleUntil("B gets the picture", () -> otherGot.stream().anyMatch(m -> ("image:" + url).equals(m.getBody())));
        Message back = new Message(a + SERVER, Message.Type.chat);
        back.setBody("image:" + url);
        other.sendStanza(back);

        ListView messages = (ListView) window.findViewById(R.id.conversationMessages);
        // Two rows are expected: A's sent picture and B's echo.
        Host.idleUntil("both rows", () -> messages.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, row(messages, i).findViewById(R.id.chat_image).getVisibility());
            assertEquals(View.GONE, row(messages, i).findViewById(R.id.chat_message).getVisibility());
        }

        // Row 1 is B's reply, so saving is exercised on a received picture.
        row(messages, 1).findViewById(R.id.chat_image).performLongClick();
        String saved = window.getString(R.string.image_saved);
        Host.idleUntil("the saved picture", () -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The saved file must land in this named folder under the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Gap Saved Pictures");
        assertTrue(folder.list().length > 0);
    }
}
