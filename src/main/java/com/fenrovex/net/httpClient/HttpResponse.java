/*
 * Parses an HTTP response head from an input stream and then hands out a body stream sized by the
 * headers. setInputStream clears the previous state. readHeader then fills in the version, status
 * and headers and marks the response as received; until that happens the getters return -1 or
 * null. When a 401 answers an authenticating request, its body is drained straight away.
 */
package com.fenrovex.net.httpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

class HttpResponse implements HttpStatus, HttpConstants {
	private LineInputStream _lin;
	private InputStream _in;
	private int _status;
	private String _httpVersion;
	private boolean _isChunkEncoding;
	// duplication check is performed, but ordering of data is not retained.
	private Properties _headers = new Properties();
	private int _method;
	private boolean _isCloesed = false;
	private HttpConnection _session;
	private boolean _received;

	HttpResponse(HttpConnection session) {
		_lin = new LineInputStream();
		_session = session;
	}

	protected void setMethod(int method) {
		_method = method;
	}

	protected void setInputStream(InputStream is) throws IOException {
		resetResponse();
		_in = is;
		_received = false;
	}

	protected void resetResponse() {
		_status = 0;
		_isCloesed = false;
		_httpVersion = null;
		_isChunkEncoding = false;
		_headers.clear();
	}

	protected int getStatus() {

		if (!_received)
			return -1;

		return _status;
	}

	protected String getHttpVersion() {

		if (!_received)
			return null;

		return _httpVersion;
	}

	protected String getHeader(String key) {
		if (!_received)
			return null;

		key = HeaderNameManager.getRealHeaderName(key);
		return _headers.getProperty(key);
	}

	protected Properties getHeaders() {
		if (!_received)
			return null;

		return _headers;
	}

	protected void readHeader() throws IOException {
		String key = null;
		String value = null;
		StringBuffer statusInfo = null;

		// Start-Line
		String reqLine = _lin.readLine(_in);

		if (reqLine != null) {
			statusInfo = new StringBuffer(reqLine);
		} else {
			throw new java.io.IOException(
					"HttpClientLibrary: Failed while receiving a response.: Receiving response status line failed.");
		}

		int index = 0;
		int bufferLength = statusInfo.length();
		// The text before the first space is the version, and the text up to the next space or CR
		// is the status. For example, "HTTP/1.1 200 OK\r\n" gives "HTTP/1.1" and 200. A status
		// that is not a number becomes 0.
		for (int pos = 0; pos < bufferLength; pos++) {
			if (statusInfo.charAt(pos) == 0x20 /* SP */ || statusInfo.charAt(pos) == '\r') {
				if (index == 0) {
					_httpVersion = statusInfo.substring(index, pos);
					index = pos + 1;
				} else {
					try {
						_status = Integer.parseInt(statusInfo.substring(index,
								pos));
					} catch (NumberFormatException nf) {
						_status = 0;
					}
					break;
				}
			}
		}
					
		// Header
		String headerLine;
		StringBuffer bf;
		int hLength = 0;
		 
		int len = 0;
		while (true) {
			headerLine = _lin.readLine(_in);
			key = null;
			value = null;

			if ("\r\n".equals(headerLine)
					|| "".equals(headerLine)
					|| headerLine == null) {
				break;
			}
 
			bf = new StringBuffer(headerLine);
			hLength = bf.length();
			for (int pos = 0; pos < hLength; pos++) {
				if (bf.charAt(pos) == ':') {
					key = bf.substring(0, pos).trim();
					// A line with no colon, or with nothing after it, stores nothing. trim has
					// already stripped the trailing CRLF from the value.
					if ((pos + 1) == hLength) {
						// no value
						value = null;
					} else {
						value = bf.substring(pos + 1).trim();
						
						len=value.length();
						if(value.endsWith("\r\n")) {
							value=value.substring(0, len-2);
						}
					}
					break;
				}
			}
			
			if ((key != null) && (value != null)) {
				String realKey = HeaderNameManager.getRealHeaderName(key);

				// Names are mapped through HeaderNameManager.getRealHeaderName, the same mapping
				// getHeader uses. A repeated name is merged as "a , b" only where
				// HeaderKeyCheck.checkResKey allows it; any other repeat throws
				// HttpClientException.
				if ((_headers.containsKey(realKey))
						&& HeaderKeyCheck.checkResKey(realKey)) {
					String tempVal = _headers.getProperty(realKey);
					if ((tempVal != null) && (!"".equals(tempVal))) {
						_headers.setProperty(realKey, tempVal + " , " + value);
					} else {
						_headers.setProperty(realKey, value);
					}
				} else {
					if ((_headers.containsKey(realKey))
							&& !HeaderKeyCheck.checkResKey(realKey)) {
						String msg = "HttpClientLibrary:'" + key
								+ "' header has already been received.";

						throw new HttpClientException(msg);
					}

					_headers.setProperty(realKey, value);
				}
			}

			// Transfer-Encoding Header check
			if ("Transfer-Encoding".equalsIgnoreCase(key) && (value != null)) {
				// Any value that contains "chunked" switches the body to chunked decoding. The key
				// comparison ignores case.
				if (value.indexOf("chunked") != -1) {
					_isChunkEncoding = true;
				}
			}
		}

		// status 100: discard it and read the following response
		if (_status == 100) {
			_received = false;
			// State is cleared first so that the headers of the 100 response do not trip the
			// duplicate check during the recursive read.
			resetResponse();
			readHeader();
			return;
		}
		
		// connection close ?
		String connHeader = _headers.getProperty("Connection");

		// "close" in Connection, or failing that in Proxy-Connection, marks the connection as
		// closed. getInputStream then reads to the end of the stream when no length is given.
		if ((connHeader != null) && "close".equalsIgnoreCase(connHeader)) {
			// final response
			_isCloesed = true;
		} else {
			connHeader = _headers.getProperty("Proxy-Connection");

			if ((connHeader != null) && "close".equalsIgnoreCase(connHeader)) {
				// final response
				_isCloesed = true;
			}
		}
		_received = true;		

		postProcess();
	}

