/* Stand-in for the maker's Base64 encoder: hands on to java.util.Base64. */
package com.fenrovex.security.util.encoders;

public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}
}
