/* Stand-in for the device platform's configuration: properties held in memory. */
package com.fenrovex.meap.service.conf;

import java.util.HashMap;
import java.util.Map;

public class Configuration {

	private Map _properties = null;

	/**
	 * Answers a copy of the properties, or null when none were set.
	 */
	public synchronized Map getProperties() {
		return (_properties == null) ? null : new HashMap(_properties);
	}

	public synchronized void setProperties(Map properties) throws OutOfSpaceException {
		_properties = new HashMap(properties);
	}
}
