/*
 * Wraps another user's general profile; toString joins first and last names with a space and
 * returns null when either is missing.
 */
package uz.muloqot.gap.data.model;

@SuppressWarnings("unused")
public class OtherProfile {
	public GeneralProfileData general;
		
	@Override
	public String toString() {
		String result = null;
		if (general.firstName != null && general.lastName != null) {
			result = general.firstName + " " + general.lastName;
		}
		return result;
	}
	
	public Long getId() {
		return general.id;
	}
}
