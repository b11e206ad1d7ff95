package uz.muloqot.gap.data.service;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.jxmpp.util.XmppStringUtils;

import java.util.Collection;

import javax.inject.Inject;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import uz.muloqot.gap.GapXMPPException;
import uz.muloqot.gap.config.Settings;

/**
 * The XMPP side of GapService, on Smack: one connection to Settings' server, logged in as a
 * muloqot id. What arrives (chat messages, delivery receipts, contacts' presence, a connection
 * lost) goes to the Listener; failures come out as GapXMPPException.
 */
public class SmackProxy {

    public interface Listener {
        void onMessage(String fromJid, String message, String packetId);

        void onReceipt(String packetId);

        void onPresence(String jid, boolean available);

        void onConnectionClosedOnError();
    }

    @Inject Settings settings;

    private final X509TrustManager mTrustManager;
    private final Listener mListener;
    private XMPPTCPConnection mConnection;

    public SmackProxy(X509TrustManager trustManager, Listener listener) {
        mTrustManager = trustManager;
        mListener = listener;
    }

    /**
     * Connects over STARTTLS, trusting what trustManager trusts, and logs in with the given
     * user (a muloqot id) and password (the access token). The login sends the own presence.
     */
    public void connect(String user, String password) throws GapXMPPException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{mTrustManager}, null);

            XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                    .setUsernameAndPassword(user, password)
                    .setServiceName(settings.getXMPPServer())
                    .setHost(settings.getXMPPServer())
                    .setPort(settings.getXMPPPort())
                    .setResource(settings.getResource())
                    .setCustomSSLContext(sslContext)
                    .setHostnameVerifier(new DefaultHostnameVerifier())
                    .build();

            XMPPTCPConnection connection = new XMPPTCPConnection(config);

            Roster roster = Roster.getInstanceFor(connection);
            roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
            roster.addRosterListener(new RosterListener() {
                @Override public void entriesAdded(Collection<String> addresses) {
                }

                @Override public void entriesUpdated(Collection<String> addresses) {
                }

                @Override public void entriesDeleted(Collection<String> addresses) {
                }

                @Override public void presenceChanged(Presence presence) {
                    mListener.onPresence(XmppStringUtils.parseBareJid(presence.getFrom()), presence.isAvailable());
                }
            });

            DeliveryReceiptManager receiptManager = DeliveryReceiptManager.getInstanceFor(connection);
            receiptManager.setAutoReceiptMode(DeliveryReceiptManager.AutoReceiptMode.always);
            receiptManager.addReceiptReceivedListener(new ReceiptReceivedListener() {
                @Override
                public void onReceiptReceived(String fromJid, String toJid, String receiptId, Stanza receipt) {
                    mListener.onReceipt(receiptId);
                }
            });

            // A synchronous listener handles messages one after the other, in order
            connection.addSyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza packet) {
                    Message message = (Message) packet;
                    // Receipts come as chat messages without a body
                    if (message.getBody() != null) {
                        mListener.onMessage(XmppStringUtils.parseBareJid(message.getFrom()), message.getBody(),
                                message.getStanzaId());
                    }
                }
            }, MessageTypeFilter.CHAT);

            connection.addConnectionListener(new AbstractConnectionListener() {
                @Override
                public void connectionClosedOnError(Exception e) {
                    mListener.onConnectionClosedOnError();
                }
            });

            mConnection = connection;
            connection.connect();
            connection.login();
        } catch (Exception e) {
            throw new GapXMPPException("Can't connect to " + settings.getXMPPServer() + " as " + user, e);
        }
    }

    public void disconnect() {
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }

    public boolean isAuthenticated() {
        XMPPTCPConnection connection = mConnection;
        return connection != null && connection.isAuthenticated();
    }

    /**
     * Sends a chat message with this packet id, asking for a delivery receipt.
     */
    public void sendMessage(String jid, String text, String packetId) throws GapXMPPException {
        Message message = new Message(jid, Message.Type.chat);
        message.setStanzaId(packetId);
        message.setBody(text);
        DeliveryReceiptManager.addDeliveryReceiptRequest(message);
        try {
            mConnection.sendStanza(message);
        } catch (Exception e) {
            throw new GapXMPPException("Can't send message to " + jid, e);
        }
    }

    /**
     * False when the server does not answer or the connection is gone.
     */
    public boolean ping() {
        try {
            return isAuthenticated() && PingManager.getInstanceFor(mConnection).pingMyServer(false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds jid to the roster and asks for its presence; an entry already there is left as it is.
     */
    public void addRosterEntry(String jid, String name) throws GapXMPPException {
        try {
            Roster roster = Roster.getInstanceFor(mConnection);
            if (roster.getEntry(jid) == null) {
                roster.createEntry(jid, name, null);
            }
        } catch (Exception e) {
            throw new GapXMPPException("Can't add " + jid + " to the roster", e);
        }
    }
}
