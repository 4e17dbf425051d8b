/* Stand-in for the device platform's login session listener. */
package com.fenrovex.meap.service.login.event;

public interface SessionListener {

	void sessionInvalidated(SessionEvent event);
}
