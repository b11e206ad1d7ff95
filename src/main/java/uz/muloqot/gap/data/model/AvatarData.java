/*
 * Plain holder pairing an avatar's numeric id with its image URL.
 */
package uz.muloqot.gap.data.model;

@SuppressWarnings("unused")
public class AvatarData {
	public long id;
	public String url;
}
