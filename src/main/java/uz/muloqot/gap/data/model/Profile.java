/*
 * Holds a user profile as mapped by Gson: the annotated fields read snake_case JSON keys, and the
 * rest are read by their own names.
 */
package uz.muloqot.gap.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Profile {
    public long id;

    @SerializedName("first_name")
    public String firstName;

    @SerializedName("last_name")
    public String lastName;

    @SerializedName("avatar_id")
    public String avatarId;

    public AvatarData avatarData;

    public List<String> phones;

    public Profile() {
    }

    public Profile(String firstName, String lastName, String avatarId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatarId = avatarId;
    }

    @Override
    public String toString() {
        // Null unless both names are set; e.g. a profile with only a first name yields null, not
        // the first name.
        String result = null;
        if (firstName != null && lastName != null) {
            result = firstName + " " + lastName;
        }
        return result;
    }
}
