package uz.muloqot.gap.data.service;

import retrofit.http.Body;
import retrofit.http.POST;

import uz.muloqot.gap.data.model.Image;
import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.data.model.RemoteImageId;
import uz.muloqot.gap.data.service.support.ApiCallback;

/**
 * Photo service wrapper
 */
public interface PhotoService {

	/**
	 * Registers image that was uploaded to file server
	 */
	@POST("/api/profile/photos/add") JSend<Image> add(@Body RemoteImageId image);

	/**
	 * Async form of add; the image must already be uploaded to the file server.
	 */
	@POST("/api/profile/photos/add") void add(@Body RemoteImageId image, ApiCallback<Image> callback);
}
