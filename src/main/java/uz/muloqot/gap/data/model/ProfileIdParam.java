package uz.muloqot.gap.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Simple model class to add 'profile_id' param when some HTTP request requires
 * that.
 * 
 */
public class ProfileIdParam {

    /**
     * Gson writes this as "profile_id" in the request.
     */
    @SerializedName("profile_id")
    public final long profileId;

    public ProfileIdParam(long profileId) {
        this.profileId = profileId;
    }
}
