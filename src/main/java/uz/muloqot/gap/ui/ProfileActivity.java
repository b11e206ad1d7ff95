/*
 * Shows and edits the signed-in user's profile. On creation it requests the profile from
 * AuthService, fills the name field and avatar, and stores the returned id in Settings. Picking an
 * avatar goes through ImageUploadDialog, onActivityResult and ImageChooser, whose listener
 * previews the image and then points profileImagePath at a shrunken JPEG copy in the cache
 * directory. Saving first sends the name through AuthService.update. Only if an image was picked
 * does it then upload that image with ImageUploadTask and send a second update carrying the new
 * avatar id. Both branches end in setOkResult, which returns RESULT_OK to the caller and closes
 * the screen.
 */
package uz.muloqot.gap.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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
import uz.muloqot.gap.data.model.Profile;
import uz.muloqot.gap.data.service.AuthService;
import uz.muloqot.gap.data.service.FileServerProvider;
import uz.muloqot.gap.data.service.PhotoService;
import uz.muloqot.gap.data.service.support.ApiCallback;
import uz.muloqot.gap.data.service.support.ImageUploadTask;
import uz.muloqot.gap.ui.dialog.ImageUploadDialog;
import uz.muloqot.gap.ui.fragment.ProgressFragment;
import uz.muloqot.gap.util.GapLog;
import uz.muloqot.gap.util.imagechooser.ChosenImage;
import uz.muloqot.gap.util.imagechooser.ImageChooseFailReason;
import uz.muloqot.gap.util.imagechooser.ImageChooser;
import uz.muloqot.gap.util.imagechooser.ImageChooserListener;

public class ProfileActivity extends BaseActivity {

    private static final String TAG = "gap.ProfileActivity";
    private static final int ACTION_PICK_IMAGE = 1;
    private static final int ACTION_TAKE_PHOTO = 2;

    /**
     * Target size passed as an ImageSize to loadImageSync when the cached avatar copy is made in
     * storeProfileImageCache.
     */
    private static final int AVATAR_MAX_HEIGHT = 200;
    private static final int AVATAR_MAX_WIDTH = 200;

    @Inject
    AuthService authService;
    @Inject
    FileServerProvider fileServerProvider;
    @Inject
    PhotoService photoService;
    @Inject
    Settings settings;

    @Inject
    ImageLoader imageLoader;

    @InjectView(R.id.avatar)
    ImageView avatarView;
    @InjectView(R.id.name_field)
    EditText nameField;
    @InjectView(R.id.continue_button)
    Button continueButton;
    @InjectView(R.id.progressbar)
    LinearLayout progressBar;
    /**
     * Created once in onCreate and shown on every avatar click; onActivityResult also asks it for
     * getImagePath, which is handed to ImageChooser together with the result.
     */
    private ImageUploadDialog dialog;

    /**
     * Read from the "is_new" intent extra. 0, which is also the default when the extra is absent,
     * turns on up navigation. 1 reveals the continue button once the profile has loaded. Any other
     * value does neither.
     */
    private int mIsNew = 0;
    /**
     * Both fields are set by the chooser listener. profileImagePath may later be replaced by the
     * file URI of the resized cache copy, and a non-null value is what makes saveNameAndAvatar go
     * on to saveAvatar.
     */
    private String profileImageMimetype;
    private Uri profileImagePath;
    private ImageChooser mImageChooser;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = ImageUploadDialog.newInstance(ProfileActivity.this);

        getSupportActionBar().setDisplayUseLogoEnabled(false);

        mImageChooser = new ImageChooser(this);

        mIsNew = getIntent().getIntExtra("is_new", 0);

        getSupportActionBar().setTitle(R.string.profile);

