package com.fenrovex.net.httpClient.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoder of the Basic authentication token.
 */
public class Base64Encoder
{
	private static final String TABLE =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Encodes the 8859_1 bytes of a string, with padding and no line break.
	 */
	public String encode(final String s) throws UnsupportedEncodingException
	{
		byte[] data = s.getBytes("8859_1");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xff) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xff;
			}
			sb.append(TABLE.charAt((n >> 18) & 0x3f));
			sb.append(TABLE.charAt((n >> 12) & 0x3f));
			sb.append(i + 1 < data.length ? TABLE.charAt((n >> 6) & 0x3f) : '=');
			sb.append(i + 2 < data.length ? TABLE.charAt(n & 0x3f) : '=');
		}
		return sb.toString();
	}
}
