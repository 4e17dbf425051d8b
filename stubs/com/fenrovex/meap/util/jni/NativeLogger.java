/* Stand-in for the device platform's native syslog: prints to standard output. */
package com.fenrovex.meap.util.jni;

public class NativeLogger {

	public static void syslog(long groupId, long level, byte[] message) {
		System.out.println("SYSLOG " + level + " " + groupId + " " + new String(message));
	}
}
