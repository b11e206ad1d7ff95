/*
 * Gson-mapped file server grant: the JSON id becomes accessToken, alongside its lifetime and
 * provider name; toString prints the first two.
 */
package uz.muloqot.gap.data.model;

import com.google.gson.annotations.SerializedName;

public class FileServerAccess {
	@SerializedName("id")
    public String accessToken;
	@SerializedName("expires_in")
    public long expiresIn;
    public String provider;

    @Override
	public String toString() {
		return String.format("id: %s | expires_in: %d", accessToken, expiresIn);
	}
}
