/*
 * Retrofit interface for looking up other users: searchByPhone sends the phone as a query
 * parameter, and profile puts the id into the path with scope=phone fixed in the URL. Both report
 * through ApiCallback, and profile also has a blocking form.
 */
package uz.muloqot.gap.data.service;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.data.model.OtherProfile;
import uz.muloqot.gap.data.model.Profile;
import uz.muloqot.gap.data.service.support.ApiCallback;

/**
 * Profile service wrapper
 */
public interface ProfileService {
    @GET("/api/other/profile/search/by/phone") void searchByPhone(@Query("phone") String phone,
                             ApiCallback<Profile> callback);
    @GET("/api/other/profile/get/{id}?scope=phone") JSend<OtherProfile> profile(@Path("id") final String id);
    @GET("/api/other/profile/get/{id}?scope=phone") void profile(@Path("id") final String id,
                  ApiCallback<OtherProfile> callback);
}
