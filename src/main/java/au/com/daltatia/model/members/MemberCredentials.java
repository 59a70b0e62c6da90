/*
 * Holds a member name and password together as one serializable value; both are set only by the
 * constructor, and no setter changes them.
 */
package au.com.daltatia.model.members;

import java.io.Serializable;

/**
* Logon credentials
*/
public class MemberCredentials implements Serializable {
	static final long serialVersionUID = 201408280335L;
    private String memberName;
	private String password;
	
	public MemberCredentials(String memberName, String password) {
		this.memberName = memberName;
		this.password = password;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getPassword() {
		return password;
	}

}
