/* Stand-in for the device platform's logger: prints level, group and message. */
package com.fenrovex.meap.service.log;

import org.osgi.framework.ServiceReference;

public class Logger {

	public void log(ServiceReference reference, int level, int groupId, String message) {
		System.out.println("LOG " + level + " " + groupId + " " + message);
	}
}
