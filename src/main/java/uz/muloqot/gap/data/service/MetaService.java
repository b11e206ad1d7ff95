/*
 * Retrofit interface for the file server access details, as a blocking call returning the JSend
 * wrapper or an asynchronous call reporting through ApiCallback.
 */
package uz.muloqot.gap.data.service;

import retrofit.http.GET;

import uz.muloqot.gap.data.model.FileServerAccess;
import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.data.service.support.ApiCallback;

/**
 * Access to some metadata of remote server
 */
public interface MetaService {

	@GET("/api/profile/files/access") JSend<FileServerAccess> getFileServerAccess();

	@GET("/api/profile/files/access") void getFileServerAccess(ApiCallback<FileServerAccess> callback);
}
