/*
 * Image record with id, URL, pixel size, and like and comment counts.
 */
package uz.muloqot.gap.data.model;

@SuppressWarnings("unused")
public class Image {
	public int id;
	public String url;
	public int width;
	public int height;
	public int likeCount;
	public int commentCount;
}
