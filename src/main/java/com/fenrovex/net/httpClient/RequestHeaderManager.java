/*
 * Keeps request headers in insertion order, one RequestHeader per name, and
 * HttpRequest.setOutputStream writes them in that order. add merges a repeated name into the
 * existing entry. clone copies every entry along with its value list, so the copy can be changed
 * on its own.
 */
package com.fenrovex.net.httpClient;

import java.util.Vector;

/**
 * To Requests, a single key can have multiple values.
 * 
 */
class RequestHeaderManager implements Cloneable {
	private Vector headers = new Vector();

	/**
	 * @param key
	 *            key of header
	 * @param value
	 *            value of header
	 */
	void add(String key, String value) {
		if (key == null) {
			return;
		}
		if (value == null) {
			return;
		}

		RequestHeader iObject = null;
		for (int i = 0; i < headers.size(); i++) {
			iObject = (RequestHeader) headers.elementAt(i);
			// Names must match exactly, including case, so "Host" and "host" become separate
			// entries.
			if ((iObject.getKey()).equals(key)) {
				iObject.addValue(value);
				return;
			}
		}

		headers.addElement(new RequestHeader(key, value));
	}

	/**
	 * @return header length
	 */
	int getHheaderLength() {
		return headers.size();
	}

	/**
	 * @param index
	 * @return RequestHeader
	 */
	RequestHeader getHeader(int index) {
		int size = headers.size();
		if ((index >= 0) && (index < size)) {
			return (RequestHeader) headers.elementAt(index);
		} else {
			// Vector.elementAt() throws ArrayIndexOutOfBoundsException
			return null;
		}
	}

	/**
	 * clear Vector
	 */
	void clear() {
		this.headers = new Vector();
	}

	synchronized void addHeader(RequestHeader header) {
		this.headers.addElement(header);
	}

	public Object clone() {
		RequestHeaderManager clone = new RequestHeaderManager();
		for (int i = 0; i < this.getHheaderLength(); i++) {
			clone.addHeader((RequestHeader) this.getHeader(i).clone());
		}
		return clone;
	}

	/**
	 * Removes only the first entry with this exact name. add never creates two entries with the
	 * same name, but addHeader can.
	 */
	public void remove(String key) {
		if (key == null) {
			return ;
		}
		
		RequestHeader iObject = null;
		for (int i = 0; i < headers.size(); i++) {
			iObject = (RequestHeader) headers.elementAt(i);
			if ((iObject.getKey()).equals(key)) {
				headers.removeElement(iObject);
				return;
			}
		}

	}	
	
}
