/*
 * One rating entry: position, count, and a nested user with display name, avatar and id.
 */
package uz.muloqot.gap.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class RatingRecord {
	public int position;
	public User user;
	public int count;

	public class User {
		@SerializedName("display_name")
		public String displayName;
		public AvatarData avatar;
		public long id;
	}
}
