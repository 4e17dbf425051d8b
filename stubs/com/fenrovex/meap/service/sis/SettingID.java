/* Stand-in for the device platform's system setting IDs. */
package com.fenrovex.meap.service.sis;

public class SettingID {

	/** The panel language, a java.util.Locale. */
	public static final int LANG = 1;
}
