/*
 * A contact row that inflates the given layout into itself and binds a name, a phone and an image
 * view. A click is forwarded to the parent ListView's performItemClick with the row's position and
 * the stableId the adapter set. That way the list's OnItemClickListener receives the same id the
 * row carries.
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

import uz.muloqot.gap.R;

public class ChatContactItem extends LinearLayout implements View.OnClickListener {
    @InjectView(R.id.text) TextView title;
    @InjectView(R.id.phone) TextView phone;
    @InjectView(R.id.contact_image) ImageView contactImage;

    private long stableId;
    private boolean isMuloqotUser;

    public ChatContactItem(Context context, int resourceId){
        super(context);
        LayoutInflater.from(context).inflate(resourceId, this);
        // Binding must follow inflation, because the views are looked up among the children that
        // were just inflated.
        Views.inject(this);
    }

    @Override
    public void onClick(View v) {
        // The direct parent must be a ListView; in any other container this cast throws
        // ClassCastException.
        ListView lv = (ListView)getParent();
        lv.performItemClick(this, lv.getPositionForView(this), stableId);
    }

    public long getStableId() {
        return stableId;
    }

    public void setStableId(long stableId) {
        this.stableId = stableId;
    }

    public boolean isMuloqotUser() {
        return isMuloqotUser;
    }

    public String getTitle() {
        return title.getText().toString();
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public String getPhone() {
        return phone.getText().toString();
    }

    public void setPhone(String phone) {
        this.phone.setText(phone);
    }

    public void setImage(Bitmap bitmap) {
    }

}
