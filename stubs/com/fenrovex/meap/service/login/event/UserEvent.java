/* Stand-in for the device platform's panel login / logout event. */
package com.fenrovex.meap.service.login.event;

import com.fenrovex.meap.security.LoginContext;

public class UserEvent {

	private LoginContext _loginContext;

	public UserEvent(LoginContext loginContext) {
		_loginContext = loginContext;
	}

	public LoginContext getLoginContext() {
		return _loginContext;
	}
}
