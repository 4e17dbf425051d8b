/* Stand-in for the device platform's login session event. */
package com.fenrovex.meap.service.login.event;

import com.fenrovex.meap.service.login.LoginSession;

public class SessionEvent {

	private LoginSession _session;

	public SessionEvent(LoginSession session) {
		_session = session;
	}

	public LoginSession getLoginSession() {
		return _session;
	}
}
