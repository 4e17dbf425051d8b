/*
 * Checked exception with no message, thrown when an authentication challenge cannot be answered.
 */
package com.fenrovex.net.httpClient;

public class AuthException extends Exception
{

	public AuthException()
	{}

}
