/*
 * Restores the usual capitalization of HTTP header names. A static initializer fills one
 * Properties table, mapping each known name in lower case to its spelling in HttpConstants.
 * getRealHeaderName lowercases its argument, looks it up, and falls back to the argument itself.
 * The table is built once when the class loads and is shared by every caller.
 */
package com.fenrovex.net.httpClient;

import static com.fenrovex.net.httpClient.HttpConstants.*;

import java.util.Properties;

/**
 * HTTPヘッダーリストを管理する。
 */

public class HeaderNameManager {

    /**
     * Keys are lower case and values are canonical. getHeaderNameList hands out this same object,
     * so a caller that adds or removes entries changes every later lookup.
     */
    private static Properties headerNameList;
    
    static {
        // Both these keys and the lookup key in getRealHeaderName use toLowerCase() with the
        // default locale, so they stay consistent with each other. Each header is registered once;
        // a second setProperty for the same name would replace the first.
        headerNameList = new Properties();
        // General Header
        headerNameList.setProperty(CACHE_CONTROL.toLowerCase(), CACHE_CONTROL);
        headerNameList.setProperty(CONNECTION.toLowerCase(), CONNECTION);
        headerNameList.setProperty(DATE.toLowerCase(), DATE);
        headerNameList.setProperty(PRAGMA.toLowerCase(), PRAGMA);
        headerNameList.setProperty(TRANS_ENCODING.toLowerCase(), TRANS_ENCODING);
        headerNameList.setProperty(TRAILER.toLowerCase(), TRAILER);
        headerNameList.setProperty(UPGRADE.toLowerCase(), UPGRADE);
        headerNameList.setProperty(VIA.toLowerCase(), VIA);
        headerNameList.setProperty(WARNING.toLowerCase(), WARNING);
        
        // Request Header 
        headerNameList.setProperty(ACCEPT.toLowerCase(), ACCEPT);
        headerNameList.setProperty(ACCEPT_CHARSET.toLowerCase(), 
                                                  ACCEPT_CHARSET);
        headerNameList.setProperty(ACCEPT_ENCODING.toLowerCase(), 
                                                   ACCEPT_ENCODING);
        headerNameList.setProperty(ACCEPT_LANGUAGE.toLowerCase(), 
                                                   ACCEPT_LANGUAGE);
        headerNameList.setProperty(AUTHORIZATION_HEADER.toLowerCase(), 
                                                        AUTHORIZATION_HEADER);
        headerNameList.setProperty(EXPECT.toLowerCase(), EXPECT);
        headerNameList.setProperty(FROM.toLowerCase(), FROM);
        headerNameList.setProperty(HOST_HEADER.toLowerCase(), HOST_HEADER);
        headerNameList.setProperty(IF_HEADER.toLowerCase(), IF_HEADER);
        headerNameList.setProperty(IF_MATCH.toLowerCase(), IF_MATCH);
        headerNameList.setProperty(IF_MOD_SINCE.toLowerCase(), IF_MOD_SINCE);
        headerNameList.setProperty(IF_NO_MATCH.toLowerCase(), IF_NO_MATCH);        
        headerNameList.setProperty(IF_RANGE.toLowerCase(), IF_RANGE);
        headerNameList.setProperty(IF_UNMOD_SINCE.toLowerCase(), 
                                                  IF_UNMOD_SINCE);
        headerNameList.setProperty(MAX_FORWARDS.toLowerCase(), MAX_FORWARDS);
        headerNameList.setProperty(PROXY_AUTHORIZATION_HEADER.toLowerCase(),
                                                PROXY_AUTHORIZATION_HEADER);
        headerNameList.setProperty(Range.toLowerCase(), Range);
        headerNameList.setProperty(REFER.toLowerCase(), REFER);
        // Group placement has no effect, since every group goes into the same table.
        headerNameList.setProperty(RETRY_AFTER.toLowerCase(), RETRY_AFTER);
        headerNameList.setProperty(TE.toLowerCase(), TE);
        headerNameList.setProperty(USER_AGENT_HEADER.toLowerCase(), 
                                                     USER_AGENT_HEADER);
        
        // Response Header
        headerNameList.setProperty(ACCEPT_RANGES.toLowerCase(), 
                                                 ACCEPT_RANGES);
        headerNameList.setProperty(AGE.toLowerCase(), AGE);
        headerNameList.setProperty(ETAG.toLowerCase(), ETAG);
        headerNameList.setProperty(LOCATION.toLowerCase(), LOCATION);
        headerNameList.setProperty(PROXY_AUTHENTICATE.toLowerCase(), 
                                                      PROXY_AUTHENTICATE);
        headerNameList.setProperty(SERVER.toLowerCase(), SERVER);
        headerNameList.setProperty(VARY.toLowerCase(), VARY);
        headerNameList.setProperty(WWW_AUTHENTICATE_HEADER.toLowerCase(), 
                                                WWW_AUTHENTICATE_HEADER);
        
        // Entity Header
        headerNameList.setProperty(ALLOW.toLowerCase(), ALLOW);
        headerNameList.setProperty(CONTENT_ENCODING.toLowerCase(), CONTENT_ENCODING);
        headerNameList.setProperty(CONTENT_LANGUAGE.toLowerCase(), CONTENT_LANGUAGE);
        // CONTENT_TYPE_LENGTH holds the same text as CONTENT_LENGTH_HEADER, so this one entry
        // covers both.
        headerNameList.setProperty(CONTENT_LENGTH_HEADER.toLowerCase(), 
                                                         CONTENT_LENGTH_HEADER);
        headerNameList.setProperty(CONTENT_LOCATION.toLowerCase(), 
                                                    CONTENT_LOCATION);
        headerNameList.setProperty(CONTENT_RANGE.toLowerCase(), 
                                                 CONTENT_RANGE);
        headerNameList.setProperty(CONTENT_TYPE_HEADER.toLowerCase(), 
                                                       CONTENT_TYPE_HEADER);
        headerNameList.setProperty(EXPIRES.toLowerCase(), EXPIRES);
        // Content-MD5, though defined in HttpConstants, is not in the table, so getRealHeaderName
        // returns it exactly as given.
        headerNameList.setProperty(LAST_MOD.toLowerCase(), LAST_MOD);
    }
    
    /**
     * Returns the live shared table, not a copy.
     */
    public static Properties getHeaderNameList() {
        return headerNameList;
    }
    
    /**
     * "CONTENT-type" lowercases to "content-type" and returns "Content-Type"; an unknown name
     * comes back exactly as passed. A null argument fails in toLowerCase with a
     * NullPointerException.
     */
    public static String getRealHeaderName(String str) {
        String bufferName = null;
        bufferName = str.toLowerCase();
        return headerNameList.getProperty(bufferName, str); 
    }
    
    /**
     * Shows the fallback: "userHeader" is not in the table, so it prints "userHeader" unchanged.
     */
    public static void main(String[] args) {
        String str = "userHeader";
        System.out.println(getRealHeaderName(str));
    }
}
