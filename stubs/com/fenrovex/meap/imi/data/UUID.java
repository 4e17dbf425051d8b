/* Stand-in for the device platform's IMI UUID: the four fields of a java.util.UUID. */
package com.fenrovex.meap.imi.data;

public class UUID {

	private java.util.UUID _uuid;

	public UUID(String text) {
		_uuid = java.util.UUID.fromString(text);
	}

	public long getData1() {
		return _uuid.getMostSignificantBits() >>> 32;
	}

	public int getData2() {
		return (int) (_uuid.getMostSignificantBits() >>> 16) & 0xffff;
	}

	public int getData3() {
		return (int) _uuid.getMostSignificantBits() & 0xffff;
	}

	public short[] getData4() {
		short[] data4 = new short[8];
		long low = _uuid.getLeastSignificantBits();
		for (int i = 0; i < 8; i++) {
			data4[i] = (short) ((low >>> (56 - 8 * i)) & 0xff);
		}
		return data4;
	}
}
