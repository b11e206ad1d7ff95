/*
 * Gson-mapped token reply: the owning profile id, its lifetime from expires_in, and the access
 * token string.
 */
package uz.muloqot.gap.data.model;

import com.google.gson.annotations.SerializedName;

public class AccessToken {
	@SerializedName("profile_id")
	public long profileId;
	@SerializedName("expires_in")
	public int expiresIn;
	@SerializedName("access_token")
	public String token;
}
