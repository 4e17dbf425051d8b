/* Stand-in for the device platform's portal link properties. */
package com.fenrovex.meap.service.portalservice;

import java.util.Locale;

public interface PortalProperties {

	String getStringProperty(String key, Locale locale);
}
