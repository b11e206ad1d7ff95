/*
 * Declares Retrofit endpoints for profile subscriptions: two variants list subscriptions, and one
 * posts a tag to fetch a RatingRecord of stats. Each method returns void and delivers its outcome
 * through the ApiCallback argument.
 */
package uz.muloqot.gap.data.service;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import uz.muloqot.gap.data.model.GeneralProfileData;
import uz.muloqot.gap.data.model.RatingRecord;
import uz.muloqot.gap.data.service.support.ApiCallback;

public interface SubscriptionService {
    public class Subscription {
        public GeneralProfileData user;
        public String[] tags;
        public boolean isMe = false;
    }

    public class SubscriptionStatsRequest { 
        public SubscriptionStatsRequest(String tag) {
            this.tag = tag;
        }
        public String tag;
    }

    @GET("/api/profile/subscriptions/list")
    void list(ApiCallback<List<Subscription>> callback);

    /**
     * Same path as the other list call, with profile_id added as a query parameter to name whose
     * subscriptions are fetched.
     */
    @GET("/api/profile/subscriptions/list")
    void list(@Query("profile_id") int profileId, ApiCallback<List<Subscription>> callback);

    @POST("/api/profile/subscriptions/stats")
    void subcriptionStats(@Body SubscriptionStatsRequest subscriptionRequest, ApiCallback<RatingRecord> callback);
}
