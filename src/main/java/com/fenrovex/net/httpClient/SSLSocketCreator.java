package com.fenrovex.net.httpClient;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * To be able to switch between SSL APIs such as
 * meap.security.ssl(SecureSocketFactory).
 * 
 */

interface SSLSocketCreator {
	/**
	 * Initialize certPath for SSL.
	 * 
	 * @param certPath
	 * @throws SocketException
	 */
	void init(String certPath) throws SocketException;

	/**
	 * Create a Socket as an https client.
	 * 
	 * @param host
	 * @param port
	 * @return created Socket
	 * @throws IOException
	 */
	Socket createSocket(String host, int port) throws IOException;

	/**
	 * Create a Socket as an https client.
	 * 
	 * @param host
	 * @param port
	 * @return created Socket
	 * @throws IOException
	 */
	Socket createSocketForSSL(String host, int port) throws IOException;

	/**
	 * Create a Socket above the specified socket, addressed to the specified
	 * host and port. The host parameter is the name of the host, and the port
	 * parameter is the port, to which the socket should be connected.
	 * 
	 * @param s
	 * @param host
	 * @param port
	 * @return created Socket
	 * @throws IOException
	 */
	Socket createSocket(Socket s, String host, int port) throws IOException;

	/**
	 * Sets whether the server certificate's common name is checked. An implementation may ignore
	 * this setting.
	 */
	void setValidateCommonName(boolean value);
}
