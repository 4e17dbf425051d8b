/* Stand-in for the device platform's secure socket factory: hands on to javax.net.ssl. */
package com.fenrovex.meap.security.ssl;

import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

public class SecureSocketFactory {

	public static SecureSocketFactory getDefault() throws SecureSocketException {
		return new SecureSocketFactory();
	}

	public static SecureSocketFactory getInstance(Object keyManager, Object trustManager,
			Boolean checkCN, String certPath) throws SecureSocketException {
		return new SecureSocketFactory();
	}

	public Socket createSecureSocket(String host, int port) throws SecureSocketException {
		try {
			return SSLSocketFactory.getDefault().createSocket(host, port);
		} catch (Exception e) {
			throw new SecureSocketException(e);
		}
	}

	public Socket createSecureSocket(Socket socket, String host, int port, int timeout)
			throws SecureSocketException {
		try {
			return ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, host, port, true);
		} catch (Exception e) {
			throw new SecureSocketException(e);
		}
	}
}
