/*
 * Builds one HTTP request at a time and writes it to a stream the caller supplies. The calls go in
 * this order: setMethod, which clears prior state and may add encoding headers; then setPath,
 * setVersion and setHeader; then setOutputStream, which sends the head; then
 * getRequestOutputStream for the body. Whether the body uses chunked encoding or Content-Length
 * depends on the content-length mode flag and on two fields of the shared HttpConnection.
 */
package com.fenrovex.net.httpClient;

import java.io.IOException;
import java.io.OutputStream;

class HttpRequest implements HttpConstants {
	private int _method;
	private String _path;
	private String _httpVersion;
	private OutputStream _out;
	private boolean _isChunkEncoding;
	private RequestHeaderManager _requestHeaderManager;

	// headers kept across a CONNECT request
	private RequestHeaderManager _requestHeaderManagerForCONNECT;
	// Not using chunked mode when sending the header "Content-Length"
	private boolean _contentLengthMode = false;

	private HttpConnection _httpSession;

	HttpRequest(HttpConnection httpSession) {
		this._requestHeaderManager = new RequestHeaderManager();
		this._httpSession = httpSession;
	}

	/**
	 * Writes the request line and the headers to the given stream.
	 * 
	 * @throws IOException
	 */
	protected void setOutputStream(OutputStream os) throws IOException {
		_out = os;
		StringBuffer sbRequestLine = new StringBuffer(METHOD[_method]);
		sbRequestLine.append(' ');
		sbRequestLine.append(_path);
		sbRequestLine.append(' ');
		sbRequestLine.append(_httpVersion);
		sbRequestLine.append("\r\n");
		_out.write(sbRequestLine.toString().getBytes());

		int headerLength = _requestHeaderManager.getHheaderLength();
		for (int i = 0; i < headerLength; i++) {
			RequestHeader iObject = _requestHeaderManager.getHeader(i);
			StringBuffer headerLine = new StringBuffer(iObject.getKey());
			headerLine.append(":");
			headerLine.append(" ");
			headerLine.append(iObject.getValue());
			headerLine.append("\r\n");
			_out.write(headerLine.toString().getBytes());
		}

		// The blank line that ends the header block is written for CONNECT. It is also written
		// when content-length mode is off and at least one of the connection's _steamBufferFiePath
		// and _proxyURL is null. In every other case the head is flushed without it.
		if ((_httpSession._steamBufferFiePath == null || _httpSession._proxyURL == null) && !_contentLengthMode
				|| (_method == CONNECT)) {
			_out.write("\r\n".getBytes());
		}
		_out.flush();
	}

	private void reset() {
		_method = 0;
		_path = null;
		_httpVersion = null;
		_out = null;
		_isChunkEncoding = false;
		_requestHeaderManager.clear();
		_isChunkEncoding = false;
	}

	protected void setMethod(int method) {
		// The current headers are deep-copied here because reset below clears them. The next
		// setMethod call after the CONNECT restores this copy, so the headers carry over to the
		// request that follows.
		if (method == CONNECT) {
			_requestHeaderManagerForCONNECT = (RequestHeaderManager) _requestHeaderManager
					.clone();
		}
		int lastMethod = _method;
		reset();
		if (lastMethod == CONNECT
				&& _requestHeaderManagerForCONNECT != null) {
			_requestHeaderManager = _requestHeaderManagerForCONNECT;
		}

		_method = method;
		preProcess();
	}

	protected void setPath(String path) {
		_path = path;
	}

	protected void setVersion(String httpVersion) {
		_httpVersion = httpVersion;
	}

	protected void setHeader(String key, String value) {
		// Only the exact, case-sensitive pair "Transfer-Encoding: chunked" turns on chunked body
		// encoding.
		if (key.equals("Transfer-Encoding") && value.equals("chunked")) {
			_isChunkEncoding = true;
			 
		} 

		// Not using chunked mode when sending the header "Content-Length"
		if (("Content-Length".equalsIgnoreCase(key))
				&& (((_httpSession._steamBufferFiePath != null
						&& _httpSession._proxyURL != null)
						|| (_httpSession._steamBufferFiePath != null && _contentLengthMode)) || _isChunkEncoding)) {

			// Content-Length, in any letter case, is dropped when chunked encoding is already on,
			// when both connection fields are set, or when _steamBufferFiePath is set in
			// content-length mode.
			return;
		}

		_requestHeaderManager.add(key, value);

	}

	protected OutputStream getRequestOutputStream() {
		// _out is set only by setOutputStream and is cleared by reset, so this call must follow
		// setOutputStream for the current request.
		return new ChunkedEncodingOutputStream(_out, _isChunkEncoding);
	}

	/**
	 * invoked by #setMethod(int method)
	 */
	private void preProcess() {
		if (_method == PUT) {
			// Not using chunked mode when sending the header "Content-Length"
			if (!_contentLengthMode
					&& (_httpSession._steamBufferFiePath == null || _httpSession._proxyURL == null)) {
				setHeader("Transfer-Encoding", "chunked");
			}

			setHeader("Content-Type", "application/octet-stream");
		} else if(_method==POST&& !_contentLengthMode && (_httpSession._steamBufferFiePath == null || _httpSession._proxyURL == null)) {
			setHeader("Transfer-Encoding", "chunked");
		}
	}

	 
	public void setsetContentLengthMode(boolean set)
	{
		// Not using chunked mode when sending the header "Content-Length"
		_contentLengthMode = set;
		// This undoes what preProcess may have added, so the mode can be switched on after
		// setMethod. reset never clears the mode, so it stays in force across requests.
		if(_contentLengthMode)
		{
			_requestHeaderManager.remove("Transfer-Encoding");
			_isChunkEncoding = false;
		}
	}
}
