/* Stand-in for the device platform's LocalLoginService: keeps the user-event listeners, and
   sends them the launcher's "login NAME" / "logout". */
package com.fenrovex.meap.service.login;

import com.fenrovex.meap.security.LoginContext;
import com.fenrovex.meap.security.acq.ACQLoginContext;
import com.fenrovex.meap.service.login.event.UserEvent;
import com.fenrovex.meap.service.login.event.UserEventListener;

import java.util.ArrayList;
import java.util.List;

public class LocalLoginService {

	private List _listeners = new ArrayList();

	private LoginContext _loginContext = null;

	public synchronized void addUserEventListener(UserEventListener listener) {
		_listeners.add(listener);
	}

	public synchronized void removeUserEventListener(UserEventListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * A user logs in at the panel.
	 */
	public void login(String userName) {
		_loginContext = new ACQLoginContext(userName);
		UserEventListener[] listeners = listeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].login(new UserEvent(_loginContext));
		}
	}

	/**
	 * The user logs out at the panel.
	 */
	public void logout() {
		UserEventListener[] listeners = listeners();
		for (int i = 0; i < listeners.length; i++) {
			listeners[i].logout(new UserEvent(_loginContext));
		}
		_loginContext = null;
	}

	private synchronized UserEventListener[] listeners() {
		return (UserEventListener[]) _listeners.toArray(new UserEventListener[_listeners.size()]);
	}
}
