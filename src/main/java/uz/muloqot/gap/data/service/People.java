/*
 * Retrofit interface for user connections: connect posts a Connection to the tags endpoint, and
 * disconnect posts a profile id to the subscription delete endpoint. Each has a blocking form
 * returning a raw JSend and a callback form.
 */
package uz.muloqot.gap.data.service;

import retrofit.http.Body;
import retrofit.http.POST;

import uz.muloqot.gap.data.model.Connection;
import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.data.model.ProfileIdParam;
import uz.muloqot.gap.data.service.support.ApiCallback;

/**
 * Proxy to manage remote collection of users
 */
public interface People {
	@POST("/api/profile/tags/set") JSend connect(@Body Connection connection);

	@POST("/api/profile/tags/set") void connect(@Body Connection connection, ApiCallback callback);

	@POST("/api/profile/subscriptions/delete") JSend disconnect(@Body ProfileIdParam profileId);

	@POST("/api/profile/subscriptions/delete") void disconnect(@Body ProfileIdParam profileId, ApiCallback callback);
}
