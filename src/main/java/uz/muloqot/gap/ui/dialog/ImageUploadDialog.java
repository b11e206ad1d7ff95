/*
 * Offers two ways to get an image, picking an existing one or taking a photo, and starts the
 * matching activity for result on the host activity, so results arrive in the host's
 * onActivityResult. The pick path chooses ACTION_GET_CONTENT or ACTION_OPEN_DOCUMENT by SDK level.
 * The camera path first checks that a capture app exists, then builds a file under the public
 * Pictures directory and keeps its Uri in imagePath, which the host reads through getImagePath.
 * Pressing back while the dialog is shown cancels and finishes the activity given to newInstance.
 */
package uz.muloqot.gap.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uz.muloqot.gap.R;
import uz.muloqot.gap.util.imagechooser.ImageChooser;

public class ImageUploadDialog extends DialogFragment {

    private static final int ACTION_PICK_IMAGE = 1;

    private static final int ACTION_TAKE_PHOTO = 2;

    /**
     * Static, so all instances share it and it holds the activity from the most recent newInstance
     * call; only the back-key handler reads it.
     */
    private static Activity mActivity;

    /**
     * Set only on the camera path, just before the capture intent is sent; it stays null if the
     * user picked an image instead.
     */
    private Uri imagePath;

    /**
     * Static instantiator for the dialog
     * @return ImageUploadDialog instance
     */
    public static ImageUploadDialog newInstance(Activity activity) {
        mActivity = activity;
        ImageUploadDialog imageUploadDialog = new ImageUploadDialog();
        final Bundle args = new Bundle();
        // The bundle is empty; no state is passed through the arguments.
        imageUploadDialog.setArguments(args);
        return imageUploadDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.choose_image_upload_method, null);

        view.findViewById(R.id.chooseImageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Below API 19 the generic GET_CONTENT picker is used. From 19 on the document
                // picker is used with CATEGORY_OPENABLE, which limits results to content that can
                // be opened as a stream.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    Intent imageSelectIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        imageSelectIntent.setType(Intent.normalizeMimeType("image/*"));
                    } else {
                        imageSelectIntent.setType(normalizeMimeType("image/*"));
                    }
                    getActivity().startActivityForResult(imageSelectIntent, ACTION_PICK_IMAGE);
                } else {
                    Intent imageSelectIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    imageSelectIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    imageSelectIntent.setType(Intent.normalizeMimeType("image/*"));
                    getActivity().startActivityForResult(imageSelectIntent, ImageChooser.KITKAT_ACTION_PICK_IMAGE);
                }
            }
        });

        view.findViewById(R.id.shootImageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check, startActivityForResult would throw ActivityNotFoundException
                // on a device with no camera app. The return comes before dismiss, so the dialog
                // stays open in that case.
                if (!isIntentAvailable(MediaStore.ACTION_IMAGE_CAPTURE)) {
                    Toast.makeText(getActivity(), R.string.no_camera_app_found, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The file is not created here; the camera app writes to it through EXTRA_OUTPUT.
                File photo = new File(getPhotoSaveDir(), generateNewPhotoFileName());

                // Stored on this fragment so the host can read it back through getImagePath once
                // the capture result arrives.
                imagePath = Uri.fromFile(photo);

                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
                dismiss();
                getActivity().startActivityForResult(captureIntent, ACTION_TAKE_PHOTO);
            }
        });

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.choose_image_upload_method)
                .setView(view)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Back press cancels and closes the host activity
                        boolean canceled = false;
                        // Only the back key is consumed; other keys return false and get the
                        // default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            canceled = true;
                            mActivity.setResult(Activity.RESULT_CANCELED);
                            mActivity.finish();
                        }
                        return canceled;
                    }
                })
                .create();
    }

    private File getPhotoSaveDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    private String generateNewPhotoFileName() {
        // The pattern gives names of the form Gap-yyyyMMdd-HHmmss.jpg with one-second precision,
        // so two photos taken in the same second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String currentDateTime = sdf.format(new Date());

        return "Gap-" + currentDateTime + ".jpg";
    }

    /**
     * Follows the same steps as the platform version: trim, lower-case with the US locale so the
     * result does not depend on the device language, and drop any parameters after ';'. For
     * example, " Image/JPEG; q=1 " becomes "image/jpeg", and null stays null.
     */
    private static String normalizeMimeType(String type) {
        if (type == null) {
            return null;
        }

        type = type.trim().toLowerCase(Locale.US);

        final int semicolonIndex = type.indexOf(';');
        if (semicolonIndex != -1) {
            type = type.substring(0, semicolonIndex);
        }
        return type;
    }

    private boolean isIntentAvailable(String action) {
        PackageManager packageManager = getActivity().getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which
        // are the ones an implicit start can reach.
        return list.size() > 0;
    }

    public Uri getImagePath() {
        return imagePath;
    }
}
