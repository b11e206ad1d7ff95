/*
 * Lets the user pick a picture, previews it, stores a resized JPEG copy in the app cache, uploads
 * that copy and returns the resulting image URL to the caller. onCreate shows an ImageUploadDialog
 * and creates an ImageChooser. Activity results arrive in onActivityResult, which passes them,
 * together with the dialog's image path, to ImageChooser. The chooser's listener loads the picture
 * into the preview and, once it loads, calls storePictureImageCache to point uploadImagePath at
 * the cached file. The send button then uploads uploadImagePath through ImageUploadTask. A failed
 * pick or preview load ends the activity with RESULT_CANCELED, while a chooser error or a failed
 * upload only shows a toast and keeps the screen open.
 */
package uz.muloqot.gap.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import retrofit.mime.TypedFile;

import uz.muloqot.gap.R;
import uz.muloqot.gap.config.Settings;
import uz.muloqot.gap.data.model.Image;
import uz.muloqot.gap.data.service.FileServerProvider;
import uz.muloqot.gap.data.service.People;
import uz.muloqot.gap.data.service.PhotoService;
import uz.muloqot.gap.data.service.support.ImageUploadTask;
import uz.muloqot.gap.ui.dialog.ImageUploadDialog;
import uz.muloqot.gap.ui.fragment.ProgressFragment;
import uz.muloqot.gap.util.GapLog;
import uz.muloqot.gap.util.imagechooser.ChosenImage;
import uz.muloqot.gap.util.imagechooser.ImageChooseFailReason;
import uz.muloqot.gap.util.imagechooser.ImageChooser;
import uz.muloqot.gap.util.imagechooser.ImageChooserListener;

public class ImageUploadActivity extends BaseActivity {

  private final String TAG = "gap.ImageUploadActivity";

  @Inject FileServerProvider fileServerProvider;
  @Inject PhotoService photoService;
  @Inject People people;
  @Inject Settings settings;
  @Inject
  ImageLoader imageLoader;

  @InjectView(R.id.profile_image) ImageView uploadImageView;
  @InjectView(R.id.image_send_button) Button imageSendButton;
  @InjectView(R.id.send_or_cancel_picture) LinearLayout sendOrCancelPicture;
  @InjectView(R.id.choose_picture_button) Button choosePictureButton;

  /**
   * MIME type reported by the chooser, passed unchanged to the upload's TypedFile.
   */
  private String uploadImageMimeType;
  private Uri uploadImagePath;
  /**
   * Chooser dialog created once in onCreate and shown again by chooseAnotherPicture. Its image
   * path is handed to ImageChooser in onActivityResult.
   */
  private ImageUploadDialog dialog;
  private ImageChooser mImageChooser;

  /**
   * Target bounds given to loadImageSync when the cached upload copy is made.
   */
  private static final int PICTURE_MAX_WIDTH = 600;
  private static final int PICTURE_MAX_HEIGHT = 600;

