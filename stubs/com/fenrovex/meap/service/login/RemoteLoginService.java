/* Sign-in stand-in for the device platform's RemoteLoginService: checks the request's HTTP Basic
   credentials against the stand-in user list, and answers the same session for the same user
   until that session is cancelled. */
package com.fenrovex.meap.service.login;

import com.fenrovex.meap.security.LoginContext;
import com.fenrovex.meap.security.acq.ACQLoginContext;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class RemoteLoginService {

	/** User name to its session. */
	private Map _sessions = new HashMap();

	/**
	 * Answers the session of the request's user, or null when it carries no known credentials.
	 */
	public synchronized LoginSession getLoginSession(HttpServletRequest request) {
		String userName = getUserName(request);
		if (userName == null) {
			return null;
		}
		LoginSession session = (LoginSession) _sessions.get(userName);
		if (session == null || session.isCancelled()) {
			session = new LoginSession(new ACQLoginContext(userName));
			_sessions.put(userName, session);
		}
		return session;
	}

	public LoginContext getLoginContext(LoginSession session) {
		return (session == null) ? null : session.getLoginContext();
	}

	/**
	 * Answers the user named by the request's Basic credentials when the user list holds them.
	 */
	public static String getUserName(HttpServletRequest request) {
		String authorization = request.getHeader("Authorization");
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String credentials;
		try {
			credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int colon = credentials.indexOf(':');
		if (colon < 0) {
			return null;
		}
		String userName = credentials.substring(0, colon);
		return ACQLoginContext.isKnownUser(userName, credentials.substring(colon + 1)) ? userName : null;
	}
}