	protected InputStream getInputStream() {

		if (!_received) {
			return null;
		}

		// A chunked body gets a decoding stream, and a Content-Length of 42 gives a stream that
		// ends after 42 bytes. With no length, a closed connection gets the raw stream and an open
		// one gets a zero-length stream that returns -1 at once. A Content-Length that is not a
		// number throws NumberFormatException.
		if (isChanked()) {
			// chunked Response
			return new ChunkedDecodingInputStream(_in);

		} else {
			// normal Response
			long contentLength = 0;
			String cl = getHeader("Content-Length");

			if (cl != null) {
				contentLength = Long.parseLong(cl);
			}

			if (cl == null && _isCloesed) {
				return _in;
			}

			return new NormalInputStream(_in, contentLength);
		}
	}

	/**
	 * Reads and discards the rest of the body. If an IOException occurs, the session is
	 * disconnected instead.
	 */
	protected void readUnusedData() {
		InputStream in = this.getInputStream();
		try {
			byte[] bb = new byte[1024];
			int iii = 0;
			while (true) {
				iii = in.read(bb);
				if (iii == -1) {
					break;
				}
			}
		} catch (IOException ee) {
			_session.disconnent();

		}
	}

	private void postProcess() {
		// For GET, POST, OPTIONS and PUT only: when a 401 arrives while _session.authTry is set,
		// the body is consumed here before the caller sees the response.
		if (_method == GET || _method == POST || _method == OPTIONS
				|| _method == PUT) {
			switch (_status) {
			case 401:
				if (_session.authTry) {
					readUnusedData();
				}
				break;
			}
		}
	}

	protected boolean isClosed() {
		return _isCloesed;
	}

	protected void setClosed(boolean isClosed) {
		_isCloesed = isClosed;
	}

	protected boolean isChanked() {
		return _isChunkEncoding;
	}
}
