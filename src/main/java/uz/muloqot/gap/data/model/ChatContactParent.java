/*
 * Common contract for list entries: a view type, a row view built from a recyclable view, and an
 * id.
 */
package uz.muloqot.gap.data.model;

import android.content.Context;
import android.view.View;

public interface ChatContactParent {
	public int getViewType();

	public View getView(Context context, int resourceId, View convertView);

	public long getId();
}
