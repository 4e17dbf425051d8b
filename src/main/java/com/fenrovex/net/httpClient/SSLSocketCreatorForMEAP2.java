/*
 * Creates SSL client sockets through SecureSocketFactory. The certificate path is never passed to
 * the factory; only whether it is null matters, because that chooses the third getInstance
 * argument. Failures to build the factory or a socket are logged and rethrown as SocketException
 * with a fixed message.
 */
package com.fenrovex.net.httpClient;

import com.fenrovex.meap.security.ssl.SecureSocketException;
import com.fenrovex.meap.security.ssl.SecureSocketFactory;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * Implementation of SSLSocketCreator for meap.security.ssl(SecureSocketFactory).
 * 
 *
 */
class SSLSocketCreatorForMEAP2 implements SSLSocketCreator {
    private SecureSocketFactory _factory;
    private String _certPath;

    public void setValidateCommonName(boolean value) {
        //not used in this class.
    }
    public void init(String certPath) throws SocketException {

        _certPath = certPath;

        // A null path passes false, and any non-null path passes true. The path string is kept in
        // _certPath but never read again.
        if (_certPath == null) {
            try {
                _factory = SecureSocketFactory.getInstance(null, null, false, null);

            } catch (SecureSocketException se) {
                Log.stackTraceLog(0, se);
                throw new SocketException(
                        "HttpClientLibrary: Failed to create a Secure Socket Factory.");
            }
        } else {
            try {
                _factory = SecureSocketFactory.getInstance(null, null, true, null);
            } catch (SecureSocketException se) {
                Log.stackTraceLog(0, se);
                throw new SocketException(
                        "HttpClientLibrary: Failed to create a Secure Socket Factory.");
            }
        }
    }

    public Socket createSocket(String host, int port) throws IOException {
        // init must succeed first, or every call fails here without connecting.
        if (_factory == null) {
            throw new SocketException("HttpClientLibrary: Failed to create a socket.");
        }

        try {
            return _factory.createSecureSocket(host, port);
        } catch (SecureSocketException se) {
            Log.stackTraceLog(0, se);
            throw new SocketException("HttpClientLibrary: Failed to create a socket.");
        }catch (NullPointerException np) {
            // log and rethrow
            Log.stackTraceLog(0, np);
			// The NullPointerException is rethrown unchanged after logging, not wrapped in a
			// SocketException. Only this overload logs NullPointerException.
			throw np;
        }
    }

    public Socket createSocketForSSL(String host, int port) throws IOException {
        return createSocket(host, port);
    }

    public Socket createSocket(Socket s, String host, int port) throws IOException {

        if (_factory == null) {
            throw new SocketException("HttpClientLibrary: Failed to create a socket.");
        }

        try {
            // Wraps the given socket s rather than opening a new connection.
            return _factory.createSecureSocket(s, host, port, 0);
        } catch (SecureSocketException se) {
            Log.stackTraceLog(0, se);
            throw new SocketException("HttpClientLibrary: Failed to create a socket.");
        }
    }
}
