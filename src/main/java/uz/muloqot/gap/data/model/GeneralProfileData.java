/*
 * Basic profile fields mapped from snake_case JSON keys by Gson; avatarData has no annotation, so
 * it binds to a key of the same name.
 */
package uz.muloqot.gap.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class GeneralProfileData {
	public long id;

	@SerializedName("first_name")
	public String firstName;

	@SerializedName("last_name")
	public String lastName;

	@SerializedName("date_of_birth")
	public String birthDate;
	public String gender;
    
	public AvatarData avatarData;

}
