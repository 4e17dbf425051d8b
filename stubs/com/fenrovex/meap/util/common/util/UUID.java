/* Stand-in for the device platform's UUID helper: a time-ordered UUID built by the JDK. */
package com.fenrovex.meap.util.common.util;

public class UUID {

	private java.util.UUID _uuid;

	private UUID(java.util.UUID uuid) {
		_uuid = uuid;
	}

	public static UUID timeUUID() {
		long time = System.currentTimeMillis();
		java.util.UUID random = java.util.UUID.randomUUID();
		return new UUID(new java.util.UUID((time << 16) | 0x1000, random.getLeastSignificantBits()));
	}

	public String toString() {
		return _uuid.toString();
	}
}
