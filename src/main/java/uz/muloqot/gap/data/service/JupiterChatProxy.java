package uz.muloqot.gap.data.service;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import javax.inject.Inject;

import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.helper.MessageHelper;
import uz.muloqot.gap.data.model.MessageProvider;
import uz.muloqot.gap.data.model.PrivateMessage;
import uz.muloqot.gap.data.service.support.ApiCallback;
import uz.muloqot.gap.util.XMPPUtils;

/**
 * Keeps locally stored chat messages, read and written through a ContentResolver and
 * MessageHelper, in step with the remote private message API. Incoming messages the server lists
 * as undelivered are stored if their packet id is not yet in the database and are then
 * acknowledged. Outgoing messages are checked one by one against the server, their stored delivery
 * status is updated, and ones the server cannot find are resent until sending expires. Every
 * server call is asynchronous and answers later through ApiCallback, and the injected
 * privateMessageService and settings must be set before any method that uses them.
 */
public class JupiterChatProxy {
    /**
     * Server code in a failed getMessage response that updateMessageDeliveryStatus reads as the
     * message being unknown, which leads to messageFailed.
     */
    private static String ERROR_MESSAGE_NOT_FOUND = "message_not_found";

    @Inject PrivateMessageService privateMessageService;
    @Inject Settings settings;
    private ContentResolver mContentResolver;

    public JupiterChatProxy(ContentResolver contentResolver) {
        mContentResolver = contentResolver;
    }

    private ContentResolver getContentResolver() {
        return mContentResolver;
    }

    /**
     * Acknowledges a received message by packet id, with from as given; the request carries only
     * these two fields.
     */
    public void sendMessageDelivered(int from, String packetId) {
        PrivateMessage message = new PrivateMessage();
        message.from = from;
        message.packetId = packetId;
        sendMessageDelivered(message);
    }

    public void sendMessageDelivered(PrivateMessage message) {
        // All three outcomes are ignored, so a failed acknowledgement is neither retried nor
        // reported.
        privateMessageService.setMessageDelivered(message, new ApiCallback<String>() {
            @Override protected void success(String data) {
            }

            @Override protected void fail() {
            }

            @Override protected void error() {
            }
        });
    }

