/* Stand-in for the device platform's device specification id (a UUID and a version). */
package com.fenrovex.meap.imi.data;

public class DeviceSpecificationId {

	private UUID _uuid;

	private int _version;

	public DeviceSpecificationId(UUID uuid, int version) {
		_uuid = uuid;
		_version = version;
	}

	public UUID getUuid() {
		return _uuid;
	}

	public int getVersion() {
		return _version;
	}
}
