/*
 * Declares Retrofit endpoints for the profile address book. They list all profiles, list profiles
 * with a limit query parameter, and save a collection of contacts sent as the request body. Each
 * endpoint has two forms on the same path: a blocking one that returns the JSend envelope, and one
 * that returns void and passes the result to an ApiCallback.
 */
package uz.muloqot.gap.data.service;

import java.util.Collection;
import java.util.Set;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import uz.muloqot.gap.data.model.Contact;
import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.data.model.Profile;
import uz.muloqot.gap.data.service.support.ApiCallback;

@SuppressWarnings("UnusedDeclaration")
public interface Addressbook {
  @GET("/api/profile/addressbook/find-all-profiles")
  void findAllProfiles(ApiCallback<Set<Profile>> callback);

  @GET("/api/profile/addressbook/find-all-profiles")
  JSend<Set<Profile>> findAllProfiles();

  @GET("/api/profile/addressbook/find-profiles")
  void findProfiles(@Query("limit") int limit, ApiCallback<Set<Profile>> callback);

  @GET("/api/profile/addressbook/find-profiles")
  JSend<Set<Profile>> findProfiles(@Query("limit") int limit);

  /**
   * The callback here is raw-typed, so a save reports no typed payload to the caller.
   */
  @POST("/api/profile/addressbook/contacts/save")
  void save(@Body Collection<Contact> contacts, ApiCallback callback);

  @POST("/api/profile/addressbook/contacts/save")
  JSend save(@Body Collection<Contact> contacts);
}
