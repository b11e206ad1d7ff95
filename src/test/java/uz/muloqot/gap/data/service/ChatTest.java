/*
 * Drives the app end to end under Robolectric as user A, while user B is a Smack XMPPTCPConnection
 * plus B's REST token. Each test signs users up through Host, opens the app's screens or starts
 * GapService, and then checks three things: the rows of MessageProvider, the posted notifications,
 * and the chat stanzas B's listener collects into otherGot. The helpers otherGot, status,
 * waitStatus and waitOnline each pass a condition to Host.idleUntil and re-read that state until
 * it holds. The sending tests call the helpers in the order users, otherOnline, online, chatWith.
 * tearDown disconnects B, if B connected, and stops GapService.
 */
package uz.muloqot.gap.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import stubs.host.GapTestRunner;
import stubs.host.Host;
import uz.muloqot.gap.R;
import uz.muloqot.gap.data.model.ContactProvider;
import uz.muloqot.gap.data.model.MessageProvider;
import uz.muloqot.gap.ui.ConversationListActivity;
import uz.muloqot.gap.ui.ConversationWindowActivity;

/**
 * Sending, receiving, the REST fallback and clear chat, as user A of the app, with user B
 * played by a plain Smack client and the REST API.
 */
@RunWith(GapTestRunner.class)
public class ChatTest {
    /**
     * Suffix added to a numeric user id to form the bare JID stored in the jid column; id 7
     * becomes "7" followed by this suffix.
     */
    private static final String SERVER = "@chat.messenger.example";
    private Application app;
    /**
     * A's user id from Host.signIn, used for JIDs and as the REST receiver_id.
     */
    private long a;
    /**
     * B's user id; chatWith(b) opens A's conversation with B.
     */
    private long b;
    /**
     * B's token, taken right after B signs in and before A's sign-in replaces the session; it is
     * B's XMPP password and B's REST credential.
     */
    private String tokenB;
    /**
     * B's XMPP connection; it stays null in tests that never call otherOnline, which tearDown
     * checks.
     */
    private XMPPTCPConnection other;
    /**
     * Written from Smack's listener threads and iterated on the test thread by find and the
     * receipt poll, so it uses a copy-on-write list that allows both at once.
     */
    private final List<Message> otherGot = new CopyOnWriteArrayList<Message>();

    @Before
    public void setUp() {
        Host.servers();
        app = Host.app();
    }

    @After
    public void tearDown() {
        // Only tests that ran otherOnline have a connection to close.
        if (other != null) {
            other.disconnect();
        }
        // Stops the service that the list, a startService call or a test started, so the next test
        // does not inherit a logged-in connection.
        app.stopService(new Intent(app, GapService.class));
        Host.pump();
    }

    /** B signs up first, then A, whose session the app keeps. */
    private void users(String block) {
        // The block keeps each test's phone pair apart: block "01" gives B a number ending in 0012
        // and A one ending in 0011.
        b = Host.signIn("+9989370" + block + "2", "Bek", "Bekov");
        tokenB = Host.settings().getToken();
        a = Host.signIn("+9989370" + block + "1", "Anvar", "Aliyev");
        // Sets the same flag that a successful address-book import sets (see ContactsTest), as if
        // A had already imported.
        Host.settings().setFirstImport(true);
    }

    /** A opens the app: the list starts GapService, which logs in; the subtitle turns available. */
    private ConversationListActivity online() {
        final ConversationListActivity list = Host.start(ConversationListActivity.class, new Intent());
        // The login counts as done only when the action bar subtitle equals the localized
        // status_available text.
        Host.idleUntil("login", new Callable<Boolean>() {
            public Boolean call() {
                return list.getString(R.string.status_available).equals(list.getSupportActionBar().getSubtitle());
            }
        });
        return list;
    }

