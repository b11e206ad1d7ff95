/*
 * Forwards one chat screen's actions to an IChatService binder: sending, clearing notifications,
 * blocking a contact and deleting history. Each method makes exactly one remote call. A
 * RemoteException is caught and logged, and the action is then lost with no return value to tell
 * the caller.
 */
package uz.muloqot.gap;

import android.os.RemoteException;

import uz.muloqot.gap.data.service.IChatService;
import uz.muloqot.gap.util.GapLog;

/**
 * Wraps the chat binder for the chat window of one JID; a RemoteException is logged.
 */
public class XMPPChatServiceAdapter {
    private static final String TAG = "gap.XMPPChatServiceAdapter";
    private IChatService xmppServiceStub;
    /**
     * Used only in the sendMessage log line; the jid arguments of the methods choose the
     * conversation that is acted on.
     */
    private String jabberID;

    public XMPPChatServiceAdapter(IChatService xmppServiceStub, String jabberID) {
        this.xmppServiceStub = xmppServiceStub;
        this.jabberID = jabberID;
    }

    public void sendMessage(String user, String message) {
        try {
            GapLog.d(TAG, "sendMessage() in the chat with " + jabberID);
            xmppServiceStub.sendMessage(user, message);
        } catch (RemoteException e) {
            GapLog.e(TAG, "caught RemoteException: " + e.getMessage());
        }
    }

    public void clearNotifications(String jid) {
        try {
            xmppServiceStub.clearNotifications(jid);
        } catch (RemoteException e) {
            GapLog.e(TAG, "caught RemoteException: " + e.getMessage());
        }
    }

    public void blockContact(String jid) {
        try {
            xmppServiceStub.blockContact(jid);
        } catch (RemoteException e) {
            GapLog.e(TAG, "caught RemoteException: " + e.getMessage());
        }
    }

    public void clearChat(String jid) {
        try {
            xmppServiceStub.deleteChatMessagesForJid(jid);
        } catch (RemoteException e) {
            GapLog.e(TAG, "caught RemoteException: " + e.getMessage());
        }
    }
}
