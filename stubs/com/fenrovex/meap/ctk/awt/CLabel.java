/* Stand-in for the device platform's panel label: a plain AWT label. */
package com.fenrovex.meap.ctk.awt;

import java.awt.Label;

public class CLabel extends Label {

	public CLabel(String text) {
		super(text);
	}
}
