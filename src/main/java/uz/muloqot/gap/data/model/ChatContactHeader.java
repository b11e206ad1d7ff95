/*
 * Section header entry for the contact list: it reports view type 0 and id 0, and getView reuses
 * or creates a ChatContactListHeader and sets its header and hint text.
 */
package uz.muloqot.gap.data.model;

import android.content.Context;
import android.view.View;

import uz.muloqot.gap.ui.layout.ChatContactListHeader;

public class ChatContactHeader implements ChatContactParent {
	public String header;
	public String hint;

	public ChatContactHeader(String header, String hint) {
		this.header = header;
		this.hint = hint;
	}

	@Override
	public String toString() {
		return header;
	}

	@Override
	public int getViewType() {
		return 0;
	}

	@Override
	public View getView(Context context, int resourceId, View convertView) {
		ChatContactListHeader view;
		if (convertView == null) {
			view = new ChatContactListHeader(context);
		} else {
			// The cast assumes convertView was built for view type 0.
			view = (ChatContactListHeader) convertView;
		}

		view.setHeader(header);
		view.setHint(hint);

		return view;
	}

	@Override
	public long getId() {
		return 0;
	}
}
