/*
 * Fixed message texts for IOExceptions raised by the HTTP client library, each beginning with
 * "HttpClientLibrary:" so that its origin is visible in a log. Callers bring them in by static
 * import or by implementing the interface. FileBufferedOutputStream throws
 * FAILED_TO_CREATE_TMP_FILE when its temp file cannot be made, and when a write or close arrives
 * without one.
 */
package com.fenrovex.net.httpClient;

/**
 * Holds only constants. Interface fields are public, static and final anyway, and each String here
 * is a compile-time constant inlined into the classes that use it, so changing a text means
 * rebuilding those classes as well.
 */
public interface HTTPClientErrorMessages {
	
	/**
	 * Proxy failures come in send and receive pairs, alongside the direct SENDING_ and RECEIVING_
	 * messages below.
	 */
	public static final String SENDING_PROXY_REQUEST_FAILED = 
            "HttpClientLibrary: Failed while sending a proxy request.";
    public static final String RECEIVING_PROXY_RESPONSE_FAILED = 
            "HttpClientLibrary: Failed while receiving a proxy response.";
    public static final String SENDING_REQUEST_FAILED = 
            "HttpClientLibrary: Failed while sending a request.";
    public static final String RECEIVING_RESPONSE_FAILED = 
            "HttpClientLibrary: Failed while receiving a response.";
    /**
     * PROXY_IS_NOT_AVAILABLE and UNKNOWN_PROXY mirror SERVICE_IS_NOT_AVAILABLE and UNKNOWN_HOST
     * for the target server.
     */
    public static final String PROXY_IS_NOT_AVAILABLE = 
            "HttpClientLibrary: Proxy server is not available.";
    public static final String UNKNOWN_PROXY = 
            "HttpClientLibrary: Unknown proxy server.";
    public static final String SERVICE_IS_NOT_AVAILABLE = 
            "HttpClientLibrary: Service is not available.";
    public static final String UNKNOWN_HOST = 
            "HttpClientLibrary: Unknown host.";
    public static final String INVALID_URL = 
            "HttpClientLibrary: Invalid URL.";
    public static final String INVALID_PROXY_URL = 
            "HttpClientLibrary: Invalid Proxy URL.";
    /**
     * Stream, socket and bind failures each have a direct variant and a proxy variant.
     */
    public static final String FAILED_TO_CREATE_STREAM = 
            "HttpClientLibrary: Failed to create a stream.";
    public static final String FAILED_TO_CREATE_PROXY_STREAM = 
            "HttpClientLibrary: Failed to create a proxy stream.";
    public static final String FAILED_TO_CREATE_SOCKET = 
            "HttpClientLibrary: Failed to create a socket.";
    public static final String FAILED_TO_CREATE_PROXY_SOCKET = 
            "HttpClientLibrary: Failed to create a proxy socket.";
    public static final String FAILED_TO_BIND_PROXY_SOCKET = 
            "HttpClientLibrary: Failed to bind a proxy socket.";
    public static final String FAILED_TO_BIND_SOCKET = 
            "HttpClientLibrary: Failed to bind a socket.";

    /**
     * "HttpClientLibrary: No Route To Host."
     */
    public static final String NO_ROUTE_TO_HOST = 
                            "HttpClientLibrary: No Route To Host.";
    
    /**
     * Used with a plain IOException in FileBufferedOutputStream's constructor, its three write
     * methods and requestFinished.
     */
    public static final String FAILED_TO_CREATE_TMP_FILE = 
                            "HttpClientLibrary: Failed to create a temporaly file.";
    
    
    /**
     * Interruption messages are also split between direct responses and proxy responses.
     */
    public static final String RESPONSE_INTERRUPTED =
         "HttpClientLibrary: Receiving a response has been interrupted.";
    public static final String PROXY_RESPONSE_INTERRUPTED =
        "HttpClientLibrary: Receiving a proxy response has been interrupted.";
  
    /**
     * "HttpClientLibrary: Failed to create a Secure Socket Factory."
     */
    public static final String FAILED_TO_CREATE_SEC_SOCKETFACTORY = 
                            "HttpClientLibrary: Failed to create a Secure Socket Factory.";
    /**
     * "HttpClientLibrary: The specified path is not a cert file directory. "
     */
     public static final String SPECIFIED_PATH_IS_NOT_CERT_FILE_DIRECTORY = 
                            "HttpClientLibrary: The specified path is not a cert file directory. ";
    /**
     * "HttpClientLibrary: Proxy authentication is failed. "
     */
     public static final String PROXY_AUTHENTICATION_IS_FAILED= 
                           "HttpClientLibrary: Proxy authentication is failed. ";
    /**
     * "HttpClientLibrary: A temp file directory is not specified."
     */
     public static final String TEMP_FILE_DIRECTOY_IS_NOT_SPEDIFIED=
                          "HttpClientLibrary: A temp file directory is not specified.";
    /**
     * "HttpClientLibrary: Invalid authenticate method is specified."
     */
     public static final String INVALID_AUTHENTICATE_METHOD_IS_SPECIFIED=
                           "HttpClientLibrary: Invalid authenticate method is specified.";
    
}
