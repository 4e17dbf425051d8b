/* Stand-in for the maker's message digest interface. */
package com.fenrovex.security.crypt;

public interface Digest {

	int getDigestSize();

	boolean init();

	void update(byte[] input, int offset, int length);

	int doFinal(byte[] output, int offset);
}
