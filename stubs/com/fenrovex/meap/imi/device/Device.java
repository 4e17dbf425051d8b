/* Stand-in for the device platform's Device: the stand-in device's identity, from the system
   properties that the launcher sets (meap.device.name, .model, .location, .number, .specid). */
package com.fenrovex.meap.imi.device;

import com.fenrovex.meap.imi.data.DeviceSpecificationId;
import com.fenrovex.meap.imi.data.UUID;
import com.fenrovex.meap.security.AccessControlToken;

import org.osgi.framework.Bundle;

public class Device {

	public static Device getInstance(Bundle bundle, AccessControlToken token) {
		return new Device();
	}

	public String getDeviceLocations(AccessControlToken token) {
		return System.getProperty("meap.device.location");
	}

	public String getDeviceModel(AccessControlToken token) {
		return System.getProperty("meap.device.model");
	}

	public String getDeviceName(AccessControlToken token) {
		return System.getProperty("meap.device.name");
	}

	public String getDeviceNumber(AccessControlToken token) {
		return System.getProperty("meap.device.number");
	}

	public DeviceSpecificationId getDeviceSpecificationId(AccessControlToken token) {
		return new DeviceSpecificationId(new UUID(System.getProperty("meap.device.specid")), 0x0101);
	}
}
