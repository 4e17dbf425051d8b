/* Stand-in for the device platform's access control token. */
package com.fenrovex.meap.security;

import com.fenrovex.meap.cpca.data.String8CodeSet;
import com.fenrovex.meap.service.sa.AuthenticationMethodExt;

public interface AccessControlToken {

	AuthenticationMethodExt getAuthenticationType();

	LoginContext getLoginContext();

	int getNativeLoginContextID();

	long getPassword();

	String getUserAttribute(String name);

	long getUserId();

	String8CodeSet getUserName();

	int getUserType();

	void invalidate();

	boolean isValid();
}
