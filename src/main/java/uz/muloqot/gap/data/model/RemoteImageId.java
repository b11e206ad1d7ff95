/*
 * Identifies a remote file, optionally within an album; the constructor sets only remoteFileId,
 * leaving albumId null.
 */
package uz.muloqot.gap.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class RemoteImageId {
	@SerializedName("remote_file_id")
	public String remoteFileId;
	@SerializedName("album_id")
	public String albumId;

	public RemoteImageId(String id) {
		remoteFileId = id;
	}
}