  /**
   * Receives ImageChooser's outcome. A chosen image is shown in the preview with a placeholder
   * while it loads, and the loading callbacks decide what the screen shows next.
   */
  private ImageChooserListener mImageChooserListener = new ImageChooserListener() {
    @Override
    public void onImageChosen(ChosenImage image) {
      uploadImagePath = image.imagePath;
      uploadImageMimeType = image.mimeType;
      DisplayImageOptions options = new DisplayImageOptions.Builder()
              .showImageOnLoading(R.drawable.image_placeholder)
              .build();
      // displayImage works asynchronously, so the callbacks below run after onImageChosen has
      // already returned.
      imageLoader.displayImage(uploadImagePath.toString(), uploadImageView, options, new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
          // no-op
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

          displayLongToast(R.string.image_not_loaded);

          // Set activity result as cancelled and close it
          setResult(RESULT_CANCELED);
          finish();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          // The pick button is hidden before the cached copy is written, so the failure branch
          // must show it again.
          choosePictureButton.setVisibility(View.GONE);
          // storePictureImageCache loads the picture a second time, bounded to 600 by 600, and on
          // success repoints uploadImagePath at the cached JPEG, so the send button uploads the
          // resized copy.
          if (storePictureImageCache(imageUri)) {
            // Only show image upload screen if it's loaded and stored on cache
            uploadImageView.setVisibility(View.VISIBLE);
            sendOrCancelPicture.setVisibility(View.VISIBLE);
          } else {
            // Make you choose another picture if current is can't be shown
            choosePictureButton.setVisibility(View.VISIBLE);
            displayLongToast(R.string.image_not_loaded);
          }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
          displayLongToast(R.string.image_not_loaded);

          // Set activity result as cancelled and close it
          setResult(RESULT_CANCELED);
          finish();
        }
      });
    }

    @Override
    public void onError(ImageChooseFailReason reason) {
      // Fail type 1 gets its own message and every other type gets the general one. Neither case
      // closes the activity.
      switch (reason.getFailType()) {
        case ImageChooseFailReason.ERROR_NOT_SUPPORTED_URL:
          displayLongToast(R.string.external_images_not_supported);
          break;
        default:
          displayLongToast(R.string.image_loading_failed);
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().setTitle(R.string.send_picture);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setContentView(R.layout.image_upload);
    dialog = ImageUploadDialog.newInstance(this);
    dialog.show(getSupportFragmentManager(), "upload_avatar");
    mImageChooser = new ImageChooser(this);
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Any non-OK result, such as the user backing out of the picker, closes this screen as
   * cancelled. An OK result is decoded by ImageChooser and reported through mImageChooserListener.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    // If returning from successfully taking a photo or choosing an image
    if (resultCode == RESULT_OK) {

      mImageChooser.processImage(requestCode, data, dialog.getImagePath(),
              mImageChooserListener);

    } else {
      // If it returns anything other than ok
      GapLog.d(TAG, String.format("Received non-ok result code %d for request code %d",
              resultCode, requestCode));
      setResult(RESULT_CANCELED);
      finish();
    }
  }

  /**
   * Does nothing until a picture has been chosen. Inside this method and its task callbacks, the
   * local ProgressFragment named dialog shadows the chooser dialog field.
   */
  @OnClick(R.id.image_send_button)
  public void saveAndContinue(final View v) {
    final ProgressFragment dialog = new ProgressFragment();
    if (uploadImagePath != null) {
      // getPath keeps only the path part of the URI, such as the cache file path set by
      // storePictureImageCache.
      TypedFile typedFile = new TypedFile(uploadImageMimeType, new File(uploadImagePath.getPath()));
      new ImageUploadTask(fileServerProvider, photoService) {
        @Override
        protected void onPreExecute() {
          dialog.show(getSupportFragmentManager(), "progressDialog");
        }

        // On success the uploaded image's url goes back to the caller under the extra key
        // image_url, with RESULT_OK.
        @Override
        protected void onResult(Image image) {
          Intent result = new Intent();
          result.putExtra("image_url", image.url);
          setResult(RESULT_OK, result);
          finish();
        }

        @Override
        protected void onException(Exception e) {
          // Prevent dialog window leak and provide feedback to user
          Log.e("***", "Failed to upload avatar", e);
          // The activity stays open after a failed upload, so the progress dialog is dismissed
          // here to leave the send button usable for another try.
          dialog.dismiss();
          displayLongToast(R.string.request_error);
        }
      }.execute(typedFile);
    }
  }

  /**
   * Reopens the same chooser dialog. The preview and send controls stay hidden until a newly
   * chosen picture has been stored.
   */
  @OnClick({R.id.choose_picture_button, R.id.choose_another_picture_button})
  public void chooseAnotherPicture() {
    // Hide Uploading image view and show choose picture button
    uploadImageView.setVisibility(View.GONE);
    sendOrCancelPicture.setVisibility(View.GONE);
    choosePictureButton.setVisibility(View.VISIBLE);
    dialog.show(getSupportFragmentManager(), "upload_avatar");
  }

  /**
   * The home item finishes as cancelled but still falls through to the superclass handler, whose
   * value is returned.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Cancel if user clicked on action bar "Back button"
        setResult(RESULT_CANCELED);
        finish();
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   *
   * Tries to resize picture treat it as uploading image
   * store it as cached file
   * if succeeded sets uploadImagePath to cached version
   *
   * @param imageUri picture link
   * @return true is picture is successfully loaded then returns true
   */
  private boolean storePictureImageCache(String imageUri) {

    // Stays false, with uploadImagePath left unchanged, when no cache file can be made, the
    // picture cannot be decoded, or writing fails.
    boolean success = false;
    // Save bitmap to a file on cache
    File pictureFile = getOutputMediaFile();
    if (pictureFile == null) {
      GapLog.d(TAG, "Error creating media file, check storage permissions: ");
    } else {
      FileOutputStream fos ;
      try {
        Bitmap image = imageLoader.loadImageSync(imageUri, new ImageSize(PICTURE_MAX_WIDTH, PICTURE_MAX_HEIGHT));
        if (image == null) {
          GapLog.d(TAG, "Cannot create bitmap from " + imageUri);
        } else {
          GapLog.d(TAG, "Resizing picture with width " + image.getWidth());

          fos = new FileOutputStream(pictureFile);
          // JPEG at quality 80. The stream is closed before the path is switched, so the file is
          // fully written when success is reported.
          image.compress(Bitmap.CompressFormat.JPEG, 80, fos);
          fos.close();
          uploadImagePath = Uri.parse("file://" + pictureFile.getPath());
          uploadImageMimeType = "image/jpeg";
          success = true;
        }
      } catch (FileNotFoundException e) {
        GapLog.d(TAG, "File not found: " + e.getMessage());
      } catch (IOException e) {
        GapLog.d(TAG, "Error accessing file: " + e.getMessage());
      }
    }

    return success;
  }

  /**
   * Returns a file in the app cache directory, or null if that directory cannot be created. The
   * name carries day, month, year, hour and minute only, so two pictures stored within the same
   * minute share a name and the later write replaces the earlier one.
   */
  private File getOutputMediaFile() {
    File mediaStorageDir = getCacheDir();

    // Create the storage directory if it does not exist
    if (! mediaStorageDir.exists()){
      if (! mediaStorageDir.mkdirs()){
        return null;
      }
    }

    // Create a media file name
    String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
    String imageName="Upload_picture_cache_"+ timeStamp +".jpg";
    return new File(mediaStorageDir.getPath() + File.separator + imageName);
  }
}
