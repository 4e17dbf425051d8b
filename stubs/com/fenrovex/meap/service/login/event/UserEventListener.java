/* Stand-in for the device platform's panel login / logout listener. */
package com.fenrovex.meap.service.login.event;

public interface UserEventListener {

	void login(UserEvent event);

	void logout(UserEvent event);
}
