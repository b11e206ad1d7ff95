/*
 * A chat list row that inflates a layout chosen by the caller, binds name, status and avatar
 * views, and loads the avatar asynchronously through an injected ImageLoader. setImage rewrites
 * file-server URLs to a 150-size variant, shows the placeholder contact picture while loading, and
 * falls back to the same drawable on failure. Clicks are forwarded to the parent ListView with the
 * row's position and stableId. Phone and status share the chat_status view, so whichever setter
 * runs last decides what is shown.
 */
package uz.muloqot.gap.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import javax.inject.Inject;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.R;
import uz.muloqot.gap.util.FileServerImageResize;

public class ChatContactListItem extends LinearLayout implements View.OnClickListener {
    /**
     * Shared by all rows: a placeholder while loading, plus memory and disc caching, so a URL
     * fetched once for any row can be reused.
     */
    public static DisplayImageOptions avatarDisplayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_contact_picture)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .build();

    @InjectView(R.id.name)
    TextView title;

    @InjectView(R.id.chat_status)
    TextView chat_status;

    @InjectView(R.id.contact_image)
    ImageView contactImage;

    @Inject ImageLoader imageLoader;

    /**
     * Passed as the id to performItemClick; it is 0 until setStableId is called.
     */
    private long stableId;
    private String muloqotId;

    public ChatContactListItem(Context context, int resourceId){
        super(context);
        ((Gap)context).inject(this);
        LayoutInflater.from(context).inflate(resourceId, this);
        Views.inject(this);
    }

    @Override
    public void onClick(View v) {
        ListView lv = (ListView)getParent();
        lv.performItemClick(this, lv.getPositionForView(this), stableId);
    }

    public long getStableId() {
        return stableId;
    }

    public void setStableId(long stableId) {
        this.stableId = stableId;
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public String getStatus() {
        return chat_status.getText().toString();
    }

    public void setStatus(String status) {
        this.chat_status.setText(status);
    }

    /**
     * Writes to the same view as setStatus; there is no separate phone view.
     */
    public void setPhone(String phone) {
        this.chat_status.setText(phone);
    }

    public String getPhone() {
        return this.chat_status.getText().toString();
    }

    public void setMuloqotId(String id) {
        this.muloqotId = id;
    }

    public String getMuloqotId() {
        return muloqotId;
    }

    public void setImage(String url) {
        // Images from the file server are requested in a resized form
        if(url.contains("fileserver.example")) {
            url = FileServerImageResize.getResizedUrl(url, 150);
        }

        // false tells the loader not to measure the view's actual size when choosing the decode
        // size.
        ImageAware imageAware = new ImageViewAware(contactImage, false);
        imageLoader.displayImage(url, imageAware, avatarDisplayOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                setImageFromResource(R.drawable.ic_contact_picture);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    public void setImageFromResource(int resource) {
        imageLoader.displayImage("drawable://" + resource, contactImage);
    }

}
