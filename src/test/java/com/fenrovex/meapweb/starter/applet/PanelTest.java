/*
 * Runs a small page server on a free loopback port, puts the top page into the MWSData application
 * settings, and drives the started launcher with window commands. It then watches the browser
 * window, the shared MWSData configuration and the icon files. The shared MWSData configuration
 * exists while the app is open and is gone once it closes, so the helpers poll it to tell the two
 * apart. The browser licence lives in the single Browser instance; start turns it on and the
 * teardown turns it off.
 */
package com.fenrovex.meapweb.starter.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenrovex.meap.launcher.Launcher;
import com.fenrovex.meap.service.avs.CAppletAdapter;
import com.fenrovex.meap.service.conf.ConfigurationService;
import com.fenrovex.meap.service.dwindow.DWindowManagerService;
import com.fenrovex.meap.web.Browser;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The panel side, driven by the launcher's events: the applet opens the browser on the top page,
 * fetches the page's favicons, and closes again.
 */
public class PanelTest {

	/**
	 * Window ID of another app, shown to check that switching to it leaves this app's shared data
	 * in place.
	 */
	private static final String SYSTEM_APP = "servicemode,09343801-1e78-415e-82a2-3b802bca10b2";

	private HttpServer _pages;

	private byte[] _icon72;

	private Launcher _launcher;

	private String _topPage;

	@Before
	public void startPageServer() throws Exception {
		_icon72 = png(72, 72);
		final byte[] icon16 = png(16, 16);
		_pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers the two PNG paths with the two images and every other path with a page linking
		// both; the shortcut icon link is relative and resolves against the top page to the
		// 72-pixel image.
		_pages.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				byte[] body = path.equals("/m.png") ? _icon72 : path.equals("/s.png") ? icon16
					: ("<html><head><link rel=\"icon\" href=\"/s.png\" type=\"image/png\">"
					+ "<link rel=\"shortcut icon\" href=\"m.png\" type=\"image/png\"></head><body>top</body></html>")
					.getBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		_pages.start();
		// Port 0 made the server pick a free port, so the URL is built from the bound address.
		_topPage = "http://127.0.0.1:" + _pages.getAddress().getPort() + "/top.html";
	}

	@After
	public void stop() throws Exception {
		if (_launcher != null) {
			_launcher.stop();
		}
		// Browser is one instance kept across tests, so the licence is turned off again for the
		// next one.
		Browser.getInstance().setValidBrowserLicense(false);
		_pages.stop(0);
	}

	@Test
	public void touchingTheAppletOpensTheTopPageAndTakesItsFavicons() throws Exception {
		start(_topPage);
		_launcher.command("show Web Starter");

		String url = awaitBrowser();
		assertTrue(url.startsWith(_topPage + "?"));
		assertTrue(url.contains("dnm=Device01") && url.contains("dmd=iR-ADV+C5550"));
		Map shared = sharedData();
		assertEquals(_topPage, shared.get("Application-URL"));
		assertEquals("http://127.0.0.1/", shared.get("ContextRoot-URL"));
		String list = (String) configurations().getSharedConfiguration("MWS_PSP_AllowedPullPrintSourceList")
				.getProperties().get(id() + "Web Starter");
		// The list starts with the top page's host and port, then the context root's host with
		// port 80, since that URL names no port.
		assertTrue(list.startsWith("127.0.0.1:" + _pages.getAddress().getPort() + ",127.0.0.1:80,"));

		File icon = null;
		// Icon files exist before the fetch, so a file whose bytes differ from the served 72-pixel
		// PNG counts as not yet written; the loop waits up to about ten seconds.
		for (int i = 0; i < 100 && icon == null; i++) {
			Thread.sleep(100);
			icon = iconFile("ICON_KIND_M.PNG");
			if (icon != null && !Arrays.equals(_icon72, Files.readAllBytes(icon.toPath()))) {
				icon = null;
			}
		}
		assertArrayEquals(_icon72, Files.readAllBytes(icon.toPath()));
		// Still four files: the fetched icon replaced the M file rather than adding one.
		assertEquals(4, icon.getParentFile().list().length);
	}

