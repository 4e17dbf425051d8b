/* Stand-in for the device platform's login context of a signed-in user: the user name, its
   roles, and the small user list of the stand-in sign-in (admin/admin, user/user). */
package com.fenrovex.meap.security.acq;

import com.fenrovex.meap.security.LoginContext;

import java.util.Arrays;
import java.util.Vector;

public class ACQLoginContext implements LoginContext {

	/** User name, password and roles of each known user. */
	private static final String[][] USERS = {
		{"admin", "admin", "administrator", "Administrator"},
		{"user", "user"},
	};

	private String _userName;

	private Vector _roleList = new Vector();

	/**
	 * Creates the login context of a user; a user out of the list has no role.
	 */
	public ACQLoginContext(String userName) {
		_userName = userName;
		for (int i = 0; i < USERS.length; i++) {
			if (USERS[i][0].equals(userName)) {
				_roleList.addAll(Arrays.asList(USERS[i]).subList(2, USERS[i].length));
			}
		}
	}

	/**
	 * Answers whether the user list holds this user with this password.
	 */
	public static boolean isKnownUser(String userName, String password) {
		for (int i = 0; i < USERS.length; i++) {
			if (USERS[i][0].equals(userName) && USERS[i][1].equals(password)) {
				return true;
			}
		}
		return false;
	}

	public Vector getRoleList() {
		return _roleList;
	}

	public boolean isUserInRole(String role) {
		return _roleList.contains(role);
	}

	public String getUserAttribute(String name) {
		if ("uid".equals(name)) {
			return _userName;
		}
		if ("dc".equals(name)) {
			return "localdomain";
		}
		return null;
	}
}
