/* Stand-in for the device platform's secure socket failure. */
package com.fenrovex.meap.security.ssl;

public class SecureSocketException extends Exception {

	public SecureSocketException(Throwable cause) {
		super(cause);
	}
}
