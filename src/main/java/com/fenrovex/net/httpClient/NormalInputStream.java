package com.fenrovex.net.httpClient;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most the given content length from the underlying stream.
 */
class NormalInputStream extends FilterInputStream {
	private long _length;
	private long _readIndex;

	/**
	 * Creates a NormalInputStream by assigning the argument in as the specified input
	 * stream.
	 * 
	 * @param in
	 */
	public NormalInputStream(InputStream in, long length) {
		super(in);
		_length = length;
	}

	/*
	 * Returns -1 when the reading process of content-length finishes.
	 */
	public int read() throws IOException {
		// After _length bytes this returns -1 even if the stream holds more, which leaves the
		// following data unread. A length of 0 gives EOF at once.
		if (_length <= _readIndex) {
			return -1;
		}
		++_readIndex;
		return super.read();
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int offset, int length) throws IOException {
		int ret = 0;
		if (_length <= _readIndex) {
			ret = -1;
		} else {
			long remain = _length - _readIndex;
			// Clamps the request to what remains. For example, with a length of 100 and 90 already
			// read, a request for 1024 reads at most 10.
			if (remain < length) {
				length = (int) remain;
			}
			ret = super.read(b, offset, length);
			if (ret != -1) {
				_readIndex += ret;
			}
		}
		return ret;
	}

	/**
	 * Mark and reset are refused, because the byte counter cannot be rewound.
	 */
	public boolean markSupported() {
		return false;
	}

	public void mark(int marklimit) {

	}

	public void reset() throws IOException {
		throw new IOException("reset() is not supported.");
	}
}
