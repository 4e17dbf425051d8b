package com.fenrovex.net.httpClient.util;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * Base64 encoder of the Basic authentication token.
 */
public class Base64Encoder
{
	/**
	 * Encodes the 8859_1 bytes of a string, with padding and no line break.
	 */
	public String encode(final String s) throws UnsupportedEncodingException
	{
		return Base64.getEncoder().encodeToString(s.getBytes("8859_1"));
	}
}
