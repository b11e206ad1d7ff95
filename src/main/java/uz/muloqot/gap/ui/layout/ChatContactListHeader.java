/*
 * Section header for the contact list. It inflates a fixed layout with a title line and a hint
 * line and lets callers read or change both texts. setHint hides the hint line entirely when given
 * an empty string.
 */
package uz.muloqot.gap.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import uz.muloqot.gap.Gap;
import uz.muloqot.gap.R;

public class ChatContactListHeader extends LinearLayout {

    @InjectView(R.id.headerT) TextView headerT;
    @InjectView(R.id.hintT) TextView hintT;

    public ChatContactListHeader(Context context){
        super(context);
        ((Gap)context).inject(this);
        LayoutInflater.from(context).inflate(R.layout.roster_contact_list_header, this);
        Views.inject(this);
    }

    /** Returns the header */
    public String getHeader() {
        return headerT.getText().toString();
    }

    /** Sets the header */
    public void setHeader(String header) {
    	headerT.setText(header);
    }

    /** Returns the hint */
    public String getHint() {
        return hintT.getText().toString();
    }

    /** Sets the hint and hides it when empty */
    public void setHint(String hint) {
        hintT.setText(hint);
        // GONE rather than INVISIBLE, so an empty hint takes no space. A null hint throws
        // NullPointerException here.
        hintT.setVisibility(hint.equals("")?View.GONE:View.VISIBLE);
    }
}
