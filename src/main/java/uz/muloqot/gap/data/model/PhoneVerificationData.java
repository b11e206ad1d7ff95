/*
 * Pairs a phone number with a verification code.
 */
package uz.muloqot.gap.data.model;

public class PhoneVerificationData {
	public PhoneVerificationData(String phone, String code) {
		phone_number = phone;
		this.code = code;
	}
	public String phone_number;
	public String code;
}
