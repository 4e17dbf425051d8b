/* Stand-in for the maker's MD5 digest: hands on to java.security.MessageDigest. */
package com.fenrovex.security.crypt.digests;

import com.fenrovex.security.crypt.Digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Digest implements Digest {

	private MessageDigest _md5;

	public MD5Digest() {
		try {
			_md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	public int getDigestSize() {
		return _md5.getDigestLength();
	}

	public boolean init() {
		_md5.reset();
		return true;
	}

	public void update(byte[] input, int offset, int length) {
		_md5.update(input, offset, length);
	}

	public int doFinal(byte[] output, int offset) {
		byte[] digest = _md5.digest();
		System.arraycopy(digest, 0, output, offset, digest.length);
		return digest.length;
	}
}