    /**
     * Counts stored rows whose pid column equals packetId; any match, duplicates included, gives
     * true.
     */
    public boolean isMessageInDB(String packetId) {
        Cursor cursor = null;
        int count;

        try {
            cursor = getContentResolver().query(MessageProvider.CONTENT_URI,
                    null, "pid=?",
                    new String[]{packetId}, null);
            count = cursor.getCount();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (count > 0) {
            return true;
        }
        return false;
    }

    public void syncUndeliveredMessages() {
        privateMessageService.getUndeliveredMessages(
                PrivateMessageService.Navigation.navigation(null, 100),
                (new ApiCallback<Set<PrivateMessage>>() {
                    @Override protected void success(Set<PrivateMessage> unreadMessages) {
                        ArrayList<PrivateMessage> unreadMessagesList =
                                new ArrayList<PrivateMessage>(unreadMessages);

                        // Reverses the order in which the returned set iterates, so messages are
                        // saved in the opposite of that order.
                        Collections.reverse(unreadMessagesList);

                        for (PrivateMessage message : unreadMessagesList) {
                            if (!isMessageInDB(message.packetId)) {
                                MessageHelper messageHelper = new MessageHelper(getContentResolver());
                                messageHelper.saveMessage(message);
                            }

                            // The acknowledgement goes out for every message, including ones
                            // already in the database, so a repeated delivery is still confirmed.
                            sendMessageDelivered(message);
                        }
                    }

                    @Override protected void fail() {

                    }

                    @Override protected void error() {

                    }
                }));
    }

    /**
     * A positive to limits the check to outgoing undelivered messages for that recipient, while
     * zero or a negative value checks all of them; a null or empty list ends here with no network
     * call.
     */
    public void updateDeliveryStatusForAllMessages(int to) {
        MessageHelper messageHelper = new MessageHelper(getContentResolver());
        ArrayList<PrivateMessage> messages;

        if (to > 0) {
            messages = messageHelper.getOutgoingUndeliveredMessages(to);
        } else {
            messages = messageHelper.getOutgoingUndeliveredMessages();
        }

        if (messages == null || messages.isEmpty()) {
            return;
        }

        updateDeliveryStatus(messages);
    }

    public void updateDeliveryStatusForAllMessages() {
        updateDeliveryStatusForAllMessages(0);
    }

    public void updateDeliveryStatus(ArrayList<PrivateMessage> messages) {
        for (final PrivateMessage privateMessage : messages) {
            PrivateMessage messageRequest = new PrivateMessage();
            messageRequest.packetId = privateMessage.packetId;
            // The request carries only the packet id and our own id, derived from the stored JID
            // through XMPPUtils.
            messageRequest.from = XMPPUtils.getMuloqotIdFromJID(settings.getMuloqotId());

            updateMessageDeliveryStatus(messageRequest, new MessageDeliverCallback() {
                @Override public void messageDelivered() {

                }

                // Still undelivered: the status becomes 3 only once isDeliveryExpired says so;
                // until then it keeps the 1 written by updateMessageDeliveryStatus.
                @Override public void messageNotDelivered() {
                    if (privateMessage.isDeliveryExpired()) {
                        MessageHelper messageHelper = new MessageHelper(getContentResolver());
                        messageHelper.changeMessageDeliveryStatus(privateMessage.packetId, 3);
                    }
                }

                // The server does not know the message: after the sending window it is marked 5,
                // before that it is resent with the same packet id, so the status updates in
                // sendMessage land on the same stored row.
                @Override public void messageFailed() {
                    if (privateMessage.isSendingExpired()) {
                        MessageHelper messageHelper = new MessageHelper(getContentResolver());
                        messageHelper.changeMessageDeliveryStatus(privateMessage.packetId, 5);
                    } else {
                        sendMessage(privateMessage.to, privateMessage.message, privateMessage.packetId);
                    }
                }
            });
        }
    }

    /**
     * Posts a message under a caller-chosen packet id and updates the local row with that id: 1 on
     * success, 5 on error, while a fail response leaves the status untouched.
     */
    public void sendMessage(int to, String message, final String packetId) {
        PrivateMessage privateMessage = new PrivateMessage();
        privateMessage.to = to;
        privateMessage.message = message;
        privateMessage.packetId = packetId;

        privateMessageService.send(privateMessage, new ApiCallback<PrivateMessage>() {
            @Override protected void success(PrivateMessage data) {
                MessageHelper messageHelper = new MessageHelper(getContentResolver());
                messageHelper.changeMessageDeliveryStatus(packetId, 1);
            }

            @Override protected void fail() {

            }

            @Override protected void error() {
                MessageHelper messageHelper = new MessageHelper(getContentResolver());
                messageHelper.changeMessageDeliveryStatus(packetId, 5);
            }
        });
    }

    public void updateMessageDeliveryStatus(final PrivateMessage privateMessage,
                                            final MessageDeliverCallback callback) {

        Cursor cursor = null;

        try {
            // Rows already at read=2, the value written when the server confirms delivery, need no
            // server request, and in that case no callback method runs at all.
            cursor = getContentResolver().query(MessageProvider.CONTENT_URI,
                    null, "pid=? AND read=?",
                    new String[]{privateMessage.packetId, "2"},
                    null);

            if (cursor.getCount() == 0) {
                PrivateMessage messageRequest = new PrivateMessage();
                messageRequest.packetId = privateMessage.packetId;
                messageRequest.from = XMPPUtils.getMuloqotIdFromJID(settings.getMuloqotId());

                privateMessageService.getMessage(messageRequest, new ApiCallback<PrivateMessage>() {
                    @Override protected void success(PrivateMessage message) {
                        MessageHelper messageHelper = new MessageHelper(getContentResolver());

                        // Delivered messages move to 2 and undelivered ones to 1, both keyed by
                        // the packet id the server returns.
                        if (message.isDelivered()) {
                            messageHelper.changeMessageDeliveryStatus(message.packetId, 2);
                            callback.messageDelivered();
                        } else {
                            messageHelper.changeMessageDeliveryStatus(message.packetId, 1);
                            callback.messageNotDelivered();
                        }
                    }

                    @Override protected void fail() {
                        // Only the message-not-found code triggers messageFailed; other failures
                        // and network errors end without any callback.
                        if (jSend.code != null && jSend.code.equals(ERROR_MESSAGE_NOT_FOUND)) {
                            callback.messageFailed();
                        }
                    }

                    @Override protected void error() {

                    }
                });
            }
        } finally {
            // The cursor is closed as soon as the request is issued, before the asynchronous
            // callback runs; the callbacks never touch it.
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Outcome of a delivery check: delivered, still undelivered, or unknown to the server.
     */
    public interface MessageDeliverCallback {
        public void messageDelivered();
        public void messageNotDelivered();
        public void messageFailed();
    }
    /**
     * No-op callback; as a non-static inner class it can only be created through an enclosing
     * JupiterChatProxy instance.
     */
    public class MessageDeliverVoidCallback implements MessageDeliverCallback {
        @Override public void messageDelivered() {

        }

        @Override public void messageNotDelivered() {

        }

        @Override public void messageFailed() {

        }
    }
}
