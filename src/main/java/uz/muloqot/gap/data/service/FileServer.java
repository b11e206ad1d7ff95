/*
 * Declares a multipart upload to /api/upload that sends one file under the part name file1 and
 * yields a list of FileUpload records. It comes in three forms: with a callback, as an Rx
 * Observable of the JSend envelope, and as a blocking call returning the envelope.
 */
package uz.muloqot.gap.data.service;

import java.util.List;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

import rx.Observable;

import uz.muloqot.gap.data.model.FileUpload;
import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.data.service.support.ApiCallback;

@SuppressWarnings("UnusedDeclaration")
public interface FileServer {
  @Multipart
  @POST("/api/upload")
  void uploadFile(@Part("file1") TypedFile file, ApiCallback<List<FileUpload>> callback);

  @Multipart
  @POST("/api/upload")
  Observable<JSend<List<FileUpload>>> upload(@Part("file1") TypedFile file);

  @Multipart
  @POST("/api/upload")
  JSend<List<FileUpload>> uploadFile(@Part("file1") TypedFile file);
}
