/*
 * Holds one praiser's id, name and head image. The "" defaults stand when a key is absent, so the
 * detail screen can compare getPersonId() without a null check.
 */
package buildjob.net.bbs.bean;

import java.io.Serializable;

/**
 * One person who praised a post (Gson keys personId, personName, personHead).
 */
public class PraiseUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String personId = "";
	private String personName = "";
	private String personHead = "";

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public String getPersonHead() {
		return personHead;
	}

	public void setPersonHead(String personHead) {
		this.personHead = personHead;
	}
}
