/*
 * Shared constants for the HTTP client. They cover wire tokens such as CRLF, SP and COLON,
 * protocol versions, default ports and URL scheme prefixes, header name strings and content type
 * values. There is also a numeric index for each supported method, paired with the METHOD name
 * table. Classes obtain them by implementing the interface, as FileBufferedOutputStream and
 * HeaderKeyCheck do, or by static import, as HeaderNameManager does. HeaderNameManager takes the
 * header names' capitalization here as the canonical form.
 */
package com.fenrovex.net.httpClient;

/**
 * Interface fields are implicitly public static final. The String and int values are compile-time
 * constants inlined into each user, so a changed value needs those classes rebuilt too.
 */
public interface HttpConstants {

    /**
     * Ends each header line. Written twice in a row, it forms the empty line that closes the
     * header block, as FileBufferedOutputStream does after Content-Length.
     */
    public static final String CRLF = "\r\n";

    /**
     * The text "0", not an int.
     */
    public static final String ZERO = "0";

    /**
     * Version tokens as they appear in a request line or a status line.
     */
    public static final String HTTP_VERSION_1_1 = "HTTP/1.1";
    
    public static final String HTTP_VERSION_1_0 = "HTTP/1.0";

    /**
     * SP and COLON build header lines as name, COLON, SP, value: "Content-Length" + ":" + " " +
     * "1500" gives "Content-Length: 1500".
     */
    public static final String SP = " ";

    public static final String COLON = ":";
    
    /**
     * The standard port for plain HTTP; DEFAULT_SSL_PORT below is the one for HTTPS.
     */
    public static final int DEFAULT_PORT = 80;
    
    public static final int DEFAULT_SSL_PORT = 443;    
    
    public static final String SLASH = "/";
    
    /**
     * SCHEMA and SSL_SCHEMA already include the "://" separator, so a host name can follow
     * directly.
     */
    public static final String SCHEMA = "http://";
    
    public static final String SSL_SCHEMA = "https://";
    
    public static final int WAIT_SERVER_TIME = 3000;

    /**
     * "Transfer-Encoding"
     */
    public static final String TRANS_ENCODING = "Transfer-Encoding";
    
    /**
     * "Host"
     */
    public static final String HOST_HEADER = "Host";
    /**
     * "Content-Type"
     */
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    
    /**
     * "Content-Length"
     */
    public static final String CONTENT_TYPE_LENGTH = "Content-Length";
    
    /**
     * "Content-Length"
     */
    public static final String CONTENT_LENGTH_HEADER = "Content-Length";
    
    /**
     * "Authorization"
     */
    public static final String AUTHORIZATION_HEADER = "Authorization";
    
    /**
     * "WWW-Authenticate"
     */
    public static final String WWW_AUTHENTICATE_HEADER = "WWW-Authenticate";
    
    /**
     * "Proxy-Authorization"
     */    
    public static final String PROXY_AUTHORIZATION_HEADER = "Proxy-Authorization";

    /**
     * "If"
     */
    public static final String IF_HEADER = "If";
    
    /**
     * "Connection"
     */
    public static final String CONNECTION = "Connection";
    
    /**
     * User-Agent
     */
    public static final String USER_AGENT_HEADER = "User-Agent";
    
    /**
     * "Proxy-Connection"
     */
    public static final String PROXY_CONNECTION = "Proxy-Connection";

    /**
     * "Accept"
     */
    public static final String ACCEPT = "Accept";
    
    /**
     * "Accept-Charset"
     */
    public static final String ACCEPT_CHARSET = "Accept-Charset";
    
    /**
     * "Accept-Encoding"
     */
    public static final String ACCEPT_ENCODING = "Accept-Encoding";
    
    /**
     * "Accept-Language"
     */
    public static final String ACCEPT_LANGUAGE = "Accept-Language";

    /**
     * "Accept-Ranges"
     */
    public static final String ACCEPT_RANGES = "Accept-Ranges";
    
    /**
     * "Allow"
     */
    public static final String ALLOW = "Allow";
    
    /**
     * "Cache-Control"
     */
    public static final String CACHE_CONTROL = "Cache-Control";

    /**
     * "Content-Encoding"
     */
    public static final String CONTENT_ENCODING = "Content-Encoding";

    /**
     * "Content-Language"
     */
    public static final String CONTENT_LANGUAGE = "Content-Language";

    /**
     * "Expect"
     */
    public static final String EXPECT = "Expect";
    
    /**
     * "If-Match"
     */
    public static final String IF_MATCH = "If-Match";
    
    /**
     * "If-None-Match"
     */
    public static final String IF_NO_MATCH = "If-None-Match";

    /**
     * "Pragma"
     */
    public static final String PRAGMA = "Pragma";

