/*
 * Address-book contact whose emails and phones are sets, created empty so duplicates collapse and
 * callers can add at once.
 */
package uz.muloqot.gap.data.model;

import java.util.HashSet;
import java.util.Set;

public class Contact {
	public String contactId;
	public String tag;
	public String name;
	public Set<String> emails;
	public Set<String> phones;

	public Contact() {
		emails = new HashSet<String>();
		phones = new HashSet<String>();
	}
}
