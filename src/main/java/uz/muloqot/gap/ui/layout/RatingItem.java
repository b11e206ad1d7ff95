/*
 * Renders one line of a ranking list: name, place, subscriber count and avatar, all taken from a
 * RatingRecord. The constructor lets Dagger inject the ImageLoader before it inflates the layout
 * and binds the views. fill sets all the content, and setCurrent or setDefault then makes the
 * three texts bold or normal.
 */
package uz.muloqot.gap.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import javax.inject.Inject;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.R;
import uz.muloqot.gap.data.model.RatingRecord;

public class RatingItem extends RelativeLayout {
    @Inject
    ImageLoader imageLoader;

    @InjectView(R.id.name)
    TextView name;
    @InjectView(R.id.avatar)
    ImageView avatar;
    @InjectView(R.id.place)
    TextView place;
    @InjectView(R.id.subs_count)
    TextView subsCount;

    /**
     * The context must be the Gap object, or the cast throws ClassCastException before anything is
     * inflated.
     */
    public RatingItem(Context context, int resource) {
        super(context);
        Gap app = (Gap) context;
        app.inject(this);
        LayoutInflater.from(context).inflate(resource, this);
        Views.inject(this);
    }

    /**
     * An empty display name shows the alter_ego string. The name must not be null, since isEmpty
     * would throw. For positions below 11 the place is the position argument itself; from 11 up it
     * is record.position, or blank when that is 0 or less. For example, position 3 shows "3",
     * while position 12 with record.position 57 shows "57".
     */
    public void fill(int position, RatingRecord record) {
        if (record.user.displayName.isEmpty()) {
            name.setText(R.string.alter_ego);
        } else {
            name.setText(record.user.displayName);
        }

        subsCount.setText("" + record.count);

        if (position < 11) {
            place.setText("" + position);
        } else {
            if (record.position > 0) {
                place.setText("" + record.position);
            } else {
                place.setText("");
            }
        }

        // Every avatar URL gets the 150x150 thumbnail path, so /u/p.png becomes
        // /thumb/150x150/u/p.png. A null avatar or a failed load shows the default contact
        // picture.
        if (record.user.avatar != null) {
            Uri u = Uri.parse(record.user.avatar.url);
            u = u.buildUpon().path(String.format("/thumb/%1$dx%1$d%2$s", 150, u.getPath())).build();

            imageLoader.displayImage(u.toString(), avatar, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    imageLoader.displayImage("drawable://" + R.drawable.ic_contact_picture, avatar);
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.ic_contact_picture, avatar);
        }
    }

    /**
     * Adds bold to the existing typefaces. Only setDefault undoes this, so a reused row needs one
     * of the two called for each record.
     */
    public void setCurrent() {
        name.setTypeface(name.getTypeface(), Typeface.BOLD);
        place.setTypeface(place.getTypeface(), Typeface.BOLD);
        subsCount.setTypeface(subsCount.getTypeface(), Typeface.BOLD);
    }

    public void setDefault() {
        name.setTypeface(Typeface.create(name.getTypeface(), Typeface.NORMAL));
        place.setTypeface(Typeface.create(place.getTypeface(), Typeface.NORMAL));
        subsCount.setTypeface(Typeface.create(subsCount.getTypeface(), Typeface.NORMAL));
    }
}
