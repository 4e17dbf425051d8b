/* Stand-in for the device platform's portal link registration. */
package com.fenrovex.meap.service.portalservice;

public class PortalRegistration {

	private PortalProperties _properties;

	PortalRegistration(PortalProperties properties) {
		_properties = properties;
	}

	/**
	 * The link's title.
	 */
	public String getTitle() {
		return _properties.getStringProperty("TITLE", null);
	}

	/**
	 * The link's URL.
	 */
	public String getUrl() {
		return _properties.getStringProperty("ALIAS_URL", null);
	}
}
