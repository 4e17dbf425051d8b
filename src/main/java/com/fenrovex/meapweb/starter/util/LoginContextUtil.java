package com.fenrovex.meapweb.starter.util;

import com.fenrovex.meap.security.LoginContext;
import com.fenrovex.meap.security.acq.ACQLoginContext;

import java.util.Vector;

/**
 * LoginContext utility classes.
 */
public class LoginContextUtil {
	/**
	 * Holding any of these roles makes isCheckAdministrator return false for an ACQLoginContext,
	 * even when "Administrator" is also listed.
	 */
	public final static String[] CUSTOMDEFROLE_LIST = new String[]{"DeviceAdmin", "NetworkAdmin"};

	/**
	 * Role value check
	 * 
	 * @param role Role value is set.
	 * @return Returns true if the role is in <code>CUSTOMDEFROLE_LIST</code>.
	 */
	private boolean isCustomDefaultRole(final String role) {
		for (int i = 0; i < CUSTOMDEFROLE_LIST.length; i++) {
			if (CUSTOMDEFROLE_LIST[i].equals(role)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the role list contains "Administrator".
	 */
	private boolean checkIncludeAdministratorRole(final LoginContext loginContxt) {
		if (loginContxt == null) {
			return false;
		}

		// The cast holds because isCheckAdministrator calls this only after an instanceof check.
		// The match on "Administrator" is exact and case-sensitive.
		ACQLoginContext acqContext = (ACQLoginContext)loginContxt;

		Vector vec = acqContext.getRoleList();
		if (vec == null) {
			return false;
		}

		for (int i=0;i < vec.size(); i++) {
		    String role = (String)vec.get(i);
		    if (role.equals("Administrator")) {
		    	return true;
		    }
		}
		return false;
	}
	
	/**
	 * Returns false if the role list contains any custom default role.
	 */
	private boolean checkCustomDefaultRole(LoginContext loginContxt) {
		ACQLoginContext acqContext = (ACQLoginContext)loginContxt;
		
	    Vector vec = acqContext.getRoleList();
	    // A null role list counts as holding no custom default role.
	    if (vec == null) {
	    	return true;
	    }
	    for (int i=0;i < vec.size(); i++) {
	        String role = (String)vec.get(i);
	        if (isCustomDefaultRole(role)) {
	        	return false;
	        }
	    }
		return true;
	}

	/**
	 * Check whether users to be authenticated have any Administrator role.
	 * @param loginContext Role to set.
	 * @return <code>true</code> is returned if the user is in the "administrator" role
	 */
	public boolean isCheckAdministrator(final LoginContext loginContext) {
		// Other LoginContext types pass on isUserInRole("administrator") alone. An ACQLoginContext
		// must also list "Administrator" exactly and must hold no role from CUSTOMDEFROLE_LIST.
		boolean ret = true;

		if (loginContext == null) {
			ret = false;
		} else if (loginContext.isUserInRole("administrator") == false) {
			ret = false;
		} else if (loginContext instanceof ACQLoginContext) {
			if (checkCustomDefaultRole(loginContext) == false) {
				ret = false;
			} else {
				ret = checkIncludeAdministratorRole(loginContext);
			}
		}
		return ret;
	}
}
