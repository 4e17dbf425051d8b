/* Stand-in for the device platform's licence package check: no licence is ever installed. */
package com.fenrovex.meap.util.license;

public class NativeHasPackage {

	public static boolean LPHasPackage(String packageName) {
		return false;
	}
}
