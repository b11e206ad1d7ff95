/*
 * Private message as received from the server, with Gson keys mapped onto sender, receiver, packet
 * id and creation time. The expiry checks subtract time from the current clock in milliseconds, so
 * they measure their windows only when time is in epoch milliseconds.
 */
package uz.muloqot.gap.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Class representing private message item received from server.
 * 
 */
public class PrivateMessage {

    public String status;
    public String message;

    @SerializedName("packet_id")
    public String packetId;

    @SerializedName("receiver_id")
    public int to;

    @SerializedName("profile_id")
    public int from;

    @SerializedName("date_created")
    public long time;

    /**
     * One day in milliseconds: 24 x 60 x 60 x 1000 = 86,400,000; the L suffix keeps the product in
     * long arithmetic.
     */
    private static long SENDING_EXPIRY_INTERVAL = 24L * 60 * 60 * 1000 * 1;

    /**
     * Thirty days is 2,592,000,000 ms, beyond int range, so the long arithmetic is required here.
     */
    private static long DELIVERY_EXPIRY_INTERVAL = 24L * 60 * 60 * 1000 * 30;

    public boolean isDelivered() {
        // Throws NullPointerException when status is absent.
        return status.equals("DELIVERED");
    }

    public boolean isDeliveryExpired() {
        long now = System.currentTimeMillis();
        return now - time > DELIVERY_EXPIRY_INTERVAL;
    }

    public boolean isSendingExpired() {
        long now = System.currentTimeMillis();
        return now - time > SENDING_EXPIRY_INTERVAL;
    }

    public PrivateMessage() {
    }

    public PrivateMessage(int from, String message, String packetId) {
        this.from = from;
        this.message = message;
        this.packetId = packetId;
    }
}
