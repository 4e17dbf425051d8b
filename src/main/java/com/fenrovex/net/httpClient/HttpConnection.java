package com.fenrovex.net.httpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Properties;
import java.util.Vector;

/**
 * The unqualified constants DEFAULT_PORT, DEFAULT_SSL_PORT, OPTIONS, CONNECT, POST and PUT come
 * from the implemented HttpStatus and HttpConstants interfaces.
 */
public class HttpConnection implements HttpStatus, HttpConstants {

	/**
	 * Credentials for the target server; when null, initHttpSession sets _noAuth, so no OPTIONS
	 * probe is sent and setMethod adds no Authorization header.
	 */
	private UserInfo _userInfo;

	/**
	 * The value -1 is the shared "not set" marker for all five tuning values: when a caller passes
	 * -1, as the shorter constructors do, prepareSocket and prepareProxySocket leave the socket
	 * timeout, socket buffer sizes and stream buffer sizes at their defaults instead of setting
	 * them.
	 */
	public static final int SOCKET_TIMEOUT        =       -1;
	public static final int STREAM_SND_BUFFER_SIZE =       -1;
	public static final int STREAM_RCV_BUFFER_SIZE =       -1;
	public static final int SOC_SND_BUFFER_SIZE   =       -1;
	public static final int SOC_RCV_BUFFER_SIZE   =       -1;

    public static final int	NO_PROXY_PORT		  =	      -1;

	/**
	 * Set by the constructors only when both a proxy and proxy credentials are given; setMethod
	 * then adds a Basic Proxy-Authorization header to each non-tunnelled request.
	 */
	private boolean _needProxyAuth;

	static String HTTP = "http://";
	static String HTTPS = "https://";

	/**
	 * System property keys read in initHttpSession; the os.name key is read only when the first
	 * key is refused, absent or empty.
	 */
	static String _KEY_OS_NAME        = "os.name";
	static String _KEY_CANON_OS_NAME = "canon.os.name";

	/**
	 * OS names for which a platform SSL creator is loaded; any other OS name, including null,
	 * selects the PC creator.
	 */
	static String _DEFAULT_VALUE_OS_NAME = "MEAP-OS";
	static String _DEFAULT_VALUE_OS_NAME_LITE = "DRYOS";
	static String _DEFAULT_VALUE_OS_NAME_SIMOS = "simulator-os";

	/**
	 * Class names loaded reflectively in initHttpSession; when a class is missing, the
	 * ClassNotFoundException is wrapped in HttpClientException.
	 */
	static String SSL_CALSS_NAME_FOR_PC = "com.fenrovex.net.httpClient.SSLSocketCreatorForPC";
	static String SSL_CALSS_NAME_FOR_MEAP = "com.fenrovex.net.httpClient.SSLSocketCreatorForMEAP";
	static String SSL_CALSS_NAME_FOR_MEAP2 = "com.fenrovex.net.httpClient.SSLSocketCreatorForMEAP2";
	static String SSL_CALSS_NAME_FOR_MEAP3 = "com.fenrovex.net.httpClient.SSLSocketCreatorForMEAP3";
	/**
	 * Created in initHttpSession only for secure connections and left null otherwise; createSocket
	 * locks it while it sets common-name validation and creates each SSL socket.
	 */
	SSLSocketCreator _factory;


	private static synchronized void up(HttpConnection con) {
	}
	private static synchronized void down(HttpConnection con) {
	}

    public boolean isSecure() {
    	return _isSecure;
    }

	/**
	 * このHttpConnectionクラスが持っているHttpRequetsクラスが、
	 * setContentLengthMode()がせっとされず、
	 * また、_steamBufferFiePathとして一時ファイルを使って大容量データを送信しない場合
	 * trueとなる。
	 */
	public boolean isChunkMode(){
		// Uses the same condition as sendRequest: with content-length mode off, the request is
		// sent straight to the socket unless both a buffer file path and a proxy are set. Example:
		// no proxy with a buffer path gives true; a proxy plus a buffer path gives false;
		// content-length mode on always gives false.
		if(		contentLengthMode   == false &&
				(_steamBufferFiePath == null  ||
                _proxyURL == null)){
			return true;
		}
		return false;
	}
	public void setContentLengthMode(boolean b){
		// Keeps the local flag, which isChunkMode, sendRequest and getRequestOutputStream read, in
		// step with the request object's flag; call it before sendRequest, because sendRequest
		// decides from it whether to open the socket now.
		contentLengthMode = b;
		_req.setsetContentLengthMode(b);
	}

    /**
     * setMethod and doProxyHandshake send this as User-Agent when no name has been set, or after
     * setUserAgentName(null).
     */
    static String _DEFAUTL_USER_AGENT_NAME = "MEAP_HTTP_Client_Library";
    
    private String _userAgentName = _DEFAUTL_USER_AGENT_NAME;
    

	public HttpConnection(URL url, UserInfo userInfo) throws
		IOException,
		UnknownHostException,
		ConnectException,
		NoRouteToHostException,
		BindException,
		SocketException
	{
		// Direct, non-secure connection with default tuning and no proxy.
		this(url, userInfo, false, null, null);
	}

	public HttpConnection(String urlStr, UserInfo userInfo,
						  String proxyAddress, UserInfo proxyUserInfo,
						  String certPath) throws
		IOException,
		UnknownHostException,
		ConnectException,
		NoRouteToHostException,
		BindException,
		SocketException
	{
		// All tuning values are -1, so the socket and stream defaults are kept; certPath is later
		// passed to init of the PC creator or of the SSL_CALSS_NAME_FOR_MEAP creator.
		HttpConnectionImple(urlStr, userInfo, -1, -1, -1, -1, -1,
							proxyAddress, proxyUserInfo, certPath);
	}

	public HttpConnection(String urlStr, UserInfo userInfo,
						  String proxyAddress, UserInfo proxyUserInfo,
						  String certPath, boolean serverAuth) throws
		IOException,
		UnknownHostException,
		ConnectException,
		NoRouteToHostException,
		BindException,
		SocketException
	{
		// The flag is assigned before HttpConnectionImple runs because initHttpSession reads it
		// when it initialises the 2.0 SSL creators; constructors without this argument keep the
		// field's default of true.
		_serverAuth_forMEAPSDK20 = serverAuth;
		HttpConnectionImple(urlStr, userInfo, -1, -1, -1, -1, -1,
							proxyAddress, proxyUserInfo, certPath);
	}

	public HttpConnection(String urlStr, UserInfo userInfo,
						  int timeOut,
						  int streamSendBufferSize,
						  int streamReceiveBufferSize,
						  int socSendBufferSize,
						  int socReceiveBufferSize,
						  String proxyAddress, UserInfo proxyUserInfo,
						  String certPath) throws
		IOException,
		UnknownHostException,
		ConnectException,
		NoRouteToHostException,
		BindException,
		SocketException
	{
		HttpConnectionImple(urlStr, userInfo, timeOut, streamSendBufferSize,
							streamReceiveBufferSize, socSendBufferSize,
							socReceiveBufferSize, proxyAddress, proxyUserInfo, certPath);
	}

