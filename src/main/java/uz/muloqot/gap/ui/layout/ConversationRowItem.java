/*
 * Renders one conversation in a list: the sender, the last message, the date and an avatar, with
 * bold black text while the conversation is unread. The constructor runs Dagger injection for the
 * ImageLoader, then inflates and binds the views, so everything the setters need is ready first.
 * setAvatar loads the avatar through that loader and falls back to a built-in contact picture.
 */
package uz.muloqot.gap.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import javax.inject.Inject;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.R;

/**
 * View for conversation items
 *
 */
public class ConversationRowItem extends LinearLayout {

    @InjectView(R.id.chat_date)
    TextView chatDate;
    @InjectView(R.id.chat_from)
    TextView chatFrom;
    @InjectView(R.id.chat_message)
    TextView chatMessage;
    @InjectView(R.id.contact_image)
    ImageView avatarView;
    public String fromMuloqotId;

    @Inject ImageLoader imageLoader;

    // stable id for ListViews.
    private long stableId;

    /**
     * The context must be the Gap object itself, or the cast throws ClassCastException.
     * SaveableImageView instead reaches Gap through getApplicationContext.
     */
    public ConversationRowItem(Context context, int resource) {
        super(context);
        Gap app = (Gap) context;
        app.inject(this);
        LayoutInflater.from(context).inflate(resource, this);
        Views.inject(this);
    }

    public void setChatDate(String newChatDate) {
        this.chatDate.setText(newChatDate);
    }

    public void setChatFrom(String newChatFrom) {
        this.chatFrom.setText(newChatFrom);
    }

    public void setChatMessage(String newChatMessage) {
        this.chatMessage.setText(newChatMessage);
    }

    /**
     * A null URL shows the default contact picture straight away. URLs on the host checked below
     * are rewritten to a 150x150 thumbnail path, keeping host and query, so /a/b.jpg becomes
     * /thumb/150x150/a/b.jpg. If loading fails, the listener shows the same default picture; its
     * other callbacks do nothing.
     */
    public void setAvatar(String url) {
        if (url != null) {
            if (url.contains("third.muloqot.uz")) {
                Uri u = Uri.parse(url);
                url = u.buildUpon().path(String.format("/thumb/%1$dx%1$d%2$s", 150, u.getPath())).build().toString();
            }

            imageLoader.displayImage(url, avatarView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    imageLoader.displayImage("drawable://" + R.drawable.ic_contact_picture, avatarView);
                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }
                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        } else {
            imageLoader.displayImage("drawable://" + R.drawable.ic_contact_picture, avatarView);
        }
    }

    /**
     * Returns whatever text setChatFrom last put into the view.
     */
    public String getChatFrom() {
        return this.chatFrom.getText().toString();
    }

    /**
     * Unread rows add BOLD to the current typefaces and turn the message black. Read rows rebuild
     * the typefaces as NORMAL and colour the message grey #898989. Each branch sets everything the
     * other one changes, so a reused row always shows its own state.
     */
    public void setRead(boolean read) {
        if (!read) {
            chatMessage.setTypeface(this.chatMessage.getTypeface(), Typeface.BOLD);
            chatFrom.setTypeface(this.chatFrom.getTypeface(), Typeface.BOLD);
            chatMessage.setTextColor(Color.BLACK);
        } else {
            chatMessage.setTypeface(Typeface.create(this.chatMessage.getTypeface(), Typeface.NORMAL));
            chatFrom.setTypeface(Typeface.create(this.chatFrom.getTypeface(), Typeface.NORMAL));
            chatMessage.setTextColor(Color.parseColor("#898989"));
        }
    }
}
