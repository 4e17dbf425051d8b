package com.fenrovex.net.httpClient;

import java.io.IOException;

/**
 * HttpClientException用の例外クラス
 */
public class HttpClientException extends IOException { 
    /**
     * "This resource is not collection resource."
     */
    public static final String IS_NOT_COLLECTION = 
                                   "This resource is not collection resource.";
    /**
     * "This resorce does not exist."
     */
    public static final String NO_EXIST = "This resorce does not exist.";
    /**
     * "This resorce's connection does not exist."
     */
    public static final String CONECTION_FAILED = 
                               "This resorce's connection does not exist.";
    /**
     * "invalid argument."
     */
    public static final String INVALID_ARGUMENT = "invalid argument.";
    
    /**
     * "invalid header value."
     */    
    public static final String INVALID_HEADER_VALUE = "invalid header value.";
    /**
     * "invalid response contents."
     */    
    public static final String INVALID_RESPONSE_CONTENS = "invalid response contents.";
    /**
     * "invalid value."
     */
    public static final String INVALID_VALUE = "invalid value.";
    /**
     * "This resource is collection resource."
     */
    public static final String IS_COLLECTION =
                               "This resource is collection resource.";
    /**
     * "Operation failed."
     */
    public static final String OPERATION_FAILED = "Operation failed.";
    /**
     * "Transmission of request line and headers is not completed."
     */
    public static final String REQUEST_NOT_COMPLETED = 
                        "Transmission of request line and headers is not completed.";
    
    /**
     * "Unsupported method."
     */
    public static final String UNSUPPORTED_METHOD = "Unsupported method.";

    /*
     * Exception String Constants
     */
    public static final String ESC_301_MOVED_PERMANENTLY = "Moved Permanently.";
    /**
     * The ESC_ texts are named after the HTTP status code they describe.
     */
    public static final String ESC_302_MOVED_TEMPORARILY = "Moved Tmporarily.";
    public static final String ESC_400_BAD_REQUEST = "Bad Request..";
    public static final String ESC_401_UNAUTHORIZED = "Unauthorized.";
    public static final String ESC_403_FORBIDDEN = "Forbidden.";
    public static final String ESC_404_NOT_FOUND = "Not Found.";
    public static final String ESC_409_CONFLICT = "Conflict.";
    public static final String ESC_412_PRECONDTION_FAILED = 
                                                    "Precondition Failed.";
    public static final String ESC_423_LOCKED = "Locked.";
    public static final String ESC_502_BAD_GATEWAY = "Bad Gateway.";
    public static final String ESC_507_INSUFFICIENT_STORAGE = 
                                                  "Insufficient Storage.";

    public static final String ESC_503_SERVICE_UNAVAILABLE = "Service Unavailable.";
    public static final String ESC_207_MULTI_STATUS = "Multi Status.";
    public static final String LOADING_SOCKET_CREATER_FAILED = "Loading Socket creater failed.";
    public static final String OPERATION_FAILED_AT_AUTH_REQUEST = "Operation failed at authenticate request.";
    
    /**
     * "HttpClientLibrary: Stream has been closed."
     */
    public static final String STREAM_HAS_BEEN_CLOSED = 
                             "HttpClientLibrary: Stream has been closed.";
    /**
     * "' header has already been received."
     */
    public static final String ALREADY_RECEIVED = 
                              "' header has already been received.";
    /**
     * "HttpClientLibrary:"
     */
    public static final String HTTP_CLIENTLIBRARY = 
                              "HttpClientLibrary:";

    /**
     * The cause is kept in its own field. getCause returns this field, and a cause set through
     * initCause is not returned.
     */
    private Throwable _cause;

    public HttpClientException(String message) {
        super(message);
    }
    /**
     * This keeps the given message and the underlying cause.
     */
    public HttpClientException (String message, Throwable cause) {
        super (message);
        _cause = cause;
    }
    /**
     * This keeps only the cause, so getMessage returns null.
     */
    public HttpClientException (Throwable cause) {
        _cause = cause;
    }
    /**
     * Returns the root cause for the exception, or <i>null</i> if there
     * was no more specific cause.
     */
    public Throwable getCause ()
    {
        return  _cause;
    }
}
