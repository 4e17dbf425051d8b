/* Stand-in for the device platform's applet context; the applet viewer only hands it back. */
package com.fenrovex.meap.service.avs;

public class AppletContext {
}
