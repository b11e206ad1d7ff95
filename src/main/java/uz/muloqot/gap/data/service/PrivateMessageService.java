/*
 * Retrofit interface for the private message endpoints, each a POST with a request body;
 * JupiterChatProxy uses the callback forms. Navigation is the body of the undelivered-messages
 * request and wraps a Pagination holding an offset and a limit.
 */
package uz.muloqot.gap.data.service;

import java.util.Set;

import retrofit.http.Body;
import retrofit.http.POST;

import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.data.model.PrivateMessage;
import uz.muloqot.gap.data.service.support.ApiCallback;

/**
 * Wrapper over private messages.
 */
public interface PrivateMessageService {

    /**
     * Sends private message to another user
     */
    @POST("/api/profile/chat/send-message") JSend send(@Body PrivateMessage message);

    @POST("/api/profile/chat/send-message") void send(@Body PrivateMessage message, ApiCallback<PrivateMessage> callback);

    @POST("/api/profile/chat/mark-message-as-delivered") void setMessageDelivered(@Body PrivateMessage message,
                            ApiCallback<String> callback);

    @POST("/api/profile/chat/get-message") void getMessage(@Body PrivateMessage message,
                                    ApiCallback<PrivateMessage> callback);

    @POST("/api/profile/chat/get-undelivered-messages") void getUndeliveredMessages(@Body Navigation navigation,
                                  ApiCallback<Set<PrivateMessage>> callback);

    /**
     * Can only be built through the static navigation factories, because the constructor is
     * private.
     */
    final class Navigation {

        private static final int DEFAULT_SIZE = 10;
        private static final long DEFAULT_OFFSET = 0L;
        public final Pagination pagination;

        private Navigation(Pagination pagination) {
            this.pagination = pagination;
        }

        public static Navigation navigation() {
            // The defaults give offset 0 and limit 10.
            return navigation(DEFAULT_OFFSET, DEFAULT_SIZE);
        }

        /**
         * The pivot becomes the offset: navigation(5L) gives offset 5 and limit 10, while
         * navigation(5) picks the int overload and sets the size instead.
         */
        public static Navigation navigation(final long pivot) {
            return navigation(pivot, DEFAULT_SIZE);
        }

        public static Navigation navigation(int size) {
            // The offset stays null here, unlike the 0 set by navigation().
            return navigation(null, size);
        }

        public static Navigation navigation(final Long offset, final int limit) {
            return new Navigation(new Pagination(offset, limit));
        }

        public static final class Pagination {
            /**
             * Boxed so the offset can be null.
             */
            public final Long offset;
            public final int limit;

            public Pagination(Long offset, int limit) {
                this.offset = offset;
                this.limit = limit;
            }
        }
    }
}
