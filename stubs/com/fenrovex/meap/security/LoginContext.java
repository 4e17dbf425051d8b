/* Stand-in for the device platform's login context. */
package com.fenrovex.meap.security;

public interface LoginContext {

	boolean isUserInRole(String role);

	String getUserAttribute(String name);
}
