/* Stand-in for the device platform's Remote UI login session of one user. */
package com.fenrovex.meap.service.login;

import com.fenrovex.meap.security.LoginContext;
import com.fenrovex.meap.service.login.event.SessionEvent;
import com.fenrovex.meap.service.login.event.SessionListener;

import java.util.ArrayList;
import java.util.List;

public class LoginSession {

	private LoginContext _loginContext;

	private List _listeners = new ArrayList();

	private boolean _cancelled = false;

	LoginSession(LoginContext loginContext) {
		_loginContext = loginContext;
	}

	LoginContext getLoginContext() {
		return _loginContext;
	}

	boolean isCancelled() {
		return _cancelled;
	}

	/**
	 * Ends the session and tells its listeners.
	 */
	public void cancel() {
		SessionListener[] listeners;
		synchronized (this) {
			_cancelled = true;
			listeners = (SessionListener[]) _listeners.toArray(new SessionListener[_listeners.size()]);
		}
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].sessionInvalidated(new SessionEvent(this));
		}
	}

	public synchronized void addSessionListener(SessionListener listener) {
		_listeners.add(listener);
	}

	public synchronized void removeSessionListener(SessionListener listener) {
		_listeners.remove(listener);
	}
}
