/*
 * Runs two server calls in sequence on a background thread. The first file is uploaded, and the id
 * of the first FileUpload returned is wrapped in a RemoteImageId and registered through
 * PhotoService; the resulting Image is the task's result. Any failure along the way is caught and
 * kept in the exception field. onPostExecute checks that field to choose between the two abstract
 * callbacks. AsyncTask runs an instance only once, so a stored exception never carries over to
 * another upload.
 */
package uz.muloqot.gap.data.service.support;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

import retrofit.mime.TypedFile;

import uz.muloqot.gap.data.model.FileUpload;
import uz.muloqot.gap.data.model.Image;
import uz.muloqot.gap.data.model.JSend;
import uz.muloqot.gap.data.model.RemoteImageId;
import uz.muloqot.gap.data.service.FileServer;
import uz.muloqot.gap.data.service.FileServerProvider;
import uz.muloqot.gap.data.service.PhotoService;

/**
 * Uploads a file to the file server and registers it as a photo. The Image goes to onResult, any
 * failure to onException, both on the UI thread.
 */
public abstract class ImageUploadTask extends AsyncTask<TypedFile, Void, Image> {

    private final FileServerProvider fileServerProvider;
    private final PhotoService photoService;
    private Exception exception;

    public ImageUploadTask(FileServerProvider fileServerProvider, PhotoService photoService) {
        this.fileServerProvider = fileServerProvider;
        this.photoService = photoService;
    }

    @Override
    protected Image doInBackground(TypedFile... files) {
        try {
            // A null server becomes an IOException, so it reaches onException like the other
            // failures.
            FileServer fileServer = fileServerProvider.get();
            if (fileServer == null) {
                throw new IOException("No file server access");
            }
            JSend<List<FileUpload>> upload = fileServer.uploadFile(files[0]);
            // Only files[0] is sent; a success status with an empty data list also counts as
            // failure.
            if (!upload.isSuccess() || upload.data.isEmpty()) {
                throw new IOException("Upload failed: " + upload.status);
            }
            JSend<Image> image = photoService.add(new RemoteImageId(upload.data.get(0).id));
            if (!image.isSuccess()) {
                throw new IOException("Photo not added: " + image.status);
            }
            return image.data;
        } catch (Exception e) {
            // Catching Exception also takes in runtime errors; the null returned here is ignored
            // by onPostExecute.
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Image image) {
        // The stored exception, not a null image, decides the branch: a successful call whose data
        // is null still goes to onResult.
        if (exception != null) {
            onException(exception);
        } else {
            onResult(image);
        }
    }

    protected abstract void onResult(Image image);

    protected abstract void onException(Exception e);
}
