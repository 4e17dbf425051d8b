/*
 * Wraps one connection object from the general HTTP client and forwards almost every call to it
 * unchanged, so any call order that object needs applies here as well. Three constructors decide
 * how that object is built. Two pass buffer sizes, timeout, TLS flag and proxy settings straight
 * through. The third builds an http URL and uses HttpConnectionExt with HttpAttributes and an
 * NTLMAuth. The only state kept in the wrapper itself is the file-name case flag, and
 * setContentLengthMode is the one method that makes two calls on the wrapped object.
 */
package com.fenrovex.net.dav.httpClient;

import com.fenrovex.meap.net.ntlm.NTLMAuth;
import com.fenrovex.net.auth.httpClient.HttpAttributes;
import com.fenrovex.net.auth.httpClient.HttpConnectionExt;
import com.fenrovex.net.httpClient.HttpClientException;
import com.fenrovex.net.httpClient.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;

public class HttpConnection
{

	static public final int		STREAM_SND_BUFFER_SIZE	= -1;
	static public final int		STREAM_RCV_BUFFER_SIZE	= -1;
	static public final int		SOC_SND_BUFFER_SIZE		= -1;
	static public final int		SOC_RCV_BUFFER_SIZE		= -1;
	static public final int		SOCKET_TIMEOUT			= -1;
	
	
	/**
	 * Set once by whichever constructor runs and never reassigned afterwards, and every delegating
	 * method reads it. The third constructor stores an HttpConnectionExt here, which the
	 * assignment shows is a subtype of the wrapped class.
	 */
	private com.fenrovex.net.httpClient.HttpConnection _session = null;


	/**
	 * Held only by this wrapper and never passed on to _session. It defaults to false.
	 */
	private boolean	ignoreCase	= false;


	public HttpConnection(final String host, final String path, 
					final int port, final UserInfo info,
					final int streamSndBufferSize, 
					final int streamRcvBufferSize, 
					final int socSndBufferSize,
					final int socRcvBufferSize, 
					final int socketTimeout,
					final boolean secure,
					final String proxyHost, 
					final int proxyPort,
					final UserInfo proxyInfo,
					final boolean useProxyAuth)
					throws ConnectException,
					NoRouteToHostException,
					BindException,
					UnknownHostException,
					SocketException,
					IOException
	{
		_session = new com.fenrovex.net.httpClient.HttpConnection(
			host, 
			path, 
			port, 
			info, 
			streamSndBufferSize, 
			streamRcvBufferSize, 
			socSndBufferSize, 
			socRcvBufferSize, 
			socketTimeout, 
			secure, 
			proxyHost, 
			proxyPort, 
			proxyInfo);
	}


	public HttpConnection(final String host, 
					final String path, 
					final int port, 
					final UserInfo info, 
					final int streamSndBufferSize,
					final int streamRcvBufferSize, 
					final int socSndBufferSize,
					final int socRcvBufferSize, 
					final int socketTimeout, 
					final boolean secure, 
					final String proxyHost, 
					final int proxyPort,
					final UserInfo proxyInfo, 
					final String proxyPassword,
					final boolean useProxyAuth) 
					throws ConnectException,
					NoRouteToHostException,
					BindException,
					UnknownHostException,
					SocketException,
					IOException
	{
		// Uses the wrapped class's longer constructor with the same leading arguments, placing the
		// literal true just before the proxy password.
		_session = new com.fenrovex.net.httpClient.HttpConnection(
			host, 
			path, 
			port, 
			info, 
			streamSndBufferSize, 
			streamRcvBufferSize, 
			socSndBufferSize, 
			socRcvBufferSize, 
			socketTimeout, 
			secure, 
			proxyHost, 
			proxyPort, 
			proxyInfo, 
			true, 
			proxyPassword);
	}


	public HttpConnection(
		final String host, 
		final String path, 
		final int port, 
		final HttpAttributes attributes,
		final NTLMAuth auth)
		throws ConnectException, 
			NoRouteToHostException, 
			BindException, 
			UnknownHostException, 
			SocketException, 
			IOException
	{
		StringBuffer sb = new StringBuffer("http://");
		sb.append(host);
		sb.append(":");
		sb.append(port);
		sb.append(path);
		
		// new URL can throw MalformedURLException, which is a subclass of IOException and is
		// already covered by the throws clause.
		URL url = new URL(sb.toString());  
		_session = new HttpConnectionExt(auth, url, attributes);
	}


	public void setBufferFilePath(final String filePath)
	{
		_session.setBufferFilePath(filePath);
	}


	public void setRequestHeader(final String name, final String value)
	{
		_session.setRequestHeader(name, value);
	}


	public void sendRequest() throws IOException
	{
		_session.sendRequest();
	}


	public OutputStream getRequestOutputStream()
		throws HttpClientException
	{
		return _session.getRequestOutputStream();
	}


	public void receiveResponse() throws IOException
	{
		_session.receiveResponse();
	}


	public int getStatus() throws HttpClientException
	{
		return _session.getStatus();
	}


	public void readUnusedData()
	{
		_session.readUnusedData();
	}


	public String getPath()
	{
		return _session.getPath();
	}


	public void setPath(final String path)
	{
		_session.setPath(path);
	}


	public void disconnent()
	{
		_session.disconnent();
	}


	public InputStream getResponseInputStream() throws HttpClientException
	{
		return _session.getResponseInputStream();
	}


	public String getResponseHeader(final String key)
		throws HttpClientException
	{
		return _session.getResponseHeader(key);
	}


	public boolean isChunkMode()
	{
		return _session.isChunkMode();
	}


	public void setMethod(final int method)
	{
		_session.setMethod(method);
	}


	public int getPort()
	{
		return _session.getPort();
	}


	public boolean isSecure()
	{
		return _session.isSecure();
	}


	public String getHost()
	{
		return _session.getHost();
	}


	public String getURLStirng()
	{
		return _session.getURLStirng();
	}


	/**
	 * First switches the wrapped connection to content-length mode, then sets the same buffer file
	 * path that setBufferFilePath would set.
	 */
	public void setContentLengthMode(final String filePath)
	{
		_session.setContentLengthMode(true);
		_session.setBufferFilePath(filePath);
	}


	public void setUserAgentName(final String userAgentName)
	{
		_session.setUserAgentName(userAgentName);
	}


	public void setFileNameIgnoreCase(final boolean ignoreCase)
	{
		this.ignoreCase = ignoreCase;
	}


	public boolean getFileNameIgnoreCase()
	{
		return ignoreCase;
	}


	public void setValidateCommonName(final boolean validate)
	{
		_session.setValidateCommonName(validate);
	}


}
