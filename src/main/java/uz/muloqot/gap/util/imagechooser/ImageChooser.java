package uz.muloqot.gap.util.imagechooser;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

/**
 * <p>
 * This class processes URI of the selected image which is returned to the
 * image picker ({@link Activity#onActivityResult(int, int, Intent)}).
 * </p>
 */
public class ImageChooser {
	private static final String TAG = "gap.ImageProcessor";


    /**
     * These must match the request codes passed to startActivityForResult(); any other code
     * reports ERROR_UNKNOWN_REQUEST_CODE.
     */
    public static final int ACTION_PICK_IMAGE = 1;
    public static final int ACTION_TAKE_PHOTO = 2;
	public static final int KITKAT_ACTION_PICK_IMAGE = 3;

	private Activity mActivity;

    public ImageChooser(Activity activity) {
		mActivity = activity;
	}

    /**
     * <p>
     * Processes the image which was chosen by the picker.
     * It requires valid <code>requestCode</code> which is code
     * that was passed to startActivityForResult() when was sent an intent for getting image.
     * </p>
     * @param requestCode - request code which was used when sent intent for image choosing.
     * @param data - the resulting action intent
     * @param imagePath - the path to image location (if needed).
     */
    public void processImage(int requestCode, Intent data, Uri imagePath, ImageChooserListener imageChooserListener){
        String mimeType = null;
        switch(requestCode){
            case ACTION_TAKE_PHOTO:
                // Need to tell the media scanner that we have a new image;
                // otherwise, won't be available to the gallery or MediaStore
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(imagePath);
                String extension = MimeTypeMap.getFileExtensionFromUrl(imagePath.toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                mActivity.sendBroadcast(mediaScanIntent);

                break;
            case ACTION_PICK_IMAGE:
                // URIs from the gallery3d providers are not supported
                Uri uri = data.getData();
                // Picks from these provider prefixes end with ERROR_NOT_SUPPORTED_URL, and
                // onImageChosen is never called.
                if (uri.toString().startsWith("content://com.android.gallery3d.provider")
                        || uri.toString().startsWith("content://com.google.android.gallery3d")) {
                    imageChooserListener.onError(new ImageChooseFailReason(ImageChooseFailReason.ERROR_NOT_SUPPORTED_URL));
                    return;
                }

                // Content URIs ask the resolver for their type; other schemes fall back to
                // guessing from the extension.
                if(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())){
                    imagePath = uri;
                    mimeType = mActivity.getContentResolver().getType(uri);
                } else {
                    imagePath = uri;
                    extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }
                break;
            case KITKAT_ACTION_PICK_IMAGE:
                Uri selectedImageUri = data.getData();
               	imagePath = selectedImageUri;
               	mimeType = mActivity.getContentResolver().getType(selectedImageUri);

				// Only the read and write grant bits may be persisted, so every other flag on the
				// result intent is masked off.
				final int takeFlags = data.getFlags()
						& (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				// Keep the granted access to the document across restarts
				mActivity.getContentResolver().takePersistableUriPermission(selectedImageUri, takeFlags);
				break;
            default:
                Log.w(TAG, "Received unrecognized request code " + requestCode);
                imageChooserListener.onError(new ImageChooseFailReason(ImageChooseFailReason.ERROR_UNKNOWN_REQUEST_CODE));
                return;
        }


        // Didn't find mime type. Default to something generic
        if(mimeType == null){
            // Generic fallback so the listener always receives a non-null type.
            mimeType = "image/*"; //$NON-NLS-1$
        }

        if(imagePath == null){
            imageChooserListener.onError(new ImageChooseFailReason(ImageChooseFailReason.ERROR_UNKNOWN_ERROR));
            return;
        }

        // Pack metadata into an object
        ChosenImage image = new ChosenImage(imagePath, mimeType);
        imageChooserListener.onImageChosen(image);
    }
}
