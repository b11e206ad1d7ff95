/*
 * Holds an uploaded file's id, type string and length.
 */
package uz.muloqot.gap.data.model;

@SuppressWarnings("unused")
public class FileUpload {

	public String id;
	public String type;
	public int length;
}
