/*
 * Renders one chat message row and exposes setters that are called once per message. The
 * constructor inflates the given layout into this LinearLayout and binds its date, text, image and
 * status views. setChatMessage or setImage picks which content view shows. setMine or setTheirs
 * sets the balloon drawable, the side padding and the status colours, and setMessageStatus turns a
 * numeric code into a label. The stable id is only stored and returned here.
 */
package uz.muloqot.gap.ui.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import com.nostra13.universalimageloader.core.ImageLoader;

import uz.muloqot.gap.R;
import uz.muloqot.gap.util.Utils;

/**
 * View for chat message items
 *
 */
public class ChatRowItem extends LinearLayout {
    private final String TAG = "gap.ChatRowItem";

	@InjectView(R.id.chat_date)
	TextView chatDate;
	@InjectView(R.id.chat_message)
	TextView chatMessage;
    @InjectView(R.id.chat_image)
    SaveableImageView image;
    @InjectView(R.id.message_status)
    TextView messageStatus;

    // stable id for Views.
    private long stableId;
	
	/**
	 * The layout must contain chat_date, chat_message, chat_image, message_status and chat_baloon.
	 * Inflating has to come before Views.inject, because the lookups search this view's children
	 * and would otherwise find nothing and throw.
	 */
	public ChatRowItem(Context context, int resource) {
        super(context);		
        LayoutInflater.from(context).inflate(resource, this);
        Views.inject(this);
	}

    public long getStableId() {
        return this.stableId;
    }

    public void setStableId(long stableId) {
        this.stableId = stableId;
    }
	
	public void setChatDate(String newChatDate) {
		this.chatDate.setText(newChatDate);
	}

	/**
	 * Shows the text and hides the image, so a row reused after an image message goes back to text
	 * mode. Linkify runs after setText because it scans the current text, turning web addresses,
	 * emails, phone numbers and map addresses into links. The size is then reset to WRAP_CONTENT
	 * in both directions.
	 */
	public void setChatMessage(CharSequence newChatMessage) {
        chatMessage.setVisibility(View.VISIBLE);
        this.chatMessage.setText(newChatMessage);
        Linkify.addLinks(this.chatMessage, Linkify.ALL);
        image.setVisibility(View.GONE);
		chatMessage.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Marks a row as sent by the local user. A 50dp left padding pushes the row to the right, and
	 * the blue balloon gets 20dp padding on its right and 10dp on the other sides. Every value
	 * goes from dp to device pixels through Utils.convertDpToPixels.
	 */
	public void setMine(Context c) {
		this.setPadding(Utils.convertDpToPixels(c, 50), 0, 0, 0);
        RelativeLayout baloon = (RelativeLayout) this.findViewById(R.id.chat_baloon);
        setBackground(baloon, this.getResources().getDrawable(R.drawable.chat_blue_baloon));
		baloon.setPadding(Utils.convertDpToPixels(c, 10), Utils.convertDpToPixels(c, 10), Utils.convertDpToPixels(c, 20), Utils.convertDpToPixels(c, 10));
		// TODO: Make as shared/repetitive task
		TextView status = (TextView) this.findViewById(R.id.message_status);
		status.setTextColor(this.getResources().getColor(R.color.chat_text_message_status_mine));
		TextView date = (TextView) this.findViewById(R.id.chat_date);
		date.setTextColor(this.getResources().getColor(R.color.chat_text_message_status_mine));
	}
	
	/**
	 * Mirror of setMine: a 50dp right padding keeps the row on the left, and the white balloon
	 * gets its wider 20dp padding on the left. Both methods set all four paddings, the background
	 * and both colours, so calling either on a reused row fully replaces the earlier look.
	 */
	public void setTheirs(Context c) {
		this.setPadding(0, 0, Utils.convertDpToPixels(c, 50), 0);
        RelativeLayout baloon = (RelativeLayout) this.findViewById(R.id.chat_baloon);
        setBackground(baloon, this.getResources().getDrawable(R.drawable.chat_white_baloon));
		baloon.setPadding(Utils.convertDpToPixels(c, 20), Utils.convertDpToPixels(c, 10), Utils.convertDpToPixels(c, 10), Utils.convertDpToPixels(c, 10));
		TextView status = (TextView) this.findViewById(R.id.message_status);
		status.setTextColor(this.getResources().getColor(R.color.chat_text_message_status_theirs));
		TextView date = (TextView) this.findViewById(R.id.chat_date);
		date.setTextColor(this.getResources().getColor(R.color.chat_text_message_status_theirs));
	}
    
    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) 
    private void setBackground(RelativeLayout baloon, Drawable drawable) {
        // View.setBackground only exists from API 16 (JELLY_BEAN), so older devices take the
        // deprecated setBackgroundDrawable, which sets the same background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            baloon.setBackground(drawable);
        } else {
            baloon.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Hides the text view and passes the URL to SaveableImageView, which loads the image and makes
     * itself visible. The date and status views are left as they were.
     */
    public void setImage(ImageLoader imageLoader, String url) {
        chatMessage.setVisibility(View.GONE);
        image.setUrl(imageLoader, url);
    }
    
    /**
     * Codes 0 to 5 map in order to not sent, sent, acked, failed, sending and not archived. Any
     * other value, for example -1 or 6, clears the label.
     */
    public void setMessageStatus(int status) {
    	switch(status) {
    	case 0:
    		messageStatus.setText(R.string.message_status_not_sent);
    		break;
    	case 1:
    		messageStatus.setText(R.string.message_status_sent);
    		break;
    	case 2:
    		messageStatus.setText(R.string.message_status_acked);
            break;
    	case 3:
    		messageStatus.setText(R.string.message_status_failed);
            break;
    	case 4:
    		messageStatus.setText(R.string.message_status_sending);
            break;
    	case 5:
    		messageStatus.setText(R.string.message_status_not_archived);
            break;
    	default:
    		messageStatus.setText("");
    		break;
    	}
    }

}
