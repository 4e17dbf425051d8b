/*
 * Reads CRLF-terminated lines one byte at a time through a reused 1024-byte buffer, so no bytes
 * past the end of the line are consumed. Both line readers gather buffer-sized pieces until one
 * ends in CRLF. readHeaderLine also joins continuation lines and keeps one look-ahead byte between
 * calls, so an instance should read from only one stream.
 */
package com.fenrovex.net.httpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * read InputStream per bytes instead of per lines
 */
class LineInputStream {
	private static final byte CR = (byte) 0x0d;
	private static final byte LF = (byte) 0x0a;
	private static final byte SP = (byte) 0x20;
	private static final byte HT = (byte) 0x09;
	private static final int BUFFER_SIZE = 1024;
	private byte[] _buf;
	private ByteArrayOutputStream _baos;
	private byte _nextbyte;
	private boolean _hasNestByte = false;

	LineInputStream() {
		_buf = new byte[BUFFER_SIZE];
		_baos = new ByteArrayOutputStream(BUFFER_SIZE);
	}

	String readLine(InputStream in) throws IOException {
		int readLength;
		_baos.reset();
		// A line longer than the buffer arrives in several pieces. The loop stops at the piece
		// that ends in CRLF, or at end of stream. The result keeps its CRLF, or is null if nothing
		// was read.
		while ((readLength = readLine(in, _buf, 0, _buf.length)) != -1) {
			if (2 <= readLength && _buf[readLength - 2] == CR
					&& _buf[readLength - 1] == LF) {
				_baos.write(_buf, 0, readLength);
				break;
			} else {
				_baos.write(_buf, 0, readLength);
			}
		}
		String result;
		byte[] resultBytes = _baos.toByteArray();
		if (0 < resultBytes.length) {
			result = new String(resultBytes);
		} else {
			result = null;
		}
		return result;
	}

	int readLine(InputStream in, byte[] buf, int offset, int length)
			throws IOException {
		// Stops after an LF that follows a CR, when the buffer is full, or at end of stream.
		// Returns -1 only when the very first read hits end of stream.
		int count = 0;
		int ch;

		ch = in.read();
		buf[offset++] = (byte) ch;
		if (ch == -1) {
			return -1;
		} else {
			count++;
		}

		while (offset < length) {
			ch = in.read();
			buf[offset] = (byte) ch;
			if (ch == -1) {
				break;
			} else {
				count++;
			}
			if (buf[offset - 1] == CR && buf[offset] == LF) {
				break;
			}
			offset++;
		}
		return count;
	}

	/**
	 * read header(Start-Line or message-header)
	 */
	String readHeaderLine(InputStream in) throws IOException {
		int readLength;
		_baos.reset();
		while ((readLength = readHeaderLine(in, _buf, 0, _buf.length)) != -1) {
			if (2 <= readLength && _buf[readLength - 2] == CR
					&& _buf[readLength - 1] == LF) {
				_baos.write(_buf, 0, readLength);
				break;
			} else {
				_baos.write(_buf, 0, readLength);
			}
		}
		String result;
		byte[] resultBytes = _baos.toByteArray();
		if (0 < resultBytes.length) {
			result = new String(resultBytes);
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Reads a header line; a CRLF followed by SP or HT continues the line.
	 */
	int readHeaderLine(InputStream in, byte[] buf, int offset, int length)
			throws IOException {
		int count = 0;
		int ch;

		// A byte that the previous call read ahead starts this line.
		if (_hasNestByte) {
			buf[offset++] = _nextbyte;
			count++;
			_hasNestByte = false;
		}

		ch = in.read();
		buf[offset++] = (byte) ch;
		if ((byte) ch == -1) {
			return -1;
		} else {
			count++;
		}

		while (offset < length) {
			ch = in.read();
			buf[offset] = (byte) ch;
			if ((byte) ch == -1) {
				break;
			} else {
				count++;
			}
			// After CRLF one more byte is read, and SP or HT keeps the line going. For example,
			// "A: x\r\n y\r\nB" yields "A: x\r\n y\r\n" and saves 'B' for the next call.
			if (buf[offset - 1] == CR && buf[offset] == LF) {
				_nextbyte = (byte) in.read();
				if (_nextbyte == -1) {
					break;
				} else if (_nextbyte == SP || _nextbyte == HT) {
					buf[++offset] = _nextbyte;
					_hasNestByte = false;
					count++;
				} else {
					_hasNestByte = true;
					break;
				}
			}
			offset++;
		}
		return count;
	}
}
