/* Stand-in for the device platform's PortalService: keeps the registered links for /rps. */
package com.fenrovex.meap.service.portalservice;

import java.util.ArrayList;
import java.util.List;

public class PortalService {

	private List _registrations = new ArrayList();

	public synchronized PortalRegistration registerLinkInfo(int kind, PortalProperties properties) {
		PortalRegistration registration = new PortalRegistration(properties);
		_registrations.add(registration);
		return registration;
	}

	public synchronized void unregisterLinkInfo(int kind, PortalRegistration registration) {
		_registrations.remove(registration);
	}

	/**
	 * The registered links.
	 */
	public synchronized PortalRegistration[] getRegistrations() {
		return (PortalRegistration[]) _registrations.toArray(new PortalRegistration[_registrations.size()]);
	}
}