        if (mIsNew == 0) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.profile);

        // The request is asynchronous, so the views stay hidden behind the progress bar until
        // success calls showProfile; on fail or error only a toast appears and the progress bar
        // remains.
        authService.profile(new ApiCallback<Profile>() {
            @Override
            protected void success(Profile profile) {
                showProfile(profile);

                settings.saveMuloqotId(profile.id);
            }

            @Override
            protected void fail() {
                displayLongToast(R.string.request_error);
            }

            @Override
            protected void error() {
                displayLongToast(R.string.request_error);
            }
        });
    }

    /**
     * Uses profile.toString() as the name text and loads the avatar URL only when avatarData is
     * present, then swaps the progress bar for the avatar view.
     */
    private void showProfile(Profile profile) {
        nameField.setText(profile.toString());

        if (profile.avatarData != null) {
            imageLoader.displayImage(profile.avatarData.url, avatarView);
        }

        if (mIsNew == 1) {
            continueButton.setVisibility(View.VISIBLE);
        }

        progressBar.setVisibility(View.GONE);
        avatarView.setVisibility(View.VISIBLE);
    }

    @OnClick(value = {R.id.upload_new_avatar_button, R.id.avatar})
    public void showImageUploadFragment() {
        dialog.show(getSupportFragmentManager(), "upload_avatar");
    }

    @OnClick(R.id.continue_button)
    public void continueRegistration(){
        saveNameAndAvatar();
    }

    /**
     * Any non-OK result, including a cancelled pick, is only logged. The request code is not
     * inspected here; it is passed to ImageChooser along with the returned data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            mImageChooser.processImage(requestCode, data, dialog.getImagePath(), mImageChooserListener);
        } else {
            GapLog.d(TAG, String.format("Received non-ok result code %d for request code %d", resultCode, requestCode));
        }
    }

    private ImageChooserListener mImageChooserListener = new ImageChooserListener() {
        @Override
        public void onImageChosen(ChosenImage image) {
            // At first this holds the chosen image's own URI, which is used for the preview.
            profileImagePath = image.imagePath;
            profileImageMimetype = image.mimeType;
            // Stretches the image exactly and shows the contact placeholder while loading. Only
            // onLoadingComplete leads to the cache copy, so a failed or cancelled preview leaves
            // profileImagePath pointing at the original image.
            imageLoader.displayImage(profileImagePath.toString(), avatarView, new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .showImageOnLoading(R.drawable.ic_contact_picture)
                    .build(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    displayLongToast(R.string.image_loading_failed);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    storeProfileImageCache(imageUri);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    displayLongToast(R.string.image_loading_failed);
                }
            });
        }

        @Override
        public void onError(ImageChooseFailReason reason) {
            switch (reason.getFailType()) {
                // The chosen image is not stored locally
                case ImageChooseFailReason.ERROR_NOT_SUPPORTED_URL:
                    displayLongToast(R.string.external_images_not_supported);
                    break;

                default:
                    displayLongToast(R.string.image_loading_failed);
            }
        }
    };

    /**
     * Loads the image again synchronously at the 200 by 200 target size and writes it as JPEG at
     * quality 90 to a new cache file. On success it points profileImagePath at that file. It
     * returns false, leaving profileImagePath unchanged, when no file can be named, the bitmap
     * cannot be decoded, or writing fails.
     */
    private boolean storeProfileImageCache(String imageUri) {
        FileOutputStream fos;
        boolean success = false;
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            GapLog.d(TAG, "Error creating media file, check storage permissions: ");
        } else {
            try {
                Bitmap image = imageLoader.loadImageSync(imageUri, new ImageSize(AVATAR_MAX_WIDTH, AVATAR_MAX_HEIGHT));
                if (image == null) {
                    GapLog.d(TAG, "Cannot create bitmap from " + imageUri);
                } else {
                    GapLog.d(TAG, "Resizing avatar with width " + image.getWidth());

                    fos = new FileOutputStream(pictureFile);
                    image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.close();
                    profileImagePath = Uri.parse("file://" + pictureFile.getPath());
                    profileImageMimetype = "image/jpeg";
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
     * Names the file in the app cache directory from the current time to the minute, so two
     * avatars cached within the same minute share one name and the later one overwrites the
     * earlier. Returns null only when the directory is missing and cannot be created.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = getCacheDir();
        // Create a storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());

        String imageName = "Avatar_cache_" + timeStamp + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + imageName);
    }

    /**
     * Uploads the file at profileImagePath through ImageUploadTask, then sends a Profile with only
     * avatarId set through AuthService.update; success there finishes the activity via
     * setOkResult. The progress dialog is shown in onPreExecute and dismissed either by the update
     * callback's complete or by onException.
     */
    public void saveAvatar() {
        final ProgressFragment dialog = new ProgressFragment();

        final ApiCallback updateCallback = new ApiCallback() {
            @Override
            protected void complete(Object data) {
                dialog.dismiss();
            }

            @Override
            protected void success(Object data) {
                setOkResult();
            }

            @Override
            protected void fail() {
                displayLongToast(R.string.request_error);
            }

            @Override
            protected void error() {
                displayLongToast(R.string.request_error);
            }
        };

        GapLog.d(TAG, "Start upload file "+profileImagePath.toString()+" with mime type "+profileImageMimetype);
        if (profileImagePath != null) {
            // Pairs the mime type, the chooser's or JPEG for the cache copy, with the local path
            // taken from profileImagePath.
            final TypedFile typedFile = new TypedFile(profileImageMimetype, new File(profileImagePath.getPath()));
            new ImageUploadTask(fileServerProvider, photoService) {

                @Override
                protected void onPreExecute() {
                    dialog.show(getSupportFragmentManager(), "progressDialog");
                }

                @Override
                protected void onResult(Image result) {
                    Profile profile = new Profile();
                    // Concatenating with an empty string converts result.id to its string form,
                    // e.g. 57 becomes "57".
                    profile.avatarId = "" + result.id;

                    authService.update(profile, updateCallback);
                }

                @Override
                protected void onException(Exception e) {
                    GapLog.e("***", "Failed to upload avatar");
                    dialog.dismiss();
                    displayLongToast(R.string.request_error);
                }
            }.execute(typedFile);
        }
    }

    /**
     * Splits the trimmed name at its first space: "Ali Vali Ota" gives "Ali" and "Vali Ota", and
     * "A B" gives "A" and "B". Without a space, as with "Ali", the whole text is the first name and
     * the last name is empty.
     */
    public void saveNameAndAvatar(){
        final ProgressFragment dialog = new ProgressFragment();
        String name = nameField.getText().toString().trim();
        String firstName, lastName;
        if(name != null){
            if(name.indexOf(" ") > 0) {
                String[] names = name.split(" ", 2);
                firstName = names[0];
                lastName = names[1].trim();
            } else {
                firstName = name;
                lastName = "";
            }
            Profile profile = new Profile(firstName, lastName, null);
            GapLog.d(TAG, "Saving name: "+firstName+lastName);
            // The full trimmed name is written to Settings before the server has confirmed the
            // update.
            settings.saveName(name);
            dialog.show(getSupportFragmentManager(), "progressSaveNameDialog");
            // On success this dialog is dismissed before saveAvatar opens its own, so the avatar
            // upload starts only after the name update has succeeded.
            authService.update(profile, new ApiCallback<Profile>() {
                @Override
                protected void success(Profile profile) {
                    dialog.dismiss();
                    if(profileImagePath != null){
                        saveAvatar();
                    }
                    else{
                        setOkResult();
                    }
                }

                @Override
                protected void fail() {
                    dialog.dismiss();
                    displayLongToast(R.string.request_error);
                }

                @Override
                protected void error() {
                    dialog.dismiss();
                    displayLongToast(R.string.request_error);
                }
            });
        }
    }

    private void setOkResult(){
        displayLongToast(R.string.profile_saved);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Home closes the screen with RESULT_CANCELED, unlike the RESULT_OK sent by setOkResult; the
     * event is still passed on to the superclass afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
