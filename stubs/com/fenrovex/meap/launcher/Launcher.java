/* Stand-in for the device itself: starts Felix with the device platform's stand-in services,
   Felix HTTP Jetty and the project's bundle, and turns typed commands into panel events. */
package com.fenrovex.meap.launcher;

import com.fenrovex.meap.service.avs.AppletViewerService;
import com.fenrovex.meap.service.avs.CAppletAdapter;
import com.fenrovex.meap.service.conf.ConfigurationService;
import com.fenrovex.meap.service.dwindow.DWindowManagerService;
import com.fenrovex.meap.service.log.LogService;
import com.fenrovex.meap.service.login.LocalLoginService;
import com.fenrovex.meap.service.login.RemoteLoginService;
import com.fenrovex.meap.service.portalservice.PortalPage;
import com.fenrovex.meap.service.portalservice.PortalService;
import com.fenrovex.meap.service.sis.SystemInterfaceService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.Servlet;

import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The stand-in device.
 */
public class Launcher {

	/** The stand-in packages, exported by the system bundle. */
	private static final String STUB_PACKAGES = "com.fenrovex.meap.cpca.data,com.fenrovex.meap.csee.web,"
		+ "com.fenrovex.meap.ctk.awt,com.fenrovex.meap.imi,com.fenrovex.meap.imi.data,"
		+ "com.fenrovex.meap.imi.device,com.fenrovex.meap.imi.service,com.fenrovex.meap.security,"
		+ "com.fenrovex.meap.security.acq,com.fenrovex.meap.security.ssl,com.fenrovex.meap.service.avs,"
		+ "com.fenrovex.meap.service.conf,com.fenrovex.meap.service.dwindow,"
		+ "com.fenrovex.meap.service.dwindow.event,com.fenrovex.meap.service.log,"
		+ "com.fenrovex.meap.service.login,com.fenrovex.meap.service.login.event,"
		+ "com.fenrovex.meap.service.portalservice,com.fenrovex.meap.service.sa,"
		+ "com.fenrovex.meap.service.sis,com.fenrovex.meap.service.sis.event,"
		+ "com.fenrovex.meap.util.common.util,com.fenrovex.meap.util.jni,com.fenrovex.meap.util.license,"
		+ "com.fenrovex.meap.web,com.fenrovex.security.crypt,com.fenrovex.security.crypt.digests,"
		+ "com.fenrovex.security.util.encoders";

	private static final String SERVLET_PACKAGES = "javax.servlet;version=3.1.0,javax.servlet.http;version=3.1.0,"
		+ "javax.servlet.annotation;version=3.1.0,javax.servlet.descriptor;version=3.1.0";

	private static final String SERVLET_CONTRACT = "osgi.contract;osgi.contract=JavaServlet;version:Version=\"3.1\";"
		+ "uses:=\"javax.servlet,javax.servlet.http,javax.servlet.annotation,javax.servlet.descriptor\"";

	private Felix _felix;

	private Bundle _bundle;

	private int _port;

	private DWindowManagerService _windowManager = new DWindowManagerService();

	private LocalLoginService _localLoginService = new LocalLoginService();

	private ConfigurationService _configurationService = new ConfigurationService();

	private PortalService _portalService = new PortalService();

	/**
	 * Starts the device with its HTTP server on this port.
	 */
	public static Launcher start(int port) throws Exception {
		Launcher launcher = new Launcher();
		launcher.startDevice(port);
		return launcher;
	}

	private void startDevice(int port) throws Exception {
		_port = port;
		setDefault("meap.spec_version", "113");
		setDefault("canon.os.name", "MEAP-OS");
		setDefault("meap.production.year", "2026");
		setDefault("meap.device.name", "Device01");
		setDefault("meap.device.model", "iR-ADV C5550");
		setDefault("meap.device.location", "2F Office");
		setDefault("meap.device.number", "ABC01234");
		setDefault("meap.device.specid", "3f2504e0-4f89-11d3-9a0c-0305e82c3301");

		Map config = new HashMap();
		config.put("org.osgi.framework.storage", new File("target/felix-cache").getAbsolutePath());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		config.put("org.osgi.framework.system.packages.extra", STUB_PACKAGES + "," + SERVLET_PACKAGES);
		config.put("org.osgi.framework.system.capabilities.extra", SERVLET_CONTRACT);
		config.put("org.osgi.service.http.port", String.valueOf(port));
		config.put("org.apache.felix.http.host", "127.0.0.1");
		_felix = new Felix(config);
		_felix.start();

		BundleContext context = _felix.getBundleContext();
		context.registerService(DWindowManagerService.class.getName(), _windowManager, null);
		context.registerService(AppletViewerService.class.getName(),
				new AppletViewerService(context, _windowManager), null);
		context.registerService(ConfigurationService.class.getName(), _configurationService, null);
		context.registerService(LocalLoginService.class.getName(), _localLoginService, null);
		context.registerService(RemoteLoginService.class.getName(), new RemoteLoginService(), null);
		context.registerService(PortalService.class.getName(), _portalService, null);
		context.registerService(SystemInterfaceService.class.getName(), new SystemInterfaceService(), null);
		context.registerService(LogService.class.getName(), new LogService(), null);
		Hashtable portal = new Hashtable();
		portal.put("osgi.http.whiteboard.servlet.pattern", new String[] {"/rps", "/rps/*"});
		context.registerService(Servlet.class.getName(), new PortalPage(_portalService), portal);

		context.installBundle(new File("target/bundles/http.jetty.jar").toURI().toString()).start();
		_bundle = context.installBundle("reference:" + new File("target/classes").toURI());
		_bundle.start();
	}

	private static void setDefault(String key, String value) {
		if (System.getProperty(key) == null) {
			System.setProperty(key, value);
		}
	}

	/**
	 * Carries out one typed command: show ID, login NAME, logout, autoclear.
	 */
	public void command(String line) {
		String argument = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1).trim();
		if (line.startsWith("show ")) {
			_windowManager.show(argument);
		} else if (line.startsWith("login ")) {
			_localLoginService.login(argument);
		} else if (line.equals("logout")) {
			_localLoginService.logout();
		} else if (line.equals("autoclear")) {
			CAppletAdapter.autoClear();
		} else {
			System.out.println("commands: show ID, login NAME, logout, autoclear, quit");
		}
	}

	/**
	 * Stops the project's bundle and the framework.
	 */
	public void stop() throws Exception {
		_felix.stop();
		_felix.waitForStop(10000);
	}

	public Bundle getBundle() {
		return _bundle;
	}

	public DWindowManagerService getWindowManager() {
		return _windowManager;
	}

	public ConfigurationService getConfigurationService() {
		return _configurationService;
	}

	public PortalService getPortalService() {
		return _portalService;
	}

	/**
	 * Starts the device (port: system property meap.http.port, 8000 by default) and reads commands.
	 */
	public static void main(String[] args) throws Exception {
		Launcher launcher = start(Integer.getInteger("meap.http.port", 8000).intValue());
		String id = (String) launcher.getBundle().getHeaders().get("Application-Id");
		System.out.println("Portal: http://127.0.0.1:" + launcher._port + "/rps");
		System.out.println("Settings: http://127.0.0.1:" + launcher._port + "/" + id + "/");
		for (Iterator it = launcher.getWindowManager().getDWindowIDs(); it.hasNext();) {
			System.out.println("DWindow: " + it.next());
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
			launcher.command(line.trim());
		}
		launcher.stop();
		System.exit(0);
	}
}
