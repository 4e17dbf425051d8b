/* Stand-in for the device platform's AppletViewerService: gives each registered applet its
   DWindow "<Applet-Name>,<Application-Id>", calls init(), and start() once the registering
   bundle has started; unregister stops and destroys the applet. */
package com.fenrovex.meap.service.avs;

import com.fenrovex.meap.service.dwindow.DWindowManagerService;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.SynchronousBundleListener;

public class AppletViewerService {

	private BundleContext _systemContext;

	private DWindowManagerService _windowManager;

	/** Applet name to applet. */
	private Map _applets = new HashMap();

	/** Applet name to DWindow ID. */
	private Map _windowIds = new HashMap();

	public AppletViewerService(BundleContext systemContext, DWindowManagerService windowManager) {
		_systemContext = systemContext;
		_windowManager = windowManager;
	}

	public AppletContext createDefaultAppletContext() {
		return new AppletContext();
	}

	public void registerApplet(String name, final Applet applet, Icon icon,
			Properties properties, AppletContext context) {
		final Bundle bundle = FrameworkUtil.getBundle(applet.getClass());
		String windowId = bundle.getHeaders().get("Applet-Name") + "," + bundle.getHeaders().get("Application-Id");
		_applets.put(name, applet);
		_windowIds.put(name, windowId);
		_windowManager.addWindow(windowId);
		applet.init();
		_systemContext.addBundleListener(new SynchronousBundleListener() {
			public void bundleChanged(BundleEvent event) {
				if (event.getBundle() == bundle && event.getType() == BundleEvent.STARTED) {
					_systemContext.removeBundleListener(this);
					applet.start();
				}
			}
		});
		System.out.println("AVS: applet registered: " + windowId);
	}

	public void unregister(String name) {
		Applet applet = (Applet) _applets.remove(name);
		if (applet != null) {
			applet.stop();
			applet.destroy();
			_windowManager.removeWindow((String) _windowIds.remove(name));
		}
	}
}