	@Test
	public void withoutALicenceTheTopMenuComesBack() throws Exception {
		_launcher = Launcher.start(8000);
		// start() is not called here, so the licence is off.
		assertFalse(CAppletAdapter.isIconEnabled());
		String before = Browser.getInstance().getCurrentURL();
		_launcher.command("show Web Starter");
		awaitActive(DWindowManagerService.TOP_MENU_ID);
		assertEquals(before, Browser.getInstance().getCurrentURL());
	}

	@Test
	public void aSystemAppKeepsTheAppOpenUntilTheTopMenuOrAutoClear() throws Exception {
		start(_topPage);
		_launcher.command("show Web Starter");
		awaitBrowser();
		_launcher.command("show " + SYSTEM_APP);
		// Gives the controller time to react; the shared data must still be there while the other
		// app is shown.
		Thread.sleep(500);
		assertEquals(_topPage, sharedData().get("Application-URL"));
		_launcher.command("show TOP MENU");
		awaitClosed();

		_launcher.command("show Web Starter");
		awaitActive(DWindowManagerService.BROWSER_ID);
		awaitOpen();
		_launcher.command("show " + SYSTEM_APP);
		Thread.sleep(500);
		_launcher.command("autoclear");
		awaitClosed();
	}

	@Test
	public void anUnusableTopPageLeavesTheBrowserClosed() throws Exception {
		// A top page with a space in its path: no browser may open, and the top menu must come
		// back.
		start("http://127.0.0.1/a b");
		_launcher.command("show Web Starter");
		awaitActive(DWindowManagerService.TOP_MENU_ID);
		awaitClosed();
		assertFalse(DWindowManagerService.getInstance().getDWindow(DWindowManagerService.BROWSER_ID).isActive());
	}

	/**
	 * The launcher has to be running before configurations() is called, as that reads the launcher
	 * field.
	 */
	private void start(String topPage) throws Exception {
		Browser.getInstance().setValidBrowserLicense(true);
		_launcher = Launcher.start(8000);
		Map settings = new HashMap();
		settings.put("Application-URL", topPage);
		settings.put("ContextRoot-URL", "http://127.0.0.1/");
		configurations().getApplicationConfiguration("MWSData").setProperties(settings);
	}

	private String id() {
		return (String) _launcher.getBundle().getHeaders().get("Application-Id");
	}

	private ConfigurationService configurations() {
		return _launcher.getConfigurationService();
	}

	/**
	 * Returns null when no shared configuration is named MWSData, which the tests read as the app
	 * being closed.
	 */
	private Map sharedData() {
		return Arrays.asList(configurations().getSharedConfigurationNameList()).contains("MWSData")
				? configurations().getSharedConfiguration("MWSData").getProperties() : null;
	}

	private String awaitBrowser() throws Exception {
		awaitActive(DWindowManagerService.BROWSER_ID);
		return Browser.getInstance().getCurrentURL();
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, and names the window in the failure
	 * message.
	 */
	private void awaitActive(String windowId) throws Exception {
		for (int i = 0; i < 100 && !DWindowManagerService.getInstance().getDWindow(windowId).isActive(); i++) {
			Thread.sleep(50);
		}
		assertTrue(windowId, DWindowManagerService.getInstance().getDWindow(windowId).isActive());
	}

	private void awaitOpen() throws Exception {
		for (int i = 0; i < 100 && sharedData() == null; i++) {
			Thread.sleep(50);
		}
		assertEquals(_topPage, sharedData().get("Application-URL"));
	}

	private void awaitClosed() throws Exception {
		for (int i = 0; i < 100 && sharedData() != null; i++) {
			Thread.sleep(50);
		}
		assertNull(sharedData());
	}

	private File iconFile(String kind) {
		File[] files = _launcher.getBundle().getBundleContext().getDataFile("image/").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().endsWith(kind)) {
				return files[i];
			}
		}
		return null;
	}

	/**
	 * A blank transparent image encoded as PNG, served by the page server and compared byte for
	 * byte with the saved icon.
	 */
	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}
}
