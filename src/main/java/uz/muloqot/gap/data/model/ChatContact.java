/*
 * Contact list entry that renders itself: getView fills a new or recycled ChatContactListItem from
 * the fields, showing a status line when muloqotId is set and a phone line otherwise.
 * getStatusDateString turns lastUpdated milliseconds into a relative phrase, or past thirty days
 * into a formatted date, using getDoubleNumber for zero padding.
 */
package uz.muloqot.gap.data.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

import uz.muloqot.gap.R;
import uz.muloqot.gap.ui.layout.ChatContactListItem;

@SuppressWarnings("unused")
public class ChatContact implements ChatContactParent {
	public long id;
	public String contactId;
	public String tag;
	@SerializedName("name")
	public String name;
	public String avatar;
	public String status;
	public long lastUpdated;

	public String phone;
	public String muloqotId;

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int getViewType() {
		// Rows report type 1 and headers report 0; getView casts convertView to
		// ChatContactListItem, so only views built for type 1 may be passed back in.
		return 1;
	}

	@Override
	public View getView(Context context, int resourceId, View convertView) {
		final ChatContactListItem view;
		if (convertView == null) {
			view = new ChatContactListItem(context, resourceId);
		} else {
			view = (ChatContactListItem) convertView;
		}
		view.setStableId(id);
		view.setTitle(this.toString());

		if (muloqotId != null) {
			view.setMuloqotId(muloqotId);
			// A positive lastUpdated wins over the stored status text; zero or negative falls back
			// to status.
			if (lastUpdated > 0) {
				view.setStatus(getStatusDateString(lastUpdated, context));
			} else {
				view.setStatus(status);
			}
			view.setBackgroundColor(Color.WHITE);
		} else {
			// Clears any muloqotId left on a recycled view before the phone is shown.
			view.setMuloqotId(null);
			view.setPhone(phone);
		}

		// Both branches set an image, so a recycled view never keeps the previous contact's
		// avatar.
		if (avatar != null) {
			view.setImage(avatar);
		} else {
			view.setImageFromResource(R.drawable.ic_contact_picture);
		}

		return view;
	}

	private String getStatusDateString(long milliSeconds, Context ctx) {
		Calendar calendar = Calendar.getInstance();
		long curTime = calendar.getTimeInMillis();
		long diffSecs = (curTime - milliSeconds) / 1000;

		String outString;
		// Example: 7200 s ago falls in the day branch, giving 7200/3600 = 2 hours; 200000 s falls
		// in the month branch, giving 200000/86400 = 2 days.
		if (diffSecs < 300) {
			// less than five minutes
			outString = ctx.getString(R.string.status_available);
		} else if (diffSecs < 3600) {
			// less then an hour
			outString = ctx.getString(R.string.last_seen)
					+ ctx.getString(R.string.less_then_hour_ago);
		} else if (diffSecs < 24 * 60 * 60) {
			// less then a day
			int hours = (int) (diffSecs / 60 / 60);
			outString = ctx.getString(R.string.last_seen)
					+ String.format(ctx.getResources().getString(R.string.hours_ago), hours);
		} else if (diffSecs < 30 * 24 * 60 * 60) {
			// less then a month
			int days = (int) (diffSecs / 60 / 60 / 24);
			outString = ctx.getString(R.string.last_seen)
					+ String.format(ctx.getResources().getString(R.string.days_ago), days);
		} else {
			// calculate date
			calendar.setTimeInMillis(milliSeconds);
			String[] months = ctx.getResources().getStringArray(R.array.months_names);
			outString = String.format("%s-%s %s, %s:%s",
					getDoubleNumber(calendar.get(Calendar.DAY_OF_MONTH)), months[calendar.get(Calendar.MONTH)],
					calendar.get(Calendar.YEAR),
					getDoubleNumber(calendar.get(Calendar.HOUR_OF_DAY)), getDoubleNumber(calendar.get(Calendar.MINUTE)));
		}
		return outString;
	}

	/**
	 * Zero-pads values below 10: 7 gives 07, 12 stays 12.
	 */
	private String getDoubleNumber(int number) {
		if (number < 10) {
			return "0" + number;
		} else {
			return "" + number;
		}
	}

	@Override
	public long getId() {
		return id;
	}
}
