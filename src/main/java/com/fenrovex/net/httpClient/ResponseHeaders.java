/*
 * Response headers whose keys are lower-cased on both set and get, so lookups ignore case.
 * Inherited methods such as put keep the key as given.
 */
package com.fenrovex.net.httpClient;

import java.util.Properties;

/**
 * 
 * Overrides the property methods to make keys case insensitive.
 */
public class ResponseHeaders extends Properties {
	public ResponseHeaders() {
		super();
	}

	public ResponseHeaders(Properties defaults) {
		super(defaults);
	}

	public String getProperty(String key) {
		return super.getProperty(key.toLowerCase());
	}

	public String getProperty(String key, String defaultValue) {
		return super.getProperty(key.toLowerCase(), defaultValue);
	}

	public Object setProperty(String key, String value) {
		return super.setProperty(key.toLowerCase(), value);
	}
}
