/*
 * Classifies header names by comparing them, ignoring case, against fixed lists of names from
 * HttpConstants, one list for requests and one for responses.
 */
package com.fenrovex.net.httpClient;

/**
 * ヘッダキーをチェックする。
 * リクエストに対するヘッダ
 * レスポンスに対するヘッダ
 */

public class HeaderKeyCheck implements HttpConstants {
    
    /**
     * Returns false when key matches one of seven request names or eight names shared with
     * responses, and true otherwise: "content-type" gives false, "X-Trace" gives true. A null key
     * matches nothing, because equalsIgnoreCase(null) is false, so it returns true.
     */
    public static boolean checkReqKey (String key) {
        if (FROM.equalsIgnoreCase(key)||
            IF_MOD_SINCE.equalsIgnoreCase(key)||
            IF_RANGE.equalsIgnoreCase(key)||
            IF_UNMOD_SINCE.equalsIgnoreCase(key)||
            MAX_FORWARDS.equalsIgnoreCase(key)||
            Range.equalsIgnoreCase(key)||
            REFER.equalsIgnoreCase(key)||
            // 共通ヘッダー
            DATE.equalsIgnoreCase(key)||
            LOCATION.equalsIgnoreCase(key)|| 
            CONTENT_LOCATION.equalsIgnoreCase(key)||
            CONTENT_MD5.equalsIgnoreCase(key)||
            CONTENT_RANGE.equalsIgnoreCase(key)||
            CONTENT_TYPE_HEADER.equalsIgnoreCase(key)||
            EXPIRES.equalsIgnoreCase(key)||
            LAST_MOD.equalsIgnoreCase(key)) {

            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Same pattern for responses: four response names, the eight shared names and the literal
     * "User-Agent" give false.
     */
    public static boolean checkResKey (String key) {
        if (AGE.equalsIgnoreCase(key)||
            ETAG.equalsIgnoreCase(key)||
            RETRY_AFTER.equalsIgnoreCase(key)||
            SERVER.equalsIgnoreCase(key)||
            // 共通ヘッダー
            DATE.equalsIgnoreCase(key)||
            LOCATION.equalsIgnoreCase(key)|| 
            CONTENT_LOCATION.equalsIgnoreCase(key)||
            CONTENT_MD5.equalsIgnoreCase(key)||                   
            CONTENT_RANGE.equalsIgnoreCase(key)||
            CONTENT_TYPE_HEADER.equalsIgnoreCase(key)||
            EXPIRES.equalsIgnoreCase(key)||
            LAST_MOD.equalsIgnoreCase(key)||
            // Additional
            "User-Agent".equalsIgnoreCase(key)) {
        	return false;
        }
        else {
            return true;
        }
    }
}
