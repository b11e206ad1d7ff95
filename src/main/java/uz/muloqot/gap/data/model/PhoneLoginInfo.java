/*
 * Wraps a phone number in a field named phone_number.
 */
package uz.muloqot.gap.data.model;

public class PhoneLoginInfo {

	public String phone_number;
	
	public PhoneLoginInfo(String phone) {
		phone_number = phone;
	}
}
