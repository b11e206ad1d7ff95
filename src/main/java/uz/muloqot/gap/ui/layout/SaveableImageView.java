/*
 * Shows a chat image and saves it to the public Pictures folder on a long press. setUrl stores the
 * loader and the URL, shows a resized copy with a placeholder and caching, and sets up the
 * long-click handler. downloadImage then loads the URL again, storeImage writes the result as a
 * JPEG and records its path, and sendDownloadImageBroadcast asks the media scanner to index that
 * file. Toasts report each step. setUrl must run first, because downloadImage does nothing while
 * imageLoader is null.
 */
package uz.muloqot.gap.ui.layout;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.R;
import uz.muloqot.gap.util.FileServerImageResize;
import uz.muloqot.gap.util.GapLog;

public class SaveableImageView extends ImageView {
    private final String TAG = "gap.SaveableImageView";

    private ImageLoader imageLoader;
    private String mCurrentPhotoPath;
    private String url;

    /**
     * This is the constructor used when the view comes from XML. Gap is reached through
     * getApplicationContext, so any context belonging to the app works.
     */
    public SaveableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Gap app = (Gap) context.getApplicationContext();
        app.inject(this);
    }

    public void setUrl(ImageLoader imageLoader, String url) {
        this.imageLoader = imageLoader;

        this.url = url;
        // The view shows the URL resized through FileServerImageResize with size 500, but the url
        // field keeps the unresized address, and that address is what gets saved.
        imageLoader.displayImage(FileServerImageResize.getResizedUrl(url, 500), this,
            new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_placeholder).cacheInMemory(true).cacheOnDisc(true).build());

        this.setVisibility(View.VISIBLE);

        // A long press starts the download straight away, with no confirmation step.
        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SaveableImageView.this.downloadImage();
                return false;
            }
        });
    }

    /**
     * Uses loadImage rather than displayImage, so the fetched bitmap goes to the listener and does
     * not replace this view's picture. The saved toast and the media-scanner broadcast only follow
     * when storeImage returns true; a failed load shows the not-saved toast.
     */
    private void downloadImage() {
        if (imageLoader != null) {
            imageLoader.loadImage(getUrl(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    showToast(getResources().getString(R.string.image_loading_started));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (storeImage(loadedImage)) {
                        showToast(getResources().getString(R.string.image_saved));
                        sendDownloadImageBroadcast();
                    } else {
                        showToast(getResources().getString(R.string.image_not_saved));
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    showToast(getResources().getString(R.string.image_not_saved));
                }
            });
        }
    }

    /**
     * After a successful save, mCurrentPhotoPath holds the new file. The
     * ACTION_MEDIA_SCANNER_SCAN_FILE broadcast for its file URI lets gallery apps list the image.
     */
    private void sendDownloadImageBroadcast() {
        if (mCurrentPhotoPath != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(mCurrentPhotoPath);
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            getContext().sendBroadcast(mediaScanIntent);
        }
    }

    private void showToast(String displayMessage) {
        Toast.makeText(getContext(), displayMessage, Toast.LENGTH_SHORT).show();
    }

    private String getUrl() {
        return url;
    }

    /**
     * Returns false when getOutputMediaFile returns null, when the file cannot be opened, or when
     * writing fails. The bitmap is compressed as JPEG at quality 90 out of 100. mCurrentPhotoPath
     * is only updated after the stream closes without error.
     */
    private boolean storeImage(Bitmap image) {
        boolean saved = false;
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            GapLog.d(TAG, "Error creating media file, check storage permissions: ");
            return saved;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            mCurrentPhotoPath = pictureFile.getPath();
            saved = true;
        } catch (FileNotFoundException e) {
            GapLog.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            GapLog.d(TAG, "Error accessing file: " + e.getMessage());
        }
        return saved;
    }

    /**
     * The folder is "Gap Saved Pictures" under the public Pictures directory and is created on
     * first use; null means mkdirs failed. The name pattern ddMMyyyy_HHmm gives names like
     * MI_<day><month><year>_<hour><minute>.jpg.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir =
            new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Gap Saved Pictures");

        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
        String imageName = "MI_" + timeStamp + ".jpg";

        return new File(mediaStorageDir.getPath() + File.separator + imageName);
    }

    /**
     * Asks the user to confirm before saving. Yes calls the outer view's downloadImage, and the
     * cancel button just closes the dialog.
     */
    @SuppressLint("ValidFragment")
    private class DownloadImageDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage("Download?")
                   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                           SaveableImageView.this.downloadImage();
                       }
                   })
                   .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                       }
                   });
            return builder.create();
        }
    }

    /**
     * Shows the same confirmation as a plain AlertDialog built from the view's context. It is
     * posted through the view with a delay of 1000 ms.
     */
    private void showDialog() {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(getContext())
                    .setMessage("Download?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            SaveableImageView.this.downloadImage();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).show();
            }
        }, 1000);
    }
}
