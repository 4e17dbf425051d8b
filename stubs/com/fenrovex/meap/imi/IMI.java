/* Stand-in for the device platform's IMI (device information interface): nothing to set up here. */
package com.fenrovex.meap.imi;

import org.osgi.framework.Bundle;

/**
 * Opens and closes a bundle's access to the device information.
 */
public class IMI {

	public static void initialize(Bundle bundle) {
	}

	public static void terminate(Bundle bundle) {
	}
}
