/* Stand-in for the device platform's SystemInterfaceService: the language is the JVM's default locale. */
package com.fenrovex.meap.service.sis;

import java.util.Locale;

public class SystemInterfaceService {

	public Object getSetting(int id) throws SISException {
		return Locale.getDefault();
	}
}
