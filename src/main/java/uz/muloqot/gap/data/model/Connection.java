/*
 * Links profile ids to tags; the single-tag and single-profile constructors wrap their arguments
 * in new ArrayLists, while the first constructor keeps the lists it is given.
 */
package uz.muloqot.gap.data.model;

import java.util.ArrayList;
import java.util.List;

public class Connection {
	public List<Long> profiles;
	public List<String> tags;

	public Connection(List<Long> profiles, List<String> tags) {
		this.profiles = profiles;
		this.tags = tags;
	}

	public Connection(List<Long> profiles, String tag) {
		this.profiles = profiles;
		this.tags = new ArrayList<String>();
		tags.add(tag);
	}

	public Connection(long profile, String tag) {
		this.profiles = new ArrayList<Long>();
		profiles.add(profile);
		this.tags = new ArrayList<String>();
		tags.add(tag);
	}
}
