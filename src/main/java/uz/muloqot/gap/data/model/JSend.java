/*
 * Generic response envelope: status text selects success, fail or error, and data holds the typed
 * payload.
 */
package uz.muloqot.gap.data.model;

@SuppressWarnings("unused")
public class JSend<T> {
	public String status;
	public String code;
	
	public T data;

	public boolean isSuccess() {
		return "success".equals(status);
	}
	
	public boolean isFail() {
		return "fail".equals(status);
	}
	
	public boolean isError() {
		return "error".equals(status);
	}
}