    /**
     * "Proxy-Authenticate"
     */
    public static final String PROXY_AUTHENTICATE = "Proxy-Authenticate";

    /**
     * "TE"
     */
    public static final String TE = "TE";
    
    /**
     * "Trailer"
     */
    public static final String TRAILER = "Trailer";
    
    /**
     * "Upgrade"
     */
    public static final String UPGRADE = "Upgrade";
    
    /**
     * "Vary"
     */
    public static final String VARY = "Vary";
    
    /**
     * "Via"
     */
    public static final String VIA = "Via";

    /**
     * "Warning"
     */
    public static final String WARNING = "Warning";
    
    /**
     * "From"
     */
    public static final String FROM = "From";
    /**
     * "If-Modified-Since"
     */
    public static final String IF_MOD_SINCE = "If-Modified-Since";
    /**
     * "If-Range"
     */
    public static final String IF_RANGE = "If-Range";
    /**
     * "If-Unmodified-Since"
     */
    public static final String IF_UNMOD_SINCE = "If-Unmodified-Since";
    /**
     * "Max-Forwards"
     */
    public static final String MAX_FORWARDS = "Max-Forwards";
    /**
     * "Range"
     */
    public static final String Range = "Range";
    /**
     * Referer
     */
    public static final String REFER = "Referer";
    
    /**
     * "Age"
     */
    public static final String AGE = "Age";
    /**
     * "ETag"
     */
    public static final String ETAG = "ETag";
    /**
     * "Retry-After"
     */
    public static final String RETRY_AFTER = "Retry-After";
    /**
     * "Server"
     */
    public static final String SERVER = "Server";
    
    /**
     * "Date"
     */
    public static final String DATE = "Date";
    /**
     * "Location"
     */
    public static final String LOCATION = "Location";
    /**
     * "Content-Location"
     */
    public static final String CONTENT_LOCATION = "Content-Location";
    /**
     * "Content-MD5"
     */
    public static final String CONTENT_MD5 = "Content-MD5";
    /**
     * "Content-Range"
     */
    public static final String CONTENT_RANGE = "Content-Range";
    /**
     * "Expires"
     */
    public static final String EXPIRES = "Expires";
    /**
     * "Last-Modified"
     */
    public static final String LAST_MOD = "Last-Modified";

    /**
     * "chunked"
     */
    public static final String CHUNKED = "chunked";
    /**
     * "text/xml"
     */
    public static final String TEXT_XML = "text/xml";
    /**
     * "text/xml; charset=\"utf-8\""
     */
    public static final String CONTENT_TYPE_TXT_XML_VALUE = 
                                        "text/xml; charset=\"utf-8\"";

    /**
     * "application/octetstream"
     */
    public static final String CONTENT_TYPE_APPLICATION_OCTETSTREAM = 
      "application/octetstream";
    
    /**
     * "close"
     */
    public static final String CLOSE = "close";

    /**
     * HTTP method index
     */
    public static final int HEAD    = 0;
    /**
     * Each index equals the position of its name in METHOD: METHOD[GET] is METHOD[1], "GET", and
     * METHOD[POST] is METHOD[3], "POST". Adding a method needs both a new index and an entry at
     * that same position.
     */
    public static final int GET     = 1;
    public static final int PUT     = 2;
    public static final int POST    = 3;
    public static final int DELETE  = 4;
    public static final int TRACE   = 5;
    public static final int OPTIONS = 6;
    /**
     * CONNECT is the method for opening a tunnel through a proxy.
     */
    public static final int CONNECT = 7;
    /**
     * COPY through PROPPATCH are WebDAV methods that extend the plain HTTP set above.
     */
    public static final int COPY    = 8;
    public static final int MOVE    = 9;
    public static final int LOCK    = 10;
    public static final int UNLOCK  = 11;
    public static final int MKCOL   = 12;
    public static final int PROPFIND= 13;
    /**
     * The highest index. METHOD has 15 entries, so METHOD.length - 1 equals PROPPATCH, and a new
     * method would take index 15 and go at the end of METHOD.
     */
    public static final int PROPPATCH=14;

    /**
     * HTTP Method名
     */
    public static final String[] METHOD =  {
                                    "HEAD",
                                    "GET",
                                    "PUT",
                                    "POST",
                                    "DELETE",
                                    "TRACE",
                                    "OPTIONS",
                                    "CONNECT",
                                    "COPY",
                                    "MOVE",
                                    "LOCK",
                                    "UNLOCK",
                                    "MKCOL",
                                    "PROPFIND",
                                    "PROPPATCH"
                                 };
                                 
    /**
     * "Invalid URL."
     */                             
    public static final String EXCEPTION_INVALID_URL = "Invalid URL.";
}
