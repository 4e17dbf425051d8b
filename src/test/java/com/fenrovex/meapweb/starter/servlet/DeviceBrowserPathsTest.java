/*
 * Serves a top page with one icon link from a local page server, stores it with an applet name and
 * a device info list in MWSData, and calls the servlet's paths over HTTP on the launcher's port.
 * The di tests first open the browser on the top page, and di answers 403 once the browser shows a
 * page on another host. The custom-menu and check paths run without opening the browser. The spec
 * version and the browser licence are global state, so the teardown resets both.
 */
package com.fenrovex.meapweb.starter.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrovex.meap.launcher.Launcher;
import com.fenrovex.meap.service.dwindow.DWindowManagerService;
import com.fenrovex.meap.web.Browser;
import com.fenrovex.meapweb.HttpClient;
import com.fenrovex.meapweb.starter.controller.ModifyDataController;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The servlet paths that the page in the device's browser asks for: device information,
 * custom-menu registration, and the device's spec check.
 */
public class DeviceBrowserPathsTest {

	private HttpServer _pages;

	private String _topPage;

	private Launcher _launcher;

	/**
	 * Servlet base path: a slash, the Application-Id, a slash.
	 */
	private String _path;

	@Before
	public void startPageServer() throws Exception {
		_pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_pages.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = "<html><head><link rel=\"icon\" href=\"/m.png\" type=\"image/png\"></head></html>".getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		_pages.start();
		_topPage = "http://127.0.0.1:" + _pages.getAddress().getPort() + "/app/top.html";
	}

	@After
	public void stop() throws Exception {
		if (_launcher != null) {
			_launcher.stop();
		}
		Browser.getInstance().setValidBrowserLicense(false);
		// A system property outlives the test, so it is cleared for tests expecting the default
		// spec.
		System.clearProperty("meap.spec_version");
		_pages.stop(0);
	}

	@Test
	public void deviceInformationAnswersThePageInTheBrowser() throws Exception {
		openTopPage();
		// No one is logged in, so the usr parameter ending the browser URL is empty.
		assertTrue(Browser.getInstance().getCurrentURL().endsWith("&usr="));
		assertEquals("f({\"User\":\"\"});", HttpClient.request(_path + "di?callback=f&keylist=User", null, null, null).body);
		assertEquals(200, HttpClient.request(_path + "di", null, null, null).status);
		// A callback name with a hyphen is dropped, leaving a bare parenthesised object.
		assertEquals("({\"DeviceName\":\"Device01\"});",
				HttpClient.request(_path + "di?callback=show-info&keylist=DeviceName", null, null, null).body);
		// The escaped ampersand stays inside the key list, so it names no known key and adds no
		// second callback; the result is an empty call.
		assertEquals("f();", HttpClient.request(_path + "di?callback=f&keylist=DeviceName%26callback%3Dg", null, null, null).body);
		_launcher.command("login alice");
		HttpClient di = HttpClient.request(_path + "di?callback=f&keylist=DeviceName,DeviceModel,"
				+ "DeviceSpecificationId,Outline,ServiceAgentVersion,User,UserDomain", null, null, null);
		assertEquals(200, di.status);
		assertEquals("application/javascript;charset=utf-8", di.contentType.replace(" ", "").toLowerCase());
		// Keys come back sorted by name, not in request order, and User now holds the logged-in
		// name.
		assertEquals("f({\"DeviceModel\":\"iR-ADV C5550\",\"DeviceName\":\"Device01\","
				+ "\"DeviceSpecificationId\":\"3f2504e04f8911d39ac35e82c331-01-01\",\"Outline\":\"0\","
				+ "\"ServiceAgentVersion\":\"0\",\"User\":\"alice\",\"UserDomain\":\"localdomain\"});", di.body);
	}

	@Test
	public void deviceInformationIsRefusedWhenTheBrowserIsElsewhere() throws Exception {
		openTopPage();
		Browser.getInstance().openBrowser("http://elsewhere.local/app/top.html", null);
		assertEquals(403, HttpClient.request(_path + "di?callback=f&keylist=DeviceName", null, null, null).status);
	}

	@Test
	public void checkAndCustomMenuPaths() throws Exception {
		start();
		assertEquals(204, HttpClient.request(_path + "dic", null, null, null).status);
		HttpClient cmSet = HttpClient.request(_path + "cm_set", null, null, null);
		assertEquals(302, cmSet.status);
		// cm_set redirects to cm on the launcher's own origin.
		assertEquals("http://127.0.0.1:8000" + _path + "cm", cmSet.location);

		// With cm_set as Referer, cm returns the custom menu page: the applet name's two lines
		// joined by a space as title, and the top page's icon link.
		HttpClient cm = HttpClient.request(_path + "cm", null, null, "http://127.0.0.1:8000" + _path + "cm_set");
		assertEquals(200, cm.status);
		assertTrue(cm.body.contains("<title>Portal Two</title>"));
		assertTrue(cm.body.contains("<link rel=\"shortcut icon\" href=\"/m.png\" type=\"image/png\" />"));

		// Without that Referer, cm answers 204 and the browser is sent to the top page, which the
		// loop waits for.
		assertEquals(204, HttpClient.request(_path + "cm", null, null, null).status);
		for (int i = 0; i < 100 && !_topPage.equals(shownUrl()); i++) {
			Thread.sleep(50);
		}
		assertEquals(_topPage, shownUrl());
	}

	@Test
	public void onlyLoopbackAddressesAreLoopback() {
		ModifyDataController controller = new ModifyDataController(null);
		assertTrue(controller.isLoopback("127.0.0.1"));
		assertTrue(controller.isLoopback("::1"));
		assertFalse(controller.isLoopback("192.0.2.10"));
		// IPv4 and IPv6 loopback literals pass; another address and the empty string do not.
		assertFalse(controller.isLoopback(""));
	}

	@Test
	public void aDeviceWithoutSpec113RefusesEveryPath() throws Exception {
		// Set before the launcher starts; with only 110 and 112 listed, even the admin settings
		// page answers 403.
		System.setProperty("meap.spec_version", "110,112");
		start();
		assertEquals(403, HttpClient.request(_path, "admin", null, null).status);
		assertEquals(403, HttpClient.request(_path + "dic", null, null, null).status);
	}

	private void start() throws Exception {
		Browser.getInstance().setValidBrowserLicense(true);
		_launcher = Launcher.start(8000);
		_path = "/" + _launcher.getBundle().getHeaders().get("Application-Id") + "/";
		Map settings = new HashMap();
		settings.put("Application-URL", _topPage);
		settings.put("Applet-Name", "Portal\nTwo");
		settings.put("DeviceInfo-List", "DeviceName,User");
		_launcher.getConfigurationService().getApplicationConfiguration("MWSData").setProperties(settings);
	}

	private void openTopPage() throws Exception {
		start();
		_launcher.command("show Web Starter");
		for (int i = 0; i < 100 && !DWindowManagerService.getInstance().getDWindow(DWindowManagerService.BROWSER_ID).isActive(); i++) {
			Thread.sleep(50);
		}
		assertEquals(_topPage, shownUrl());
	}

	private static String shownUrl() {
		String url = Browser.getInstance().getCurrentURL();
		// Strips the query the controller adds; null or a URL without '?' comes back unchanged.
		return url == null || url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
	}
}
