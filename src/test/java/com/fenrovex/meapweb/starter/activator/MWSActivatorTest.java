/*
 * Starts the launcher, then checks what the bundle's start leaves behind: the panel window, the
 * portal link, four icon files, an entry in the pull-print source list, and a dic path answering
 * 204. It then checks that stopping the bundle alone removes the window, the link and the list
 * entry again.
 */
package com.fenrovex.meapweb.starter.activator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrovex.meap.launcher.Launcher;
import com.fenrovex.meap.service.conf.Configuration;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

/**
 * The bundle's start and stop on the stand-in device, started as the launcher does.
 */
public class MWSActivatorTest {

	@Test
	public void startRegistersTheAppletPortalIconsListAndServlet() throws Exception {
		Launcher launcher = Launcher.start(8000);
		try {
			String id = (String) launcher.getBundle().getHeaders().get("Application-Id");
			String windowId = "Web Starter," + id;
			assertNotNull(launcher.getWindowManager().getDWindow(windowId));
			assertEquals("/" + id, launcher.getPortalService().getRegistrations()[0].getUrl());
			// File.list gives no fixed order, so the names are sorted; by name the L icon comes
			// first and the XS icon last.
			String[] icons = launcher.getBundle().getBundleContext().getDataFile("image/").list();
			Arrays.sort(icons);
			assertEquals(4, icons.length);
			assertTrue(icons[0].endsWith("ICON_KIND_L.PNG") && icons[3].endsWith("ICON_KIND_XS.PNG"));
			Configuration list = launcher.getConfigurationService()
					.getSharedConfiguration("MWS_PSP_AllowedPullPrintSourceList");
			// The entry is keyed by the application ID followed by the window name, and holds
			// three host:port pairs.
			assertEquals("www.example.com:80,www.example.com:80,print.example.com:80",
					list.getProperties().get(id + "Web Starter"));
			HttpURLConnection dic = (HttpURLConnection) new URL("http://127.0.0.1:8000/" + id + "/dic").openConnection();
			assertEquals(204, dic.getResponseCode());

			launcher.getBundle().stop();
			assertNull(launcher.getWindowManager().getDWindow(windowId));
			assertEquals(0, launcher.getPortalService().getRegistrations().length);
			assertFalse(list.getProperties().containsKey(id + "Web Starter"));
		} finally {
			// Stops the whole launcher even when an assertion fails, so the port is free for the
			// next test.
			launcher.stop();
		}
	}
}
