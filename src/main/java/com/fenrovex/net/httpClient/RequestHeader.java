package com.fenrovex.net.httpClient;

import java.util.Vector;

/**
 * One header name with its values in insertion order.
 */
class RequestHeader implements Cloneable {
	private String _key;
	private Vector _valueArray;
	private boolean multiValueAllowed = false;

	RequestHeader(String key) {
		super();
		this._key = key;
		// checkReqKey decides whether this name may hold more than one value.
		multiValueAllowed = HeaderKeyCheck.checkReqKey(_key);
		this._valueArray = new Vector();
	}

	/**
	 * @param key
	 *            key of header
	 * @param value
	 */
	RequestHeader(String key, String value) {
		this(key);
		this._valueArray.addElement(value);
	}

	/**
	 * The given vector is used as is. clone() passes a copy.
	 */
	RequestHeader(String key, Vector valueArray) {
		this._key = key;
		multiValueAllowed = HeaderKeyCheck.checkReqKey(_key);
		this._valueArray = valueArray;
	}

	String getKey() {
		return _key;
	}

	/*
	 * Returns the header values of key specified in the instance.
	 */
	String[] getValues() {
		int size = _valueArray.size();
		String[] tmp = new String[size];
		for (int i = 0; i < size; i++) {
			tmp[i] = (String) _valueArray.elementAt(i);
		}

		return tmp;
	}

	/*
	 * Returns the header value of key specified in the instance.
	 */
	String getValue() {
		// Several values are joined with " , ", for example "a , b". No values gives "".
		int size = _valueArray.size();
		if (size == 1) {
			return (String) _valueArray.elementAt(0);
		} else {
			StringBuffer result = new StringBuffer();

			for (int i = 0; i < size; i++) {
				result.append((String) _valueArray.elementAt(i));
				if (i < (size - 1)) {
					result.append(" , ");
				}
			}

			return result.toString();
		}
	}

	/*
	 * Adds the specified header value to the ones that exist in the instance.
	 * If the key does not allow multiple values, a single existing value is
	 * replaced; otherwise the value is added unless it is already present.
	 * 
	 * @param value
	 */
	synchronized void addValue(String value) {
		if (value == null) {
			return;
		}

		// A value already present is ignored.
		if (multiValueAllowed) {
			int size = _valueArray.size();
			for (int i = 0; i < size; i++) {
				String v = (String) _valueArray.elementAt(i);
				if (value.equals(v)) {
					return;
				}
			}
			_valueArray.addElement(value);
		} else {
			int size = _valueArray.size();
			// A single-valued name replaces its one value. With zero or several stored values
			// (possible through the Vector constructor), this appends unless the value is a
			// duplicate.
			if (size == 1) {
				_valueArray.removeElementAt(0);
				_valueArray.addElement(value);
			} else {
				int sizeNew = _valueArray.size();
				for (int i = 0; i < sizeNew; i++) {
					String v = (String) _valueArray.elementAt(i);
					if (value.equals(v)) {
						return;
					}
				}
				_valueArray.addElement(value);
			}
		}
	}

	Vector getValueVector() {
		return _valueArray;
	}

	public Object clone() {
		// The value vector is copied, so adding to the clone leaves the original unchanged.
		return new RequestHeader(getKey(), (Vector) getValueVector().clone());
	}
}
