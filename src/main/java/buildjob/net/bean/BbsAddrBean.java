package buildjob.net.bean;

import java.io.Serializable;

/**
 * A nearby place a post can be tagged with: its name and city.
 */
public class BbsAddrBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String city;

	public BbsAddrBean(String name, String city) {
		this.name = name;
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}
}