	public HttpConnection(String urlStr, UserInfo userInfo,
				int timeOut,
				int streamSendBufferSize, int streamReceiveBufferSize,
				int socSendBufferSize, int socReceiveBufferSize,
				String proxyAddress, UserInfo proxyUserInfo,
				String certPath, boolean serverAuth) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		_serverAuth_forMEAPSDK20 = serverAuth;
		HttpConnectionImple(urlStr, userInfo,
				timeOut, streamSendBufferSize, streamReceiveBufferSize,
				socSendBufferSize, socReceiveBufferSize,
				proxyAddress, proxyUserInfo, certPath);
	}

	public HttpConnection(String urlStr, UserInfo userInfo,
				String proxyAddress, UserInfo proxyUserInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		// No certPath here, so _certPath becomes null and the PC or 1.3 creator is initialised
		// with null.
		HttpConnectionImple(urlStr, userInfo, -1, -1, -1, -1, -1,
				proxyAddress, proxyUserInfo, null);

	}

	public HttpConnection(String urlStr, UserInfo userInfo,
				int timeOut,
				int streamSendBufferSize, int streamReceiveBufferSize,
				int socSendBufferSize, int socReceiveBufferSize,
				String proxyAddress, UserInfo proxyUserInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		HttpConnectionImple(urlStr, userInfo,
				timeOut, streamSendBufferSize, streamReceiveBufferSize,
				socSendBufferSize, socReceiveBufferSize,
				proxyAddress, proxyUserInfo, null);
	}

	public HttpConnection(String urlStr, UserInfo userInfo,
				int timeOut,
				int streamSendBufferSize, int streamReceiveBufferSize,
				int socSendBufferSize, int socReceiveBufferSize,
				String proxyAddress, UserInfo proxyUserInfo, boolean serverAuth) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		_serverAuth_forMEAPSDK20 = serverAuth;
		HttpConnectionImple(urlStr, userInfo,
				timeOut, streamSendBufferSize, streamReceiveBufferSize,
				socSendBufferSize, socReceiveBufferSize,
				proxyAddress, proxyUserInfo, null);
	}

	/**
	 * Shared body of the URL-string constructors: it rejects a null or empty string, turns a
	 * MalformedURLException for the target or the proxy into IllegalArgumentException, picks the
	 * default port, builds the request path and hands everything to initHttpSession.
	 */
	private void HttpConnectionImple(String urlStr, UserInfo userInfo,
				int timeOut,
				int streamSendBufferSize, int streamReceiveBufferSize,
				int socSendBufferSize, int socReceiveBufferSize,
				String proxyAddress, UserInfo proxyUserInfo,
				String certPath) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		URL url = null;
		URL proxyURL = null;
		// Must be stored before initHttpSession, which passes _certPath to the SSL creator's init.
		_certPath = certPath;

		boolean isSecure = false;

		String path = null;

		if (urlStr == null || "".equals(urlStr)){
			throw new IllegalArgumentException("HttpClientLibrary: Invalid URL.");
		}

		try {
			if (urlStr.startsWith(HTTPS)) {
				isSecure = true;
				StringBuffer sb = new StringBuffer(urlStr);
				sb.replace(0, HTTPS.length(), HTTP);
				url = new URL(sb.toString());
			} else {
				url = new URL(urlStr);
			}

		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("HttpClientLibrary: Invalid URL.");
		}

		try {
			// An https proxy address is refused outright; a null or empty address means no proxy,
			// so proxyURL stays null.
			if (proxyAddress != null && proxyAddress.startsWith( HTTPS )){
				throw new IllegalArgumentException("HttpClientLibrary: Invalid Proxy URL.");
			}
			if (proxyAddress != null && !"".equals(proxyAddress)){
				proxyURL = new URL(proxyAddress);
			}
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException("HttpClientLibrary: Invalid Proxy URL.");
		}

		// URL.getPort is -1 only when the URL has no explicit port, so an explicit port such as
		// h:8443 is kept whatever the scheme.
		int port = url.getPort();

		if (port == -1 && !isSecure) {
			port = DEFAULT_PORT;
		}
		else if(port == -1 && isSecure){
			port = DEFAULT_SSL_PORT;
		}

		_userInfo = userInfo;
		_proxyUserInfo = proxyUserInfo;

		// Proxy credentials given without a proxy are stored, but no header is built from them,
		// because _needProxyAuth stays false and no CONNECT is sent.
		if(proxyURL != null && proxyUserInfo != null){
			_needProxyAuth = true;
		}

		String query = url.getQuery();
		path = url.getPath();
		String ref = url.getRef();

		if (query != null) {
			path = path + "?" + query;
		}

		if(ref != null){
			path = path + "#" +ref;
		}

		if (proxyURL != null) {
			// proxyURL.getPort() is -1 when the proxy address has no port, and initHttpSession
			// then rejects it as an invalid proxy URL.
			initHttpSession(
				url.getHost(), path, port, timeOut,
				streamSendBufferSize, streamReceiveBufferSize,
				socSendBufferSize, socReceiveBufferSize,
				_userInfo, isSecure,
				proxyURL.getHost(), proxyURL.getPort(),
				_proxyUserInfo);
		}
		else {
			initHttpSession(
				url.getHost(), path, port, timeOut,
				streamSendBufferSize, streamReceiveBufferSize,
				socSendBufferSize, socReceiveBufferSize,
				_userInfo, isSecure,
				null, -1, _proxyUserInfo);
		}
	}

	public HttpConnection(URL url,
						  UserInfo userInfo,
						  boolean isSecure,
						  URL proxyURL,
						  UserInfo proxyUserInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		// Security comes only from isSecure and not from the URL's scheme; the tuning values are
		// all left at -1.
		_userInfo = userInfo;
		_proxyUserInfo = proxyUserInfo;

		if (url == null)
			throw new IllegalArgumentException("HttpClientLibrary: Invalid URL.");

		// The proxy-auth rule is the same as in HttpConnectionImple: both the proxy and its
		// credentials must be present.
		if(proxyURL != null && proxyUserInfo != null){
			_needProxyAuth = true;
		}

		int port;

		if (url.getPort() == -1){
			if(isSecure){
				port = DEFAULT_SSL_PORT;
			}else {
				port = DEFAULT_PORT;
			}
		}
		else {
			port = url.getPort();
		}

		String query = url.getQuery();
		String path = url.getPath();
		String ref = url.getRef();

		if (query != null) {
			path = path + "?" + query;
		}

		if(ref != null){
			path = path + "#" +ref;
		}

		if (proxyURL != null) {
			initHttpSession(
				url.getHost(), path, port, -1, -1, -1, -1, -1, userInfo,
				isSecure, proxyURL.getHost(), proxyURL.getPort(),
				_proxyUserInfo);
		}
		else {
			initHttpSession(
				url.getHost(), path, port, -1, -1, -1, -1, -1, userInfo,
				isSecure, null, -1, _proxyUserInfo);
		}
	}

	public HttpConnection(String host, String path, UserInfo userInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		this(host, path, DEFAULT_PORT, userInfo);
	}

	public HttpConnection(String host, String path, UserInfo userInfo,
				boolean isSecure, String proxyName, int proxyPort,
				UserInfo proxyUserInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		// Port -1 makes the full host/path constructor choose DEFAULT_PORT or DEFAULT_SSL_PORT
		// from isSecure.
		this(host, path, -1, userInfo, isSecure, proxyName,
				proxyPort, proxyUserInfo);
	}

	public HttpConnection(String host, String path, int port,
				UserInfo userInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		this(host, path, port, userInfo, false, null, -1, null);
	}

	public HttpConnection(String host, String path, int port,
				UserInfo userInfo, boolean isSecure,
				String proxyName, int proxyPort,
				UserInfo proxyUserInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		this(host, path, port, userInfo, -1, -1, -1, -1, -1, isSecure,
			 proxyName, proxyPort, proxyUserInfo);
	}

	public HttpConnection(URL url, UserInfo userInfo, int timeOut,
				int streamSendBufferSize, int streamReceiveBufferSize,
				int socSendBufferSize, int socReceiveBufferSize) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException {
		this(url, userInfo, timeOut, streamSendBufferSize,
			 streamReceiveBufferSize, socSendBufferSize,
			 socReceiveBufferSize, false, null, null);
	}

	/**
	 * Same URL handling as the other URL constructors, but with caller-supplied tuning values,
	 * which are passed through unchecked; -1 in any of them leaves that setting at its default.
	 */
	public HttpConnection(URL url, UserInfo userInfo, int timeOut,
				int streamSendBufferSize, int streamReceiveBufferSize,
				int socSendBufferSize, int socReceiveBufferSize,
				boolean isSecure,
				URL proxyURL, UserInfo proxyUserInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{

		if (url == null)
			throw new IllegalArgumentException("Invalid URL.");

		int port = url.getPort();
		if(port == -1)
		{
			if(isSecure){
				port = DEFAULT_SSL_PORT;
			}else {
				port = DEFAULT_PORT;
			}
		}

		_userInfo = userInfo;
		_proxyUserInfo = proxyUserInfo;

		String query = url.getQuery();
		String path = url.getPath();
		String ref = url.getRef();

		if (query != null) {
			path = path + "?" + query;
		}

		if(ref != null){
			path = path + "#" + ref;
		}

		if(proxyURL != null && proxyUserInfo != null){
			_needProxyAuth = true;
		}

		if (proxyURL != null) {
			initHttpSession(
				url.getHost(), path, port, timeOut,
				streamSendBufferSize, streamReceiveBufferSize,
				socSendBufferSize, socReceiveBufferSize,
				_userInfo, isSecure,
				proxyURL.getHost(), proxyURL.getPort(),
				_proxyUserInfo);
		}
		else {
			initHttpSession(
				url.getHost(), path, port, timeOut,
				streamSendBufferSize, streamReceiveBufferSize,
				socSendBufferSize, socReceiveBufferSize,
				_userInfo, isSecure,
				null, -1, _proxyUserInfo);
		}
	}

	public HttpConnection(URL url, UserInfo userInfo, int timeOut,
			int streamSendBufferSize, int streamReceiveBufferSize,
			int socSendBufferSize, int socReceiveBufferSize,
			boolean isSecure,
			URL proxyURL, UserInfo proxyUserInfo, boolean serverAuth) throws
			IOException, UnknownHostException, ConnectException,
			NoRouteToHostException, BindException, SocketException
	{

		// Set before initHttpSession is reached so that the choice of 2.0 creator initialisation
		// sees it.
		_serverAuth_forMEAPSDK20 = serverAuth;

		if (url == null)
			throw new IllegalArgumentException("Invalid URL.");

		int port = url.getPort();
		if(port == -1)
		{
			if(isSecure){
				port = DEFAULT_SSL_PORT;
			}else {
				port = DEFAULT_PORT;
			}
		}

		_userInfo = userInfo;
		_proxyUserInfo = proxyUserInfo;

		String query = url.getQuery();
		String path = url.getPath();
		String ref = url.getRef();

		if (query != null) {
			path = path + "?" + query;
		}

		if(ref != null){
			path = path + "#" + ref;
		}

		if(proxyURL != null && proxyUserInfo != null){
			_needProxyAuth = true;
		}

		if (proxyURL != null) {
			initHttpSession(
				url.getHost(), path, port, timeOut,
				streamSendBufferSize, streamReceiveBufferSize,
				socSendBufferSize, socReceiveBufferSize,
				_userInfo, isSecure,
				proxyURL.getHost(), proxyURL.getPort(),
				_proxyUserInfo);
		}
		else {
			initHttpSession(
				url.getHost(), path, port, timeOut,
				streamSendBufferSize, streamReceiveBufferSize,
				socSendBufferSize, socReceiveBufferSize,
				_userInfo, isSecure,
				null, -1, _proxyUserInfo);
		}
	}


	public HttpConnection(String host, String path, UserInfo userInfo,
						  int timeOut,
						  int streamSendBufferSize, int streamReceiveBufferSize,
						  int socSendBufferSize, int socReceiveBufferSize) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		// DEFAULT_PORT is passed explicitly with isSecure false, so no defaulting is needed
		// further down.
		this(host, path, DEFAULT_PORT, userInfo, timeOut, streamSendBufferSize,
			 streamReceiveBufferSize, socSendBufferSize,
			 socReceiveBufferSize, false, null, -1, null);
	}

	public HttpConnection(String host, String path, UserInfo userInfo,
			int timeOut, int streamSendBufferSize,
			int streamReceiveBufferSize, int socSendBufferSize,
			int socReceiveBufferSize, boolean isSecure,
			String proxyName, int proxyPort,
			UserInfo proxyUserInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		// Port -1 lets the full host/path constructor pick the default port from isSecure.
		this(host, path, -1, userInfo, timeOut, streamSendBufferSize,
			 streamReceiveBufferSize, socSendBufferSize,
			 socReceiveBufferSize, isSecure, proxyName, proxyPort,
			 proxyUserInfo);
	}

	public HttpConnection(String host, String path, int port,
						  UserInfo userInfo, int timeOut,
						  int streamSendBufferSize, int streamReceiveBufferSize,
						  int socSendBufferSize, int socReceiveBufferSize) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		this(host, path, port, userInfo, timeOut, streamSendBufferSize,
			 streamReceiveBufferSize, socSendBufferSize,
			 socReceiveBufferSize, false, null, -1, null);
	}

	public HttpConnection(String host, String path, int port, UserInfo userInfo,
			int timeOut, int streamSendBufferSize,
			int streamReceiveBufferSize, int socSendBufferSize,
			int socReceiveBufferSize, boolean isSecure,
			String proxyName, int proxyPort,
			UserInfo proxyUserInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		// Host, path and proxyName are not checked here; initHttpSession validates the host, the
		// path and both port ranges.
		if(port == -1)
		{
			if(isSecure){
				port = DEFAULT_SSL_PORT;
			}else {
				port = DEFAULT_PORT;
			}
		}

		_userInfo = userInfo;
		_proxyUserInfo = proxyUserInfo;

		// In the host/path constructors a proxy host name takes the place of a proxy URL, and it
		// is used as given as the proxy host.
		if(proxyName != null && proxyUserInfo != null){
			_needProxyAuth = true;
		}

		this.initHttpSession(host, path, port, timeOut, streamSendBufferSize,
							 streamReceiveBufferSize, socSendBufferSize,
							 socReceiveBufferSize, _userInfo, isSecure,
							 proxyName, proxyPort, _proxyUserInfo);
	}

	public HttpConnection(String host, String path, int port, UserInfo userInfo,
				 int timeOut,
				 int streamSendBufferSize, int streamReceiveBufferSize,
				 int socSendBufferSize, int socReceiveBufferSize,
				 boolean isSecure,
				 String proxyName, int proxyPort,
				 UserInfo proxyUserInfo, boolean serverAuth) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		// Same as the previous constructor but also records the server-authentication choice
		// before initHttpSession runs.
		_serverAuth_forMEAPSDK20 = serverAuth;

		if(port == -1)
		{
			if(isSecure){
				port = DEFAULT_SSL_PORT;
			}else {
				port = DEFAULT_PORT;
			}
		}

		_userInfo = userInfo;
		_proxyUserInfo = proxyUserInfo;

		if(proxyName != null && proxyUserInfo != null){
			_needProxyAuth = true;
		}

		this.initHttpSession(host, path, port, timeOut, streamSendBufferSize,
							 streamReceiveBufferSize, socSendBufferSize,
							 socReceiveBufferSize, _userInfo, isSecure,
							 proxyName, proxyPort, _proxyUserInfo);
	}

	public HttpConnection(String host, String path, int port, UserInfo userInfo,
			 int timeOut,
			 int streamSendBufferSize, int streamReceiveBufferSize,
			 int socSendBufferSize, int socReceiveBufferSize,
			 boolean isSecure,
			 String proxyName, int proxyPort,
			 UserInfo proxyUserInfo, boolean serverAuth, String certPath) throws
			IOException, UnknownHostException, ConnectException,
			NoRouteToHostException, BindException, SocketException
	{
		_serverAuth_forMEAPSDK20 = serverAuth;

		if(port == -1)
		{
			if(isSecure){
				port = DEFAULT_SSL_PORT;
			}else {
				port = DEFAULT_PORT;
			}
		}

		_userInfo = userInfo;
		_proxyUserInfo = proxyUserInfo;
		// Stored before initHttpSession so that the PC or 1.3 creator receives this certificate
		// path.
		_certPath = certPath;

		if(proxyName != null && proxyUserInfo != null){
			_needProxyAuth = true;
		}

		initHttpSession(host, path, port, timeOut, streamSendBufferSize,
				 streamReceiveBufferSize, socSendBufferSize,
				 socReceiveBufferSize, _userInfo, isSecure,
				 proxyName, proxyPort, _proxyUserInfo);
	}

	/**
	 * Final step of every constructor: it validates the host, path and ports, reads the OS-name
	 * and spec-version properties, creates the request/response pair bound to this connection,
	 * stores all settings and, for secure connections, loads and initialises the SSL creator. No
	 * socket is opened here; that happens when a request is actually sent.
	 */
	private void initHttpSession(
		String host, String path, int port, int timeOut,
		int streamSendBufferSize, int streamReceiveBufferSize,
		int socSendBufferSize, int socReceiveBufferSize,
		UserInfo userInfo, boolean isSecure,
		String proxyURL, int proxyPort,
		UserInfo proxyUserInfo) throws
		IOException, UnknownHostException, ConnectException,
		NoRouteToHostException, BindException, SocketException
	{
		if (host == null || "".equals(host))
			throw new IllegalArgumentException("HttpClientLibrary: Invalid URL.");

		if (path == null)
			throw new IllegalArgumentException("HttpClientLibrary: Invalid URL.");
		// An empty path becomes / so that the request line always has a target.
		if ("".equals(path))
			path = "/";

		// Accepts 0 to 65535 inclusive; every constructor replaces a port of -1 with a default
		// before this point, so only other out-of-range values end up here.
		if (port < 0 || port > 65535)
			throw new IllegalArgumentException("HttpClientLibrary: Invalid URL.");

		// The proxy port is range-checked only when a proxy host is given; with no proxy the -1
		// passed in is stored and ignored.
		if(proxyURL != null)
		{
			if (proxyPort < 0 || 65535 < proxyPort)
				throw new IllegalArgumentException("HttpClientLibrary: Invalid Proxy URL.");
		}

		// Runs the reads with this code's own privileges; a refused read of the first key is
		// swallowed, and like a null or empty value it falls back to the os.name key.
		String canonOsName = (String)AccessController.doPrivileged(
    		new PrivilegedAction() {
    			public Object run() {
    				String propname = null;
   					try {
   						propname = System.getProperty(_KEY_CANON_OS_NAME);
   					} catch (AccessControlException e) {
   					}
					if (propname == null || "".equals(propname)){
						propname = System.getProperty(_KEY_OS_NAME);
					}
    				return propname;
    			}
    		}
    	);

		// Starts at MEAP_VERSION_1_3; only a checkMeapSDKVersion result of MEAP_VERSION_2_0
		// changes it, and a refused property read keeps 1.3.
		String MEAPVersion = MEAP_VERSION_1_3;
	    	try{
	    			String propname = System.getProperty(_KEY_MEAP_SPEC_VERSION);
		    		if(checkMeapSDKVersion(propname).equals(MEAP_VERSION_2_0)){
		    			MEAPVersion = MEAP_VERSION_2_0;
		    		}else{
		    			MEAPVersion = MEAP_VERSION_1_3;
		    		}
	    	}catch (AccessControlException e) {
	    		// MEAP version is considered to be 1.3.
	    		MEAPVersion = MEAP_VERSION_1_3;
			}

	    	// The request and response objects are created only here and receive this connection,
	    	// so the same pair is reused for every request made on this instance.
	    	_req = new HttpRequest(this);
		_res = new HttpResponse(this);
		_host = host;
		_path = path;
		_port = port;
		_timeOut = timeOut;
		_streamSendBufferSize = streamSendBufferSize;
		_streamReceiveBufferSize = streamReceiveBufferSize;
		_socketSendBufferSize = socSendBufferSize;
		_socketReceiveBufferSize = socReceiveBufferSize;
		_userInfo =  userInfo;
		// The credential class decides the mode, see checkAuthMode; a null userInfo also sets
		// _noAuth, which stops sendAuthcheckRequest from sending its probe.
		_autheticationMode = checkAuthMode(_userInfo);
		if(_userInfo == null){
			_noAuth = true;
		}

		_isSecure = isSecure;
		_proxyURL = proxyURL;
		_proxyPort = proxyPort;
		_proxyUserInfo = proxyUserInfo;

		// A creator left from an earlier assignment is kept, so the class is loaded at most once
		// per instance.
		if (_isSecure) {
			if (_factory == null) {

				// An OS name other than the three platform names loads the PC creator and
				// initialises it with _certPath.
				if (_DEFAULT_VALUE_OS_NAME.equals(canonOsName) == false &&
					(_DEFAULT_VALUE_OS_NAME_LITE.equals(canonOsName) == false) &&
					(_DEFAULT_VALUE_OS_NAME_SIMOS.equals(canonOsName) == false)) {
					try {
						// Only the three reflection failures are wrapped in HttpClientException;
						// any other exception, including one from init, is thrown on unchanged.
						_factory = (SSLSocketCreator)(Class.forName(SSL_CALSS_NAME_FOR_PC).newInstance());
						_factory.init(_certPath);
					}
					catch (InstantiationException e) {
						throw new HttpClientException("Loading Socket creater failed." , e);
					}
					catch (IllegalAccessException e) {
						throw new HttpClientException("Loading Socket creater failed." , e);
					}
					catch (ClassNotFoundException e) {
						throw new HttpClientException("Loading Socket creater failed." , e);
					}
				}
				else {
					try{
    					// Spec version 2.0 loads the MEAP3 creator when isCommonNameAvailable
    					// finds MEAP_SPEC_VERSION_CN and the MEAP2 creator otherwise.
    					if(MEAPVersion.equals(MEAP_VERSION_2_0)){
		    				if(isCommonNameAvailable() == MEAP_SPEC_VERSION_CN)
						_factory=(SSLSocketCreator)(Class.forName(SSL_CALSS_NAME_FOR_MEAP3).newInstance());
					    else
							_factory=(SSLSocketCreator)(Class.forName(SSL_CALSS_NAME_FOR_MEAP2).newInstance());

	    					// For the 2.0 creators, server authentication is requested by passing
	    					// the literal SERVER_AUTHENTICATION to init in place of a certificate
	    					// path; otherwise null is passed.
	    					if(_serverAuth_forMEAPSDK20){
							_factory.init("SERVER_AUTHENTICATION");
						}else{
							_factory.init(null);
						}
	    				}
	    				else{
						// Any other spec version falls back to the 1.3 creator, initialised with
						// _certPath as on the PC.
						_factory = (SSLSocketCreator)(Class.forName(SSL_CALSS_NAME_FOR_MEAP).newInstance());
						_factory.init(_certPath);
	    				}
				}
				catch (InstantiationException e) {
					throw new HttpClientException("Loading Socket creater failed." , e);
				}
				catch (IllegalAccessException e) {
					throw new HttpClientException("Loading Socket creater failed." , e);
				}
				catch (ClassNotFoundException e) {
					throw new HttpClientException("Loading Socket creater failed." , e);
				}
				}
			}
		}
	}

	/**
	 * Maps credentials to a mode: null gives NONE, BasicUserInfo (or a subclass) gives BASIC,
	 * DigestUserInfo (or a subclass) gives DIGEST, another class whose direct superclass is
	 * UserInfo gives EXT_AUTH, and anything else gives AUTO. Because the instanceof tests run
	 * first, subclasses of the Basic and Digest types never reach the superclass test.
	 */
	private static int checkAuthMode(UserInfo userInfo) {
		if (userInfo == null) {
			return NONE;
		} else if (userInfo instanceof BasicUserInfo) {
			return BASIC;
		} else if (userInfo instanceof DigestUserInfo) {
			return DIGEST;
		} else if (userInfo.getClass().getSuperclass() == UserInfo.class) {
			return EXT_AUTH;
		} else {
			return AUTO;
		}
	}

	/**
	 * Takes effect at the next setMethod or CONNECT handshake, because only those write the
	 * User-Agent header.
	 */
	public void setUserAgentName(String name)
	{
		if(name == null){
			_userAgentName = _DEFAUTL_USER_AGENT_NAME;
		}else{
			_userAgentName = name;
		}
		}

	/**
	 * バッファの指定。
	 *
	 * @param bufferFilePath
	 */
	public void setBufferFilePath(String bufferFilePath){
		// A non-null path combined with a proxy or with content-length mode makes sendRequest put
		// off opening the socket, and makes getRequestOutputStream return a
		// FileBufferedOutputStream.
		_steamBufferFiePath   = bufferFilePath;
	}

	void sendAuthcheckRequest() throws IOException{
		// Cleared first so that the setMethod(OPTIONS) call below does not re-enter this method;
		// as a result the probe runs at most once per instance.
		sendAuthcheckRequestFlag = false;

		if(!_noAuth){

			// Only _method is restored after the probe; the outer setMethod call that triggered it
			// then applies the caller's method to the request and response again.
			int temp = _method;

			this.setMethod(OPTIONS);

			this.setRequestHeader("Content-Length", "0");

			this.sendRequest();
			// The body is empty and Content-Length is 0, so the stream is closed at once without
			// writing anything.
			this.getRequestOutputStream().close();

			// authTry is true only while the probe's response header is read; the field is visible
			// to the other classes in the package.
			authTry = true;
			this.receiveResponse();
			authTry = false;

			// setMethod builds an Authorization header only when this value is non-null, so a
			// server that sends no challenge gets no credentials.
			_aruthHeader = this.getResponseHeader("WWW-Authenticate");

			_method = temp;
		}
	}

	protected String getAuthHeader() {
		return _aruthHeader;
	}

	protected void setHost(String host)
	{
		// Affects only later setMethod calls and socket creation; a socket that is already open is
		// kept.
		this._host = host;
	}

	public void setPath(String path){
		// The new path is used from the next setMethod on; the socket is not reopened.
		this._path = path;
	}

	public String getHost()
	{
		return _host;
	}

	public String getPath()
	{
		return _path;
	}

	public String getURLStirng()
	{
		StringBuffer buf = new StringBuffer();

		if (_isSecure){
			buf.append(HTTPS);
		}
		else {
			buf.append(HTTP);
		}

		buf.append(_host);
		if (_isSecure)
		{
			if (_port != DEFAULT_SSL_PORT)
			{
				buf.append(":");
				buf.append(_port);
			}
		}
		else {
			if (_port != DEFAULT_PORT)
			{
				buf.append(":");
				buf.append(_port);
			}
		}
		buf.append(_path);

		return buf.toString();
	}

	public int getPort()
	{
		return _port;
	}

	/**
	 * リクエストヘッダの指定。
	 */
	public void setRequestHeader(String name, String value) {
		// Every header passes to the request object; this method only watches for the keep-alive
		// case.
		_req.setHeader(name, value);

		// The comparison is case-sensitive, so Keep-Alive does not set the flag, and no call here
		// sets it back to false.
		if("Connection".equals(name))
			if("keep-alive".equals(value))
				keepAlive = true;
	}

	/**
	 * Standly Sending Anthentication Request
	 */
	public void setMethod(int method){

		// Prepares the request line and the standard headers for a new request and must be called
		// before sendRequest each time; it also resets the sent and received flags, so the
		// response getters need a new send and receive.
		_method = method;

		// On the first call only, and only with credentials, an OPTIONS probe fetches the auth
		// challenge; an IOException from it is not thrown here but recorded, and sendRequest
		// throws it later.
		if (sendAuthcheckRequestFlag) {
			try{
				sendAuthcheckRequest();
			}catch (IOException e){
				wwwAuthHederError = true;
			}
		}

		_req.setMethod(method);
		_res.setMethod(method);

		this.setRequestHeader("User-Agent" , _userAgentName);

		String path = null;
		if (method == CONNECT) {
			StringBuffer buf = new StringBuffer();
			buf.append(_host);
			buf.append(":");
			buf.append(_port);
			path = buf.toString();
			_req.setPath(path);
		}
		else {
			if(_proxyURL == null || _isSecure )
			{
				path = _path;
			}
			else
			{
				StringBuffer buf = new StringBuffer();
				buf.append(HTTP);
				buf.append(_host);

				if (_port != DEFAULT_PORT) {
					buf.append(":");
					buf.append(_port);
				}

				buf.append(_path);

				path = buf.toString();
			}

			_req.setPath(path);
		}

		// The Host header carries the port only when it differs from the scheme's default, e.g.
		// h:8443 for a secure connection and just h on DEFAULT_SSL_PORT; CONNECT requests get no
		// Host header here.
		if (method != CONNECT) {
			String gohost = null;
			StringBuffer sb = null;

			if (_isSecure) {
				if (_port != DEFAULT_SSL_PORT) {
					sb = new StringBuffer();
					sb.append(_host);
					sb.append(":");
					sb.append(_port);
					gohost = sb.toString();
				}
				else {
					gohost = _host;
				}
			}
			else {
				if (_port != DEFAULT_PORT) {
					sb = new StringBuffer();
					sb.append(_host);
					sb.append(":");
					sb.append(_port);
					gohost = sb.toString();
				}
				else {
					gohost = _host;
				}
			}

			_req.setHeader("Host", gohost);
		}

		_req.setVersion("HTTP/1.1");
		// Reset so that getRequestOutputStream and the response getters throw until this new
		// request has been sent and received.
		_sentRequest = false;
		_receiveResponse = false;

		// Max-Forwards 10 is added to every request that goes through a proxy, except CONNECT.
		if(_proxyURL != null && (method != CONNECT))
			_req.setHeader("Max-Forwards", "10");

		// Authentication
		_aruthHeader = this.getAuthHeader();
		// Builds Authorization from the stored challenge; checkAuthHeader picks the scheme to
		// answer, and an AuthException, whether from no matching scheme or from AuthInfo, just
		// leaves the header off.
		if (_aruthHeader != null && _userInfo != null){
			// EXT_AUTH credentials skip this block, so setMethod never builds an Authorization
			// header for them.
			if (_autheticationMode != EXT_AUTH) {
				String ser = null;
				try {
					AuthInfo authInfo;
					 ser = checkAuthHeader(_aruthHeader);
					 // AuthInfo gets the stored path from getPath(), not the absolute URI that is
					 // sent to a plain proxy.
					 authInfo = AuthInfo.getAuthInfo(_userInfo, this.getPath(), method, ser);

					this.setRequestHeader("Authorization",
										authInfo.toString());
				}
				catch (AuthException e) {
					;
				}
			}
		}

		// through a tunnel only the CONNECT request carries the proxy credentials
		if(_needProxyAuth && !_isSecure) {
			// Credentials for a plain proxy are always sent as Basic; if they cannot be built, no
			// Proxy-Authorization header is sent.
			try {
				AuthInfo authInfo;
				authInfo = AuthInfo.getAuthInfo(_proxyUserInfo, this.getPath(), method, "Basic");
				this.setRequestHeader("Proxy-Authorization", authInfo.toString());
			}
			catch (AuthException e) {
				;
			}
		}

		// Proxy-Connection: keep-alive is added only when server credentials exist, for both plain
		// and tunnelled proxy connections.
		if (_proxyURL != null && _userInfo != null) {
			this.setRequestHeader("Proxy-Connection" , "keep-alive");
		}
	}


	private static String HEADER_SEPARATE = " , "; //  space is essential

	/**
	 * Chooses which challenge of a WWW-Authenticate value to answer, according to
	 * _autheticationMode; a null or empty value is returned unchanged.
	 */
	private String checkAuthHeader(String authHeader) throws AuthException {

		if (authHeader == null || "".equals(authHeader))
			return authHeader;

		/*
		 * Array separate to a header value by ","
		 */
		int startIndex    = 0;
		// The value is split on the three-character separator space-comma-space, so "Basic realm=a
		// , Digest realm=b" gives two entries, while "Basic realm=a, Digest realm=b" (no space
		// before the comma) stays a single entry.
		int nextStartIndex = 0;
		Vector vec = new Vector();
		int hederLength = 0;

		hederLength = authHeader.length();
		for(;;){
		   if ((nextStartIndex = authHeader.indexOf(HEADER_SEPARATE,startIndex)) == -1)
			   break;

		   vec.addElement((authHeader.substring(startIndex,
				   nextStartIndex)).trim());
		   // 3 is the length of HEADER_SEPARATE; the text after the last separator is added after
		   // the loop.
		   startIndex    = nextStartIndex + 3;

		   // if reach last address?
		   if (startIndex > hederLength)
				 break;
		}
		// last string?
		if (startIndex < hederLength)
		   vec.addElement((authHeader.substring(
			startIndex,authHeader.length())).trim());

		/*
		 * serch of  Basic & Digest Authentication
		 */
		String ret    = null;
		int i        = 0;
		// AUTO prefers the first Digest challenge, then the first Basic one, and returns the whole
		// header when neither is found.
		if (_autheticationMode == AUTO) {

			String authSchema = null;
			String authDigest = null;

			for (i = 0 ; i < vec.size(); i++) {
				ret = (String)(vec.elementAt(i));
				if (authSchema == null && ret.startsWith("Basic")) {
					authSchema = ret;
				}
				else if (authDigest == null && ret.startsWith("Digest")) {
					authDigest = ret;
				}
			}

		   /*
			* Priority give of Digest Authentication
			*/
		   if(authSchema != null && authDigest != null)
				ret = authDigest;
		   else if(authSchema != null && authDigest == null)
				ret = authSchema;
		   else if(authSchema == null && authDigest != null)
				ret = authDigest;
		   else
				ret = authHeader;
		}
		else if (_autheticationMode == BASIC) {
			// BASIC and DIGEST need a matching challenge: when the loop reaches the end without a
			// match, AuthException is thrown and setMethod catches it.
			for (i = 0 ; i < vec.size(); i++) {
				ret = (String)(vec.elementAt(i));
				if (ret.startsWith("Basic")) {
					break;
				}
			}
			if (i == vec.size()){
					throw new AuthException();
			}
		}
		else if (_autheticationMode == DIGEST) {
			for (i = 0 ; i < vec.size(); i++) {
				ret = (String)(vec.elementAt(i));
				if (ret.startsWith("Digest")) {
					break;
				}
			}
			if (i == vec.size()){
					throw new AuthException();
			}
		}
		else {
			// Any other mode returns the raw header unchanged.
			ret = authHeader;
		}

		return ret;
	}

	/**
	 * Attaches the request and response to the proxy socket's streams for the CONNECT exchange; if
	 * that fails on a secure proxied connection, a new proxy socket is prepared and the handshake
	 * runs again, which calls this method a second time.
	 */
	protected void sendProxyRequest() throws IOException {

		boolean falledProxyConnection = false;

		try {
			_req.setOutputStream(_proxyOut);
			_res.setInputStream(_proxyIn);
		}
		catch (IOException e) {
			if (_isSecure && _proxyURL != null) {
				_proxySocket = null;
				falledProxyConnection = prepareProxySocket();
				if (falledProxyConnection) {
					doProxyHandshake();
				}
			}
		}
		// Marks the CONNECT request as sent so that the same request/response pair can go on to
		// read the proxy's answer.
		_sentRequest = true;
	}

	public void sendRequest() throws IOException {
		// wwwAuthHederError is never reset, so after a failed probe every call to sendRequest on
		// this instance throws.
		if (wwwAuthHederError){
			throw new HttpClientException("Operation failed at authenticate request.");
		}

		// when chunked imatation or a temp file is belong to null or proxy is belong to null, immedietly sending request.
		if(!contentLengthMode && (_steamBufferFiePath == null || _proxyURL == null)){
			// Opens the connection now only in chunked mode (see isChunkMode); in the buffered
			// modes, opening waits until getOutputStream is called.
			this.sendRequestImple();
		}
		_sentRequest = true;
	}

	/**
	 * Opens the route to the server: for SSL through a proxy it first prepares the proxy socket
	 * and sends CONNECT only when a new proxy socket was opened, then prepares the target socket
	 * and attaches the streams, with one full retry if attaching them fails.
	 */
	private void sendRequestImple() throws IOException {
		boolean falledProxyConnection = false;

		if (_isSecure && _proxyURL != null) {
			falledProxyConnection = prepareProxySocket();
			if (falledProxyConnection) {
				doProxyHandshake();
			}
		}

		// For SSL through a proxy, createSocket layers the SSL socket over _proxySocket, so the
		// tunnel has to exist before this call.
		this.prepareSocket();

		try {
			_req.setOutputStream(_out);
			_res.setInputStream(_in);
		}
		catch (IOException e) {

			// Clearing _socket makes prepareSocket create a new socket on the retry instead of
			// reusing the old one.
			_socket = null;

			falledProxyConnection = false;

			if (_isSecure && _proxyURL != null) {
				falledProxyConnection = prepareProxySocket();
				if (falledProxyConnection) {
					doProxyHandshake();
				}
			}
			this.prepareSocket();

			try {
				_req.setOutputStream(_out);
				_res.setInputStream(_in);
			}
			catch (IOException pe) {
				// A second failure becomes an IOException that carries the message of the
				// underlying error.
				StringBuffer sb=new StringBuffer();
				sb.append("HttpClientLibrary: Failed while sending a request. : ");
				sb.append(pe.getMessage());
				throw new IOException(sb.toString());
			}
		}
	}

	/**
	 * Reads the proxy's answer to CONNECT: it reads the header, reads the body to end of stream
	 * and discards it, and turns status 407, or any other status of 400 or more, into
	 * HttpClientException.
	 */
	void receiveProxyResponse() throws IOException {
		try {
			_res.readHeader();
			_receiveResponse = true;

			/* confirm code */
			int respCode = _res.getStatus();

			/* receive response body */
			BufferedInputStream ins = new BufferedInputStream(_res.getInputStream());
			byte[] readBuf = new byte[1024];
			// Loops until read returns -1; the bytes read are not kept.
			while((ins.read(readBuf)) >= 0){}

			/* if response code is 407, return Exception othres return any value */
			if (respCode == 407) {
				throw new HttpClientException("HttpClientLibrary: Proxy authentication is failed. ");
			}
			else if (respCode >= 400) {
				throw new HttpClientException("HttpClientLibrary: Failed while receiving a proxy response.");
			}
		}
		catch (InterruptedIOException e) {
			throw new InterruptedIOException("HttpClientLibrary: Receiving a proxy response has been interrupted.");
		}
		catch (IOException e) {
			if ("HttpClientLibrary: Failed while receiving a proxy response." == e.getMessage()) {
				throw new IOException("HttpClientLibrary: Failed while receiving a proxy response.");
			}
			else {
				StringBuffer sb=new StringBuffer();
				sb.append("HttpClientLibrary: Failed while receiving a proxy response. : ");
				sb.append(e.getMessage());
				throw new IOException(sb.toString());
			}
		}
	}

	/**
	 * Reads only the status line and headers; the body stays on the response stream for
	 * getResponseInputStream. Call it after sendRequest and after the body has been written; it
	 * sets the flag that the response getters check.
	 */
	public void receiveResponse() throws IOException {
			try {
				_res.readHeader();
				_receiveResponse = true;
					}
			catch (InterruptedIOException e) {
				throw new InterruptedIOException("HttpClientLibrary: Receiving a response has been interrupted.");
			}
			catch (IOException e) {
				StringBuffer sb=new StringBuffer();
				sb.append("HttpClientLibrary: ");
				sb.append("Failed while receiving a response. : ");
				sb.append(e.getMessage());
				throw new IOException(sb.toString());
			}
	}

	public OutputStream getRequestOutputStream() throws HttpClientException {
		if (!_sentRequest)
			throw new HttpClientException("Transmission of request line and headers is not completed.");

		// the following two cases, a temp file is not used.
		if((_proxyURL != null || contentLengthMode == true ) &&(_steamBufferFiePath == null) && ((_method == POST)||(_method == PUT))){
			throw new HttpClientException("HttpClientLibrary: A temp file directory is not specified.");
		}

		// an output stream with a tmp file is used for sending large data via proxy or in content-length mode.
		if((_steamBufferFiePath != null && _proxyURL != null) || (_steamBufferFiePath != null && contentLengthMode == true)){
				try{
					return new FileBufferedOutputStream(this,_steamBufferFiePath);
				}catch(IOException e){
					throw new HttpClientException("Transmission of request line and headers is not completed.",e);
				}
		}else {
			// In chunked mode the socket is already open, so the request object's own stream is
			// returned.
			return _req.getRequestOutputStream();
		}
	}

	public int getStatus() throws HttpClientException
	{
		// Each response getter needs receiveResponse to have completed since the last setMethod,
		// which clears the flag.
		if (!_receiveResponse)
			throw new HttpClientException("Transmission of request line and headers is not completed.");
		return _res.getStatus();
	}

	public InputStream getResponseInputStream() throws HttpClientException
	{
		if (!_receiveResponse)
			throw new HttpClientException("Transmission of request line and headers is not completed.");
		return _res.getInputStream();
	}

	public String getResponseHeader(String name) throws HttpClientException
	{
		if (!_receiveResponse)
			throw new HttpClientException("Transmission of request line and headers is not completed.");
		return _res.getHeader(name);
	}

	public Properties getResponseHeaders() throws HttpClientException
	{
		if (!_receiveResponse)
			throw new HttpClientException("Transmission of request line and headers is not completed.");
		return _res.getHeaders();
	}

	/**
	 * Closes the streams and then both sockets, ignoring IOExceptions; a reference is cleared only
	 * after its close succeeds, and a second call skips whatever has already been cleared.
	 */
	public void disconnent() {
		if (_in != null) {
			try {
				_in.close();
				_in = null;
			} catch (IOException e) {
			}
		}

		if (_out != null) {
			try {
				_out.close();
				_out = null;
			} catch (IOException e) {
			}
		}

		if (_socket != null) {
			try {
				this.down(this);
				_socket.close();
				_socket = null;
			} catch (IOException e) {
			}
		}

		if (_proxySocket != null) {
			try {
				this.down(this);
				_proxySocket.close();
				_proxySocket = null;
			} catch (IOException e) {
			}
		}
	}

	private Socket createSocket(String host, int port) throws IOException {

		Socket socket = null;

		// Four routes: SSL through a proxy layers the factory socket over _proxySocket for the
		// target; direct SSL asks the factory for a new socket; a plain proxy connects to the
		// proxy host and port; otherwise the socket goes straight to the target.
		if (_isSecure && _proxyURL != null) {
			// The lock keeps the common-name setting and the socket creation together, so the
			// setting used for a socket is the one applied just before it was made.
			synchronized(_factory) {
                _factory.setValidateCommonName(checkCommonName);
				socket = _factory.createSocket(_proxySocket, _host, _port);
			}
			this.up(this);
		}
		else if (_isSecure && _proxyURL == null) {
			synchronized(_factory) {
                _factory.setValidateCommonName(checkCommonName);
				socket = _factory.createSocketForSSL(_host, _port);
			}
			this.up(this);
		}
		else if(!_isSecure && _proxyURL != null){
			socket = new Socket(_proxyURL, _proxyPort);
			this.up(this);
		}
		else {
			socket = new Socket(_host, _port);
			this.up(this);
		}

		// performance{
		if (_noDelay) {
			// TCP_NODELAY is only ever switched on here, and a SocketException while setting it is
			// ignored.
			try{
				socket.setTcpNoDelay(_noDelay);
			}catch(SocketException e){
				;
			}
		}
		// performance}

		return socket;
	}

	private void prepareSocket() throws IOException {

		// Creates a socket when there is none, creates a new one when the response has marked the
		// connection closed, and otherwise reuses the open socket; the buffer sizes and new stream
		// wrappers are then applied every time.
		if (null == _socket) { // new
			try {
				_socket = createSocket(_host, _port);
				// Set after connecting, so the timeout limits reads on the socket rather than the
				// connect itself.
				if (_timeOut != HttpConnection.SOCKET_TIMEOUT) {
					_socket.setSoTimeout(_timeOut);
				}
			} catch (IOException e) {
								// For a plain proxy the socket goes to the proxy, so the messages
								// name the proxy; SSL through a proxy uses the target wording. In
								// both cases the exception type is kept.
								if (!_isSecure && _proxyURL != null) {
									if (e instanceof ConnectException) {
							throw new ConnectException("HttpClientLibrary: Proxy server is not available.");
									}
					else if(e instanceof UnknownHostException) {
							throw new UnknownHostException("HttpClientLibrary: Unknown proxy server.");
					}
					else if (e instanceof NoRouteToHostException) {
							throw new NoRouteToHostException("HttpClientLibrary: No Route To Host.");
									}
									else if (e instanceof BindException) {
							throw new BindException("HttpClientLibrary: Failed to bind a proxy socket.");
									}
									else if (e instanceof SocketException) {
							throw new SocketException("HttpClientLibrary: Failed to create a proxy socket.");
					}
									else {
							throw e;
					}
								}
				else {
						if (e instanceof ConnectException) {
									throw new ConnectException("HttpClientLibrary: Service is not available.");
								}
								else if(e instanceof UnknownHostException) {
									throw new UnknownHostException("HttpClientLibrary: Unknown host.");
					}
								else if (e instanceof NoRouteToHostException) {
						throw new NoRouteToHostException("HttpClientLibrary: No Route To Host.");
					}
								else if (e instanceof BindException) {
						throw new BindException("HttpClientLibrary: Failed to bind a socket.");
								}
								else if (e instanceof SocketException) {
						throw new SocketException("HttpClientLibrary: Failed to create a socket.");
					}
								else {
									throw e;
					}
						}
			}
		}

		else if(_res.isClosed()){
			// The flag is cleared before the old socket is closed and replaced, so a later call
			// reuses the new socket.
			try {
				_res.setClosed(false);
				_socket.close();
				this.down(this);
				_socket = createSocket(_host, _port);
				if (_timeOut != HttpConnection.SOCKET_TIMEOUT) {
					_socket.setSoTimeout(_timeOut);
				}
			} catch (IOException e) {
								if (!_isSecure && _proxyURL != null) {
				 	if (e instanceof ConnectException) {

									throw new ConnectException("HttpClientLibrary: Proxy server is not available.");
								}
								else if(e instanceof UnknownHostException) {
						throw new UnknownHostException("HttpClientLibrary: Unknown proxy server.");
					}
								else if (e instanceof NoRouteToHostException) {
						throw new NoRouteToHostException("HttpClientLibrary: No Route To Host.");
								}
								else if (e instanceof BindException) {
						throw new BindException("HttpClientLibrary: Failed to bind a proxy socket.");
								}
								else if (e instanceof SocketException) {
						throw new SocketException("HttpClientLibrary: Failed to create a proxy socket.");
					}
								else {
									throw e;
					}
						}
				else {
						if (e instanceof ConnectException) {
						throw new ConnectException("HttpClientLibrary: Service is not available.");
								}
								else if(e instanceof UnknownHostException) {
						throw new UnknownHostException("HttpClientLibrary: Unknown host.");
					}
								else if (e instanceof NoRouteToHostException) {
						throw new NoRouteToHostException("HttpClientLibrary: No Route To Host.");
					}
								else if (e instanceof BindException) {
						throw new BindException("HttpClientLibrary: Failed to bind a socket.");
								}
								else if (e instanceof SocketException) {
						throw new SocketException("HttpClientLibrary: Failed to create a socket.");
					}
								else {
									throw e;
					}
						}
			}
		}

		// Runs for new and reused sockets alike, so _in and _out are new buffered wrappers after
		// every call.
		try {

			if (_socketReceiveBufferSize != HttpConnection.SOC_RCV_BUFFER_SIZE) {
				_socket.setReceiveBufferSize(_socketReceiveBufferSize);
			}

			if (_socketSendBufferSize != HttpConnection.SOC_SND_BUFFER_SIZE) {
				_socket.setSendBufferSize(_socketSendBufferSize);
			}

			// With the -1 marker the buffered streams use their default buffer size; any other
			// value is passed as the size.
			if (_streamSendBufferSize == HttpConnection.STREAM_SND_BUFFER_SIZE) {
				_out = new BufferedOutputStream(_socket.getOutputStream());
			}
			else {
				_out = new BufferedOutputStream(_socket.getOutputStream(), _streamSendBufferSize);
			}

			if (_streamReceiveBufferSize == HttpConnection.STREAM_RCV_BUFFER_SIZE) {
				_in = new BufferedInputStream(_socket.getInputStream());
			}
			else {
				_in = new BufferedInputStream(_socket.getInputStream(), _streamReceiveBufferSize);
			}

		}
		catch (IOException e) {
			// If the socket setup fails, the streams and the socket are closed, ignoring errors, a
			// new socket is made, and the setup is tried exactly once more.
			try {
				_in.close();
			}
			catch (IOException ex) {
			}

			try {
				_out.close();
			}
			catch (IOException ex) {
			}

			try {
				_socket.close();
				this.down(this);
			}
			catch (IOException ex) {
			}

			try {
				_socket = createSocket(_host, _port);
				if (_timeOut != HttpConnection.SOCKET_TIMEOUT) {
					_socket.setSoTimeout(_timeOut);
				}
			}
            catch (IOException ec) {
								if (!_isSecure && _proxyURL != null) {
				if (ec instanceof ConnectException) {
						throw new ConnectException("HttpClientLibrary: Proxy server is not available.");
								}
								else if(ec instanceof UnknownHostException) {
						throw new UnknownHostException("HttpClientLibrary: Unknown proxy server.");
					}
								else if (ec instanceof NoRouteToHostException) {
						throw new NoRouteToHostException("HttpClientLibrary: No Route To Host.");
								}
								else if (ec instanceof BindException) {
						throw new BindException("HttpClientLibrary: Failed to bind a proxy socket.");
								}
								else if (ec instanceof SocketException) {
						throw new SocketException("HttpClientLibrary: Failed to create a proxy socket.");
					}
								else {
									throw ec;
					}
						}
				else {
									if (ec instanceof ConnectException) {
						throw new ConnectException("HttpClientLibrary: Service is not available.");
								}
								else if (ec instanceof NoRouteToHostException) {
						throw new NoRouteToHostException("HttpClientLibrary: No Route To Host.");
								}
								else if (ec instanceof BindException) {
						throw new BindException("HttpClientLibrary: Failed to bind a socket.");
								}
									else if(ec instanceof UnknownHostException) {
						throw new UnknownHostException("HttpClientLibrary: Unknown host.");
					}
								else if (ec instanceof SocketException) {
									throw new SocketException("HttpClientLibrary: Failed to create a socket.");
					}
								else {
									throw ec;
					}
						}
			}

			// The second attempt repeats the same buffer and stream setup; if it fails, an
			// IOException carrying the underlying message is thrown.
			try {

				if (_socketReceiveBufferSize != HttpConnection.SOC_RCV_BUFFER_SIZE) {
					_socket.setReceiveBufferSize(_socketReceiveBufferSize);
				}

				if (_socketSendBufferSize != HttpConnection.SOC_SND_BUFFER_SIZE) {
					_socket.setSendBufferSize(_socketSendBufferSize);
				}

				if (_streamSendBufferSize == HttpConnection.STREAM_SND_BUFFER_SIZE) {
					_out = new BufferedOutputStream(_socket.getOutputStream());
				}
				else {
					_out = new BufferedOutputStream(_socket.getOutputStream(), _streamSendBufferSize);
				}

				if (_streamReceiveBufferSize == HttpConnection.STREAM_RCV_BUFFER_SIZE) {
					_in = new BufferedInputStream(_socket.getInputStream());
				}
				else {
					_in = new BufferedInputStream(_socket.getInputStream(), _streamReceiveBufferSize);
				}

			}
			catch (IOException ex) {
				StringBuffer sb=new StringBuffer();
				sb.append("HttpClientLibrary: Failed to create a stream. : ");
				sb.append(ex.getMessage());
				throw new IOException(sb.toString());
			}
		}
	}

	/**
	 * Sends CONNECT on the proxy socket: it switches the method to CONNECT, adds Content-Length 0
	 * and the User-Agent, sends the request and reads the proxy's answer, then calls setMethod
	 * again with the caller's method, which rebuilds the target request's headers.
	 */
	private void doProxyHandshake() throws IOException {
		int temp = _method;
		this.setMethod(CONNECT);
		this.setRequestHeader("Content-Length", "0");
		this.setRequestHeader("User-Agent" , _userAgentName);

		// Proxy credentials are offered only as Basic, with a null path; if they cannot be built,
		// CONNECT goes out without them.
		if (_proxyUserInfo != null){
			try {
				AuthInfo authInfo;
				authInfo = AuthInfo.getAuthInfo(_proxyUserInfo,
												null,
												7,
												"Basic");
				this.setRequestHeader("Proxy-Authorization",
									  authInfo.toString());
			}
			catch (AuthException e) {
				;
			}
		}

		// Both steps use the proxy socket's streams, which prepareProxySocket has just set up.
		sendProxyRequest();
		receiveProxyResponse();

		this.setMethod(temp);
	}

	/**
	 * Returns true only when it opened a new proxy socket, which tells the caller that a fresh
	 * CONNECT is needed; an open proxy socket is reused unless the response has marked it closed.
	 */
	private boolean prepareProxySocket() throws IOException {

		boolean falledProxyConnection = false;

		try {
			// A closed mark from the response applies here only when a proxy socket exists.
			if(_res.isClosed() && _proxySocket != null){
				_res.setClosed(false);

				_proxySocket.close();

				this.down(this);
				_proxySocket = null;
			}
		}
		catch (IOException e) {
								;
						}

		// A new proxy socket gets the same timeout and TCP_NODELAY settings as the target socket.
		if (_proxySocket == null) {
			try {
				_proxySocket = new Socket(_proxyURL, _proxyPort);
				this.up(this);
				falledProxyConnection = true;

				if (_timeOut != HttpConnection.SOCKET_TIMEOUT) {
					_proxySocket.setSoTimeout(_timeOut);
				}

				// performance{
				if (_noDelay) {
										try{
					_proxySocket.setTcpNoDelay(_noDelay);
										} catch(SocketException e){
											;
					}
				}
				// performance}
						}
			catch (IOException e) {
				if (e instanceof ConnectException) {
						throw new ConnectException("HttpClientLibrary: Proxy server is not available.");
						}
						else if (e instanceof NoRouteToHostException) {
					throw new NoRouteToHostException("HttpClientLibrary: No Route To Host.");
								}
				else if (e instanceof BindException) {
						throw new BindException("HttpClientLibrary: Failed to bind a proxy socket.");
						}
				else if (e instanceof UnknownHostException) {
						throw new UnknownHostException("HttpClientLibrary: Unknown proxy server.");
								}
						else if (e instanceof SocketException) {
						throw new SocketException("HttpClientLibrary: Failed to create a proxy socket.");
						}
				else {
					throw e;
			}
		}
		}

		// The proxy streams are wrapped again on every call, even when the socket is reused.
		try {
			if (_streamSendBufferSize == HttpConnection.STREAM_SND_BUFFER_SIZE) {
				_proxyOut = new BufferedOutputStream(_proxySocket.getOutputStream());
			}
			else {
				_proxyOut = new BufferedOutputStream(_proxySocket.getOutputStream(), _streamSendBufferSize);
			}

			if (_streamReceiveBufferSize == HttpConnection.STREAM_RCV_BUFFER_SIZE) {
				_proxyIn = new BufferedInputStream(_proxySocket.getInputStream());
			}
			else {
				_proxyIn = new BufferedInputStream(_proxySocket.getInputStream(), _streamReceiveBufferSize);
			}
		}
		catch (IOException e) {

			// If wrapping the streams fails, one new proxy socket is opened and wrapped, with
			// failures mapped to the same proxy messages as above.
			try {
				_proxySocket =new Socket(_proxyURL, _proxyPort);
				this.up(this);
				falledProxyConnection = true;

				if (_timeOut != HttpConnection.SOCKET_TIMEOUT) {
					_proxySocket.setSoTimeout(_timeOut);
				}

				// performance{
				if (_noDelay) {
										try{
					_proxySocket.setTcpNoDelay(_noDelay);
										} catch(SocketException ee){
											;
					}
				}
				// performance}

				if (_streamSendBufferSize == HttpConnection.STREAM_SND_BUFFER_SIZE) {
					_proxyOut = new BufferedOutputStream(_proxySocket.getOutputStream());
				}
				else {
					_proxyOut = new BufferedOutputStream(_proxySocket.getOutputStream(), _streamSendBufferSize);
				}

				if (_streamReceiveBufferSize == HttpConnection.STREAM_RCV_BUFFER_SIZE) {
					_proxyIn = new BufferedInputStream(_proxySocket.getInputStream());
				}
				else {
					_proxyIn = new BufferedInputStream(_proxySocket.getInputStream(), _streamReceiveBufferSize);
				}
			}
			catch (IOException ex) {
				if (ex instanceof ConnectException) {
						throw new ConnectException("HttpClientLibrary: Proxy server is not available.");
						}
						else if (ex instanceof NoRouteToHostException) {
					throw new NoRouteToHostException("HttpClientLibrary: No Route To Host.");
								}
				else if (ex instanceof BindException) {
						throw new BindException("HttpClientLibrary: Failed to bind a proxy socket.");
						}
				else if (ex instanceof UnknownHostException) {
						throw new UnknownHostException("HttpClientLibrary: Unknown proxy server.");
								}
						else if (ex instanceof SocketException) {
						throw new SocketException("HttpClientLibrary: Failed to create a proxy socket.");
						}
				else {
					throw ex;
			}
		}
	}
		// False means the existing tunnel was kept, so callers skip the handshake.
		return falledProxyConnection;
	}

	/**
	 * Opens the connection on demand and returns the raw buffered socket stream, for the buffered
	 * path on which sendRequest did not open the socket.
	 */
	OutputStream getOutputStream() throws IOException {
		this.sendRequestImple();
		return _out;
	}

	/**
	 * Affects only sockets created after this call.
	 */
	public void setTcpNoDelay(boolean noDelay) {
		_noDelay = noDelay;
	}


	///////////////////////////// proxy ///////////////////////////////////

	private int _timeOut;

	/**
	 * Stream and socket buffer sizes; -1 leaves each one at its default.
	 */
	private int _streamSendBufferSize;
	private int _streamReceiveBufferSize;
	private int _socketSendBufferSize;
	private int _socketReceiveBufferSize;
	/**
	 * True when no server credentials were given; it stops the OPTIONS probe.
	 */
	private boolean _noAuth;
	private boolean _isSecure;

	// proxy
	String _proxyURL;
	/**
	 * Port of the proxy in _proxyURL, the field just above, which holds the proxy host name passed
	 * to Socket, or null when no proxy is used.
	 */
	private int _proxyPort;
	private Socket _proxySocket;
	private OutputStream _proxyOut;
	private InputStream _proxyIn;
	private UserInfo _proxyUserInfo;

	/**
	 * Certificate path passed to init of the PC and 1.3 SSL creators; null when a constructor does
	 * not take one.
	 */
	private String _certPath;

	/**
	 * Applied to the factory before each SSL socket is created; setValidateCommonName changes it
	 * for sockets created later.
	 */
	private boolean checkCommonName = true;
	/**
	 * True by default; only the serverAuth constructors change it, and it is read only when a 2.0
	 * creator is initialised.
	 */
	private boolean _serverAuth_forMEAPSDK20 = true;

    /**
     * Property read by checkMeapSDKVersion and isCommonNameAvailable; neither read goes through
     * doPrivileged.
     */
    private static String _KEY_MEAP_SPEC_VERSION="meap.spec_version";

	private static String MEAP_VERSION_2_0 = "2.0";
	private static String MEAP_VERSION_1_3 = "1.3";

	/**
	 * Token value that isCommonNameAvailable looks for in the property's comma-separated list.
	 */
	private static int MEAP_SPEC_VERSION_CN = 74;

    ///////////////////////////// performance ///////////////////////////////////

    private boolean _noDelay = false; // performance

    ///////////////////////////// /////////// ///////////////////////////////////

	private boolean contentLengthMode = false;
	/**
	 * Buffered streams over _socket; prepareSocket replaces them on every call.
	 */
	private OutputStream _out;
	private InputStream _in;
	private String _host;
	private String _path;
	private int _port;
	/**
	 * Method last passed to setMethod; the OPTIONS probe and doProxyHandshake save it and restore
	 * it.
	 */
	private int _method;
	private Socket _socket;
	private HttpRequest _req;
	private HttpResponse _res;
	/**
	 * Set by sendRequest or sendProxyRequest and cleared by setMethod; getRequestOutputStream
	 * needs it to be true.
	 */
	private boolean _sentRequest;
	private boolean _receiveResponse;
	/**
	 * Challenge from the OPTIONS probe; setMethod uses it again for the Authorization header of
	 * each later request.
	 */
	protected String _aruthHeader;
	/**
	 * One of the mode constants below, fixed in initHttpSession by checkAuthMode.
	 */
	private int _autheticationMode;

	// value of authentication method
	private static final int NONE = -1;
	/**
	 * NONE means no credentials, AUTO lets checkAuthHeader choose Digest before Basic, and
	 * EXT_AUTH gets no Authorization header from setMethod.
	 */
	private static final int BASIC = 0;
	private static final int DIGEST = 1;
	private static final int EXT_AUTH = 2;
	private static final int AUTO = 3;


	boolean authTry;

	/**
	 * Stays true until the first setMethod call, which runs the probe and clears it.
	 */
	boolean sendAuthcheckRequestFlag = true;

	/**
	 * Set only by a Connection: keep-alive header passed through setRequestHeader.
	 */
	boolean keepAlive = false;

	/**
	 * Set when the OPTIONS probe fails; sendRequest then throws.
	 */
	boolean wwwAuthHederError = false;

	/**
	 * Buffer file directory; together with a proxy or content-length mode it selects the buffered
	 * path.
	 */
	String _steamBufferFiePath;



	/**
	 * Scans the comma-separated property, skipping spaces, and returns MEAP_SPEC_VERSION_CN when
	 * any entry parses to that value, else -1; an entry that is not a number counts as 0, and a
	 * missing property gives -1. Example: "12, 3" matches no entry and returns -1.
	 */
	private int isCommonNameAvailable(){
		String spec_version=System.getProperty(_KEY_MEAP_SPEC_VERSION);

		if(spec_version == null){
			return -1;
	}

		StringBuffer sb = new StringBuffer();
		int num= 0;
		for(int i= 0; i< spec_version.length(); i++){
			char ch = spec_version.charAt(i);

			if( ch == ' ')
				continue;

			if( ch == ','){

		try{
			num=Integer.parseInt(sb.toString());
		}catch(NumberFormatException e){
			num = 0;
		}

		// A match returns at once, so the entries after it are not read.
		if( num == MEAP_SPEC_VERSION_CN)
			return MEAP_SPEC_VERSION_CN;

				sb=new StringBuffer();
				continue;
			}

			sb.append(ch);
		}
		// The last entry has no trailing comma, so it is checked after the loop.
		if(sb.length() > 0){
			 try{
		num=Integer.parseInt(sb.toString());
		}catch(NumberFormatException e){
			num = 0;
		}

		if( num == MEAP_SPEC_VERSION_CN)
			return MEAP_SPEC_VERSION_CN;
		}
		return -1;
	}


	/**
	 * Uses the same scan as isCommonNameAvailable: an entry of 5 or 60 anywhere gives
	 * MEAP_VERSION_2_0, and anything else, including a null property, gives MEAP_VERSION_1_3.
	 * Example: "1, 60" gives 2.0 and "1,2" gives 1.3.
	 */
	private String checkMeapSDKVersion(String spec_version){
		if(spec_version == null){
			return MEAP_VERSION_1_3;
	}

		StringBuffer sb = new StringBuffer();
		int num= 0;
		for(int i= 0; i< spec_version.length(); i++){
			char ch = spec_version.charAt(i);
			if( ch == ' ')
				continue;
			if( ch == ','){
				try{
				    num=Integer.parseInt(sb.toString());
				}catch(NumberFormatException e){
					num = 0;
				}
				if( num == 5) // meap sdk2.0
					return MEAP_VERSION_2_0; 
				if( num == 60) // meap sdk2.0
					return MEAP_VERSION_2_0;

				sb=new StringBuffer(); 
				continue;
			} 
			sb.append(ch);
		}
		// Checks the last entry, which has no trailing comma, with the same two values.
		if(sb.length() > 0){
			try{
				num=Integer.parseInt(sb.toString());
			}catch(NumberFormatException e){
			  num = 0;
			}
			if( num == 5) // meap sdk2.0
				return MEAP_VERSION_2_0; 
		      if( num == 60) // meap sdk2.0
				return MEAP_VERSION_2_0;

		}
		return MEAP_VERSION_1_3;
	}

	public void readUnusedData(){
		this._res.readUnusedData();
	}

    /**
     * Takes effect for SSL sockets created after the call, because createSocket reads the flag
     * each time.
     */
    public void setValidateCommonName(boolean validate){
        this.checkCommonName = validate;
    }
}