    private void otherOnline() throws Exception {
        // A fresh SSLContext: Vysper does not answer after TLS when an earlier session is resumed
        SSLContext tls = SSLContext.getInstance("TLS");
        // Null arguments make JSSE use its default key managers, trust managers and random source.
        tls.init(null, null, null);
        // B logs in with its numeric id as username and its REST token as password, on the
        // standard XMPP client port 5222.
        other = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(String.valueOf(b), tokenB).setServiceName("chat.messenger.example")
                .setHost("chat.messenger.example").setPort(5222).setCustomSSLContext(tls)
                .setHostnameVerifier(new DefaultHostnameVerifier()).build());
        // With auto receipts off, B never acknowledges by itself; the only receipt A sees is the
        // one the sending test sends by hand.
        DeliveryReceiptManager.getInstanceFor(other).setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.disabled);
        // MessageTypeFilter.CHAT lets only chat-type Message stanzas through, so the cast holds
        // and receipts that A sends also land in otherGot.
        other.addAsyncStanzaListener(new StanzaListener() {
            public void processPacket(Stanza stanza) {
                otherGot.add((Message) stanza);
            }
        }, MessageTypeFilter.CHAT);
        // Waits up to 20 seconds for server replies during connect and login.
        other.setPacketReplyTimeout(20000);
        other.connect();
        other.login();
    }

    /**
     * Opens the conversation window on the user id passed as the string extra "muloqotId", not as
     * a JID.
     */
    private ConversationWindowActivity chatWith(long id) {
        ConversationWindowActivity window = Host.start(ConversationWindowActivity.class,
                new Intent(app, ConversationWindowActivity.class).putExtra("muloqotId", String.valueOf(id)));
        // The window is given focus by hand before pumping.
        window.onWindowFocusChanged(true);
        Host.pump();
        return window;
    }

    /**
     * The "offline" case also needs a running service, because a null service makes the condition
     * false for both values.
     */
    private void waitOnline(final boolean online) {
        Host.idleUntil(online ? "online" : "offline", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                GapService service = Host.service(GapService.class);
                // Binds by calling onBind directly with the service's action and wraps the binder
                // with IChatService.Stub.asInterface to ask isAuthenticated.
                return service != null && IChatService.Stub.asInterface(service.onBind(
                        new Intent().setAction("uz.muloqot.gap.XMPPSERVICE"))).isAuthenticated() == online;
            }
        });
    }

    /**
     * Fills the message field and clicks send; the send button's enabled state is not checked
     * here.
     */
    private void type(ConversationWindowActivity window, String text) {
        ((EditText) window.findViewById(R.id.chatMessageField)).setText(text);
        window.findViewById(R.id.chatSendButton).performClick();
        Host.pump();
    }

    /**
     * Column order matters to callers: 0 jid, 1 message, 2 from_me, 3 read, 4 pid.
     */
    private Cursor rows(String selection, String... args) {
        return app.getContentResolver().query(MessageProvider.CONTENT_URI,
                new String[]{"jid", "message", "from_me", "read", "pid"}, selection, args, null);
    }

    /**
     * Returns the read column of the first row with this text, or -1 when no row matches. In these
     * tests A's own message reads 1 once stored and 2 after B's receipt, and a received message
     * reads 0.
     */
    private int status(String message) {
        Cursor c = rows("message=?", message);
        try {
            return c.moveToFirst() ? c.getInt(3) : -1;
        } finally {
            // The cursor is closed in finally, so it is closed on both the found and the not-found
            // return.
            c.close();
        }
    }

    private void waitStatus(final String message, final int status) {
        Host.idleUntil("status " + status, new Callable<Boolean>() {
            public Boolean call() {
                return status(message) == status;
            }
        });
    }

    /**
     * Waits until some collected stanza has this body, then searches again, because idleUntil does
     * not return the match; with duplicate bodies the first one collected wins.
     */
    private Message otherGot(final String body) {
        Host.idleUntil("B gets " + body, new Callable<Boolean>() {
            public Boolean call() {
                return find(body) != null;
            }
        });
        return find(body);
    }

    private Message find(String body) {
        for (Message m : otherGot) {
            // Receipts and other body-less messages never match, because body.equals(null) is
            // false.
            if (body.equals(m.getBody())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void sendingStoresTheRowReachesTheOtherUserAndTurnsAckedOnTheReceipt() throws Exception {
        users("01");
        otherOnline();
        online();
        ConversationWindowActivity window = chatWith(b);

        // With the text field still empty, the send button starts disabled.
        assertTrue(!window.findViewById(R.id.chatSendButton).isEnabled());
        type(window, "Salom, Bek!");

        Message got = otherGot("Salom, Bek!");
        // The sender is a full JID with a resource; the part before '/' must be A's bare JID.
        assertEquals(a + SERVER, got.getFrom().substring(0, got.getFrom().indexOf('/')));
        // A's client asks for a delivery receipt on every message it sends.
        assertTrue(DeliveryReceiptManager.hasDeliveryReceiptRequest(got));
        Cursor c = rows("jid=?", b + SERVER);
        // Exactly one row is stored for B, and from_me 1 marks it as A's.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(1, c.getInt(2));
        // The row's pid is the stanza id B received, which ties the later receipt to this row.
        assertEquals(got.getStanzaId(), c.getString(4));
        c.close();
        assertEquals(1, status("Salom, Bek!"));

        // B answers with a receipt for that stanza id, which moves the row from status 1 to 2.
        other.sendStanza(DeliveryReceiptManager.receiptMessageFor(got));
        waitStatus("Salom, Bek!", 2);
    }

    @Test
    public void receivingStoresOncePerPacketAcknowledgesAndNotifies() throws Exception {
        users("02");
        otherOnline();
        ConversationListActivity list = online();
        // A is put in the background, where an incoming message is expected to post a
        // notification.
        Host.foreground(false);
        // The login's sync of undelivered messages, which stores without notifying, is answered
        // before B sends, so the message comes over XMPP alone
        Host.idleUntil("sync", () -> ShadowLog.getLogsForTag("gao.Retrofit").stream().anyMatch(
                item -> item.msg.startsWith("<--- HTTP") && item.msg.contains("get-undelivered-messages")));

        // One Message object is sent twice, so both packets carry the same stanza id; the test
        // expects one row and one notification.
        Message message = new Message(a + SERVER, Message.Type.chat);
        message.setBody("Qalaysan?");
        DeliveryReceiptManager.addDeliveryReceiptRequest(message);
        other.sendStanza(message);
        other.sendStanza(message);

        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Host.idleUntil("notification", new Callable<Boolean>() {
            public Boolean call() {
                // Requires exactly one notification, so a second one for the duplicate packet
                // would keep the wait failing.
                return shadowOf(notifications).getAllNotifications().size() == 1;
            }
        });
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // B had no name in ContactProvider: the profile was read from the server
        assertTrue(shadowOf(notification).getContentTitle().toString().contains("Bek Bekov"));
        assertEquals("Qalaysan?", shadowOf(notification).getContentText().toString());

        Host.idleUntil("receipt", new Callable<Boolean>() {
            public Boolean call() {
                for (Message m : otherGot) {
                    DeliveryReceipt receipt = DeliveryReceipt.from(m);
                    // A acknowledged the packet: a receipt carrying the sent stanza's id reached
                    // B.
                    if (receipt != null && receipt.getId().equals(message.getStanzaId())) {
                        return true;
                    }
                }
                return false;
            }
        });
        Cursor c = rows("jid=?", b + SERVER);
        // Two packets produce one row, from_me 0 marks it as received, and read 0 marks it as
        // unread.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(0, c.getInt(2));
        assertEquals(0, c.getInt(3));
        c.close();

        // A's list shows the conversation; each finished import inflates a new ListView
        Host.idleUntil("list", new Callable<Boolean>() {
            public Boolean call() {
                ListView conversations = (ListView) list.findViewById(R.id.conversation_list_list);
                return conversations.getAdapter() != null && conversations.getAdapter().getCount() == 1;
            }
        });
        // Once a conversation exists, the empty-list view is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.no_conversation).getVisibility());
    }

    @Test
    public void listOpenedAfterTheLoginSaysOnline() {
        // The service is started and logged in before any screen exists; online() then checks that
        // a list opened afterwards still reads the available status.
        users("04");
        app.startService(new Intent(app, GapService.class));
        Host.pump();
        waitOnline(true);
        online();
    }

    @Test
    public void offlineMessagesGoOverRestAndArriveOnTheNextLogin() throws Exception {
        users("03");
        online();
        ConversationWindowActivity window = chatWith(b);
        // The network is gone
        app.startService(new Intent(app, GapService.class).setAction("disconnect"));
        waitOnline(false);
        type(window, "Internetsiz salom");
        // Even without XMPP, the message reaches status 1; B's undelivered-messages call below
        // shows it went over REST.
        waitStatus("Internetsiz salom", 1);
        assertTrue(Host.post("/api/profile/chat/get-undelivered-messages", "{\"pagination\":{\"limit\":10}}", tokenB)
                .contains("Internetsiz salom"));

        // B replies over REST with its own packet_id; after "reconnect", A's login sync stores the
        // reply as a received, unread row with status 0.
        Host.post("/api/profile/chat/send-message",
                "{\"receiver_id\":" + a + ",\"message\":\"Javob\",\"packet_id\":\"rest-" + b + "\"}", tokenB);
        app.startService(new Intent(app, GapService.class).setAction("reconnect"));
        waitOnline(true);
        Host.idleUntil("synced", new Callable<Boolean>() {
            public Boolean call() {
                return status("Javob") == 0;
            }
        });
        Cursor c = rows("pid=?", "rest-" + b);
        // Only one row carries that packet id, and it belongs to B's JID.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(b + SERVER, c.getString(0));
        c.close();
    }

    @Test
    public void clearChatEmptiesOnlyThatConversation() {
        // Three rows go straight into the provider: two for jid 7 and one for jid 8.
        for (String jid : new String[]{"7" + SERVER, "7" + SERVER, "8" + SERVER}) {
            message(jid, "hi", 0, 1, System.currentTimeMillis());
        }
        ConversationWindowActivity window = chatWith(7);
        // The window for 7 lists only its two rows.
        assertEquals(2, ((ListView) window.findViewById(R.id.conversationMessages)).getAdapter().getCount());

        // Clearing the chat finishes the window and deletes only jid 7's rows.
        shadowOf(window).clickMenuItem(R.id.clear_chat);

        assertTrue(window.isFinishing());
        assertEquals(0, rows("jid=?", "7" + SERVER).getCount());
        assertEquals(1, rows("jid=?", "8" + SERVER).getCount());
    }

    /**
     * Inserts a row directly into MessageProvider with no pid; fromMe and read follow the column
     * meanings used by status.
     */
    private void message(String jid, String text, int fromMe, int read, long date) {
        ContentValues values = new ContentValues();
        values.put("jid", jid);
        values.put("message", text);
        values.put("date", date);
        values.put("from_me", fromMe);
        values.put("read", read);
        app.getContentResolver().insert(MessageProvider.CONTENT_URI, values);
    }

    @Test
    public void aSendBeforeTheServiceConnectsKeepsTheTextAndTheServiceBindsOnceReady() {
        Host.signIn("+998937000051", "Anvar", "Aliyev");
        // Focus comes before the background task has built the service's intent and connection
        List<Runnable> held = new ArrayList<Runnable>();
        // AsyncTask work is collected into held instead of running, so the window's background
        // task stays pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<ConversationWindowActivity> controller = Robolectric.buildActivity(ConversationWindowActivity.class,
                new Intent(app, ConversationWindowActivity.class).putExtra("muloqotId", "7")).setup();
        controller.windowFocusChanged(true);
        ConversationWindowActivity window = controller.get();
        EditText field = (EditText) window.findViewById(R.id.chatMessageField);
        field.setText("Salom");
        window.findViewById(R.id.chatSendButton).performClick();
        // A click before the service is ready leaves the text in the field and stores no row.
        assertEquals("Salom", field.getText().toString());
        assertEquals(0, rows("message=?", "Salom").getCount());

        // Running the held tasks by hand, then pumping, finishes the setup; a second click then
        // sends, clears the field and stores one row.
        for (Runnable task : held) {
            task.run();
        }
        Host.pump();
        window.findViewById(R.id.chatSendButton).performClick();
        Host.pump();
        assertEquals("", field.getText().toString());
        assertEquals(1, rows("message=?", "Salom").getCount());
    }

    @Test
    public void aReusedRowOfAReadConversationIsNotBold() {
        Host.signIn("+998937000061", "Anvar", "Aliyev");
        Host.settings().setFirstImport(true);
        // Jid 7 is unread and newest; jid 8 is read and a minute older, and the test expects it at
        // position 1.
        message("7" + SERVER, "Yangi", 0, 0, System.currentTimeMillis());
        message("8" + SERVER, "Eski", 0, 1, System.currentTimeMillis() - 60000);
        ConversationListActivity list = Host.start(ConversationListActivity.class, new Intent());
        ListView conversations = (ListView) list.findViewById(R.id.conversation_list_list);
        View unread = conversations.getAdapter().getView(0, null, conversations);
        assertEquals(Typeface.BOLD, style(unread));
        // Row 1 is built by reusing the bold row 0 as convertView, so the adapter must set the
        // style back to normal for a read conversation.
        assertEquals(Typeface.NORMAL, style(conversations.getAdapter().getView(1, unread, conversations)));
    }

    private static int style(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.chat_message)).getTypeface();
        // A null typeface counts as normal; the mask keeps only the bold bit, so BOLD_ITALIC (3)
        // gives BOLD (1) and ITALIC (2) gives NORMAL (0).
        return face == null ? Typeface.NORMAL : face.getStyle() & Typeface.BOLD;
    }

    /**
     * Idles the main looper, which delivers a loader's cursor, until the screen's loaders have
     * delivered; no service is started.
     */
    private static void loaded(FragmentActivity screen) throws InterruptedException {
        // At most 1000 rounds of 20 ms, about 20 seconds; it returns without failing if loaders
        // are still running after that.
        for (int i = 0; i < 1000 && screen.getSupportLoaderManager().hasRunningLoaders(); i++) {
            // The sleep gives the loaders' background threads time to produce a cursor before the
            // main looper is idled.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theListShownAgainAfterAChatHoldsWhatChangedWhileItWasCovered() throws Exception {
        Host.signIn("+998937000081", "Anvar", "Aliyev");
        Host.settings().setFirstImport(true);
        ActivityController<ConversationListActivity> list = Robolectric.buildActivity(ConversationListActivity.class, new Intent()).setup();
        loaded(list.get());
        // The list is stopped before the window opens, and the new row is inserted while the list
        // is covered.
        list.pause().stop();
        ActivityController<ConversationWindowActivity> window = Robolectric.buildActivity(ConversationWindowActivity.class,
                new Intent(app, ConversationWindowActivity.class).putExtra("muloqotId", "7")).setup();
        message("7" + SERVER, "Rahmat, oldim", 0, 1, System.currentTimeMillis());
        window.pause().stop().destroy();
        // After restart, the list must show the conversation added while it was stopped.
        list.restart().start().resume();
        loaded(list.get());
        assertEquals(1, ((ListView) list.get().findViewById(R.id.conversation_list_list)).getAdapter().getCount());
        list.pause().stop().destroy();
    }

    @Test
    public void closedScreensLeaveNoObserversAndNoOpenCursors() throws Exception {
        Host.signIn("+998937000071", "Anvar", "Aliyev");
        Host.settings().setFirstImport(true);
        message("7" + SERVER, "Salom", 0, 1, System.currentTimeMillis());
        ActivityController<ConversationListActivity> list = Robolectric.buildActivity(ConversationListActivity.class, new Intent()).setup();
        loaded(list.get());
        // A pause and resume cycle reloads the list, which must not leave an extra observer
        // registered.
        list.pause().resume();
        loaded(list.get());
        ActivityController<ConversationWindowActivity> window = Robolectric.buildActivity(ConversationWindowActivity.class,
                new Intent(app, ConversationWindowActivity.class).putExtra("muloqotId", "7")).setup();
        loaded(window.get());
        window.pause().stop().destroy();
        list.pause().stop().destroy();
        // Idling lets the destroy-time work posted to the main looper run before observers are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        // An open cursor of a provider stays registered for its URI
        assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(
                Uri.withAppendedPath(MessageProvider.CONTENT_URI, "group_by_jid")).size());
        // ContactProvider's URI must have no observers left once the screens are closed either.
        assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(ContactProvider.CONTENT_URI).size());
    }
}
