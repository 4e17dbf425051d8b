/*
 * Starts and stops the bundle's web application by bringing up its helpers, publishing an applet,
 * a servlet and static resources, and optionally a portal link. In start, the logger, device
 * information, configuration manager and window manager are built in dependency order and bundled
 * into a shared MWSContext, which the state controller, applet and servlet all receive. Service
 * references and registration keys are kept in fields so that stop can undo each registration.
 * Stop releases everything in roughly reverse order, continuing past failures. A failed start
 * calls stop itself before rethrowing.
 */
package com.fenrovex.meapweb.starter.activator;

import com.fenrovex.meap.imi.IMI;
import com.fenrovex.meap.service.avs.AppletContext;
import com.fenrovex.meap.service.avs.AppletViewerService;
import com.fenrovex.meap.service.avs.CAppletAdapter;
import com.fenrovex.meap.service.avs.Icon;
import org.osgi.service.http.HttpService;
import com.fenrovex.meap.service.portalservice.PortalRegistration;
import com.fenrovex.meap.service.portalservice.PortalService;
import com.fenrovex.meapweb.starter.applet.DWindowManager;
import com.fenrovex.meapweb.starter.applet.MWSApplet;
import com.fenrovex.meapweb.starter.config.ConfigurationManager;
import com.fenrovex.meapweb.starter.controller.ModifyDataController;
import com.fenrovex.meapweb.starter.controller.StateController;
import com.fenrovex.meapweb.starter.servlet.MWSServlet;
import com.fenrovex.meapweb.starter.util.BrowserWrapper;
import com.fenrovex.meapweb.starter.util.MWSContext;
import com.fenrovex.meapweb.starter.util.MWSLogger;
import com.fenrovex.meapweb.util.DeviceInformationUtil;

import java.applet.Applet;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.http.HttpContext;

/**
 * <B>Activator class</B>
 * <P>This class is activator class of MWSStarter Bundle. In this class Applet
 * generates and registers for AppletViewerService of MEAP.</P>
 */
public class MWSActivator implements BundleActivator {

	/**
	 * Name of AppletViewerService (String)
	 */
	private static final String APPLET_VIEWER_SERVICE =
		"com.fenrovex.meap.service.avs.AppletViewerService";

	/**
	 * ServiceReference for AVSService (ServiceReference)
	 */
	private ServiceReference _avsServiceReference;

	/**
	 * AVSService (AppletViewerService)
	 */
	private AppletViewerService _appletViewerService;

	/**
	 * Name of http service (String)
	 */
	private static final String HTTP_SERVICE = "org.osgi.service.http.HttpService";

	/**
	 * ServiceReference for httpService (ServiceReference)
	 */
	private ServiceReference _httpServiceReference;

	/**
	 * Service for HttpService (HttpService)
	 */
	private HttpService _httpService;

	/**
	 * ServiceReference for PortalService (ServiceReference)
	 */
	private ServiceReference _portalServiceReference;

	/**
	 * Service for PortalService (PortalService)
	 */
	private PortalService _portalService;

	/**
	 * RegistrationService for PortalService (PortalRegistration)
	 */
	private PortalRegistration _portalRegistration;

	/**
	 * The manager of the DWindow.
	 */
	private DWindowManager _dWindowManager;

	/**
	 * Servlet object to register (MWSServlet)
	 */
	private MWSServlet _servlet = null;

	/**
	 * The manager of the configurations.
	 */
	private ConfigurationManager _configurationManager = null;

	/**
	 * Logger
	 */
	private MWSLogger _logger = null;

	/**
	 * Device information.
	 */
	private DeviceInformationUtil _deviceInformationUtil = null;

	/**
	 * State controller 
	 */
	private StateController _stateController = null;

	/**
	 * Bundle-internal resource folders served under the CSS, language-dependent CSS and media
	 * aliases built in start.
	 */
	private static final String CSS_PATH = "res/css";
	private static final String CSS_LANG_PATH = "res/css/LanguageDependent";
	private static final String MEDIA_PATH = "res/media";

	/**
	 * MWSApplet Name of the registered by AppletViewerService (String)
	 */
	private String _appletName = null;

	/**
	 * The servlet URL. (String)
	 */
	private String _servletUrl = null;

	/**
	 * The CSS URL. (String)
	 */
	private String _cssUrl = null;

	/**
	 * The language-dependent CSS URL. (String)
	 */
	private String _cssLanguageUrl = null;

	/**
	 * Variable for holding the URL of media resources.
	 */
	private String _mediaUrl = null;

	/**
	 * Indicates whether current device can run MWS application.
	 */
	private boolean _isMWSAvailable = false;

	/**
	 * Initializes Bundle resources.
	 *
	 * @param bundleContext BundleContext
	 * @exception Exception
	 */
	public void start(BundleContext bundleContext) throws Exception {
		// Argument definition.
		final int APPLICATION_ID_ARRAY_INDEX      = 0; // Application ID.
		// Positions in configNameArray and configValueArray; they must stay in the same order as
		// the names listed there.
		final int APPLICATION_URL_ARRAY_INDEX     = 1; // Application URL.
		final int CONTEXTROOT_URL_ARRAY_INDEX     = 2; // Context root URL.
		final int APPLET_NAME_ARRAY_INDEX         = 3; // Applet name.
		final int ALLOWED_PULL_PRINT_SOURCE_LIST_ARRAY_INDEX = 4; // URL access allowed host name list.

		try {
			// Runs before anything else in start, and stop calls IMI.terminate with the same
			// bundle.
			IMI.initialize(bundleContext.getBundle());

			// The logger is created first because every later helper takes it and every failure
			// path logs through it.
			_logger = new MWSLogger(bundleContext);
			_logger.initialize();

			_deviceInformationUtil = new DeviceInformationUtil(bundleContext);
			_deviceInformationUtil.initialize();

			// Needs both the logger and the initialized device information, so it must be built
			// after them.
			_configurationManager =
				new ConfigurationManager(
						bundleContext,
						_logger,
						_deviceInformationUtil);
			_configurationManager.initialize();

			// Update the configuration data.
			String[] configNameArray = {
					ConfigurationManager.NAME_APPLICATION_ID ,
					ConfigurationManager.NAME_APPLICATION_URL ,
					ConfigurationManager.NAME_CONTEXTROOT_URL ,
					ConfigurationManager.NAME_APPLET_NAME ,
					ConfigurationManager.NAME_ALLOWED_PULL_PRINT_SOURCE_LIST };
			String[] configValueArray =
				_configurationManager.getConfigDataArray(configNameArray);
			// Passes the five configured values by their fixed positions, so reordering
			// configNameArray without changing the index constants would pass the wrong arguments.
			_configurationManager.updateAllowedPullPrintSourceList(
					configValueArray[APPLICATION_ID_ARRAY_INDEX],
					configValueArray[APPLICATION_URL_ARRAY_INDEX],
					configValueArray[CONTEXTROOT_URL_ARRAY_INDEX],
					configValueArray[APPLET_NAME_ARRAY_INDEX],
					configValueArray[ALLOWED_PULL_PRINT_SOURCE_LIST_ARRAY_INDEX]);

			// The window manager depends on the configuration manager, so it is built after it.
			_dWindowManager = new DWindowManager(bundleContext, _logger, _configurationManager);
			_dWindowManager.initialize();

			// The one context object shared by the state controller, data controller, applet and
			// servlet, so they all see the same helpers.
			final MWSContext mwsContext = new MWSContext(bundleContext, _configurationManager, _logger,
					_deviceInformationUtil, _dWindowManager);
			// Created and started before the applet and servlet, which both take this controller.
			_stateController = new StateController(mwsContext);

			// Start the state controller.
			_stateController.start();

			final ModifyDataController modifyDataController = new ModifyDataController(mwsContext);

			// Must run before createDefaultAppletContext and registerApplet, which use the service
			// field it sets.
			fetchAppletViewerService(bundleContext);

			Applet applet = new MWSApplet(mwsContext, _stateController);
			Icon icon = _configurationManager.createIcon(applet);
			AppletContext appletContext = _appletViewerService.createDefaultAppletContext();

			Properties appletProperties = new Properties();

			// Stored in a field because stop unregisters the applet under this same name.
			_appletName =
				_configurationManager.getConfigDataFromManifest(ConfigurationManager.NAME_APPLET_NAME);

			_appletViewerService.registerApplet(
					_appletName,
					applet,
					icon,
					appletProperties,
					appletContext);

			// Wraps the applet just registered and hands it and its icon to the configuration
			// manager.
			CAppletAdapter cAppletAdapter = new CAppletAdapter(applet);
			_configurationManager.setCAppletAdapter(cAppletAdapter);
			_configurationManager.setIcon(icon);

			// Sets _httpService, which registerServlet below depends on.
			fetchHttpService(bundleContext);

			// Create servlet.
			_servlet = new MWSServlet(mwsContext, modifyDataController, _stateController);

			// These four aliases are kept in fields so stop can unregister exactly what was
			// registered. For an application ID of abc they are /abc, /abc/css,
			// /abc/css/LanguageDependent and /abc/media.
			_servletUrl = new StringBuffer().append("/")
									.append(mwsContext.getApplicationId())
									.toString();
			_cssUrl = new StringBuffer().append(_servletUrl)
									.append("/").append("css")
									.toString();
			_cssLanguageUrl = new StringBuffer().append(_servletUrl)
									.append("/").append("css").append("/").append("LanguageDependent")
									.toString();
			_mediaUrl = new StringBuffer().append(_servletUrl)
									.append("/").append("media")
									.toString();

			registerServlet();

			// The result is kept in a field because stop unregisters the portal link only when
			// this flag is true.
			_isMWSAvailable = BrowserWrapper.getInstance().isMWSAvailable();
			if (_isMWSAvailable == true) {
				registerPortalService(bundleContext,
						_configurationManager.getConfigData(
								ConfigurationManager.NAME_BUNDLE_NAME),
						_configurationManager.getConfigData(
								ConfigurationManager.NAME_APPLICATION_ID));

				// A false result is turned into an exception so it takes the same cleanup path as
				// any other start failure.
				if (_configurationManager.createDefaultIcon() == false) {
					throw new Exception("createDefaultIcon failed");
				}
			}
		} catch (Exception e) {
			// Records the exception's class and message before cleanup.
			_logger.error(new StringBuffer().append("Register Applet failed. ")
										.append(e.getClass()).append(".")
										.append(e.getMessage())
										.toString());
			// the framework calls no stop after a failed start: release what was started
			try {
				// Stop tolerates partly initialized state because every release step sits in its
				// own try block; anything it throws is dropped so the original start failure is
				// the one reported.
				stop(bundleContext);
			} catch (Exception stopException) {
				// each step of stop has logged its failure
			}
			// Rethrows the start failure so the framework sees the bundle did not start.
			throw e;
		}

		// Reached only after a successful start; logs the version from the configuration.
		_logger.info(new StringBuffer().append(MWSLogger.ID_0001)
								.append(_configurationManager.getConfigData(ConfigurationManager.NAME_GEN_MWS_VERSION))
								.toString());
	}

	/**
	 * Destroys resources of Bundle.
	 * <P>Even if exception occurs in the process to release the resource,
	 * a series of resource releases to continue to be done.</P>
	 *
	 * @param bundleContext BundleContext
	 * @exception Exception
	 */
	public void stop(BundleContext bundleContext) throws Exception {
		// Holds the last failure seen; each later failing step overwrites it, so if both the
		// applet unregistration and the logger termination fail, the logger's exception is thrown.
		boolean ungetStatus = false;
		Exception stopException = null;

		try {
			// The applet is unregistered under the name used in start before the service itself is
			// released below.
			_appletViewerService.unregister(_appletName);
			_appletViewerService = null;
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("Applet unregister failed. ")
											.append(e.getClass())
											.append(".")
											.append(e.getMessage())
											.toString());
			stopException = e;
		}

		try {
			// A false return is only logged and does not set stopException.
			ungetStatus = bundleContext.ungetService(_avsServiceReference);
			if (ungetStatus == false) {
				_logger.error("AVS ungetService failed.");
			}
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("UngetService AVS failed. ")
											.append(e.getClass())
											.append(".")
											.append(e.getMessage())
											.toString());
			stopException = e;
		}

		// Aliases are unregistered before the HttpService is released. If one unregister throws,
		// the remaining aliases and the ungetService in this block are skipped.
		try {
			_httpService.unregister(_servletUrl);
			_httpService.unregister(_cssUrl);
			_httpService.unregister(_cssLanguageUrl);
			_httpService.unregister(_mediaUrl);
			_httpService = null;
			bundleContext.ungetService(_httpServiceReference);
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("HttpService unregister failed. ")
											.append(e.getClass())
											.append(".")
											.append(e.getMessage())
											.toString());
			stopException = e;
		}

		// Uses the flag saved in start, so a portal link is only unregistered when one was
		// registered.
		if (_isMWSAvailable == true) {
			try {
				// The first argument must match the value used in registerPortalService.
				_portalService.unregisterLinkInfo(2, _portalRegistration);
				_portalRegistration = null;
				_portalService = null;
				bundleContext.ungetService(_portalServiceReference);
			} catch (Exception e) {
				_logger.error(new StringBuffer().append("PortalService unregisterLinkInfo failed. ")
												.append(e.getClass())
												.append(".")
												.append(e.getMessage())
												.toString());
				stopException = e;
			}
		}

		// Runs before the configuration manager is terminated below, because it reads the
		// application ID from it and calls it.
		try {
			// URL access allowed host name list destruction.
			String applicationId =
				_configurationManager.getConfigData(
						ConfigurationManager.NAME_APPLICATION_ID);
			_configurationManager.deleteAllowedPullPrintSourceList(applicationId);
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("ConfigurationManager deleteAllowedPullPrintSourceList failed. ")
											.append(e.getClass())
											.append(".")
											.append(e.getMessage())
											.toString());
			stopException = e;
		}

		// Terminated after every step that still calls the configuration manager.
		try {
			_configurationManager.terminate();
			_configurationManager = null;
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("ConfigurationManager terminate failed. ")
											.append(e.getClass())
											.append(".")
											.append(e.getMessage())
											.toString());
			stopException = e;
		}

		try {
			_deviceInformationUtil.terminate();
			_deviceInformationUtil = null;
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("DeviceInformationUtil terminate failed. ")
											.append(e.getClass())
											.append(".")
											.append(e.getMessage())
											.toString());
			stopException = e;
		}

		try {
			_dWindowManager.terminate();
			_dWindowManager = null;
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("DWindowManager terminate failed. ")
											.append(e.getClass())
											.append(".")
											.append(e.getMessage())
											.toString());
			stopException = e;
		}

		// Stopped late, after the servlet and applet that use it are unregistered.
		try {
			_stateController.stop();
			_stateController = null;
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("StateController stop failed. ")
											.append(e.getClass())
											.append(".")
											.append(e.getMessage())
											.toString());
			stopException = e;
		}

		try {
			IMI.terminate(bundleContext.getBundle());
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("IMI terminate failed. ")
											.append(e.getClass())
											.append(".")
											.append(e.getMessage())
											.toString());
			stopException = e;
		}

		// The logger is shut down last so that every earlier step can still report its failure.
		try {
			_logger.info(MWSLogger.ID_0002);
			_logger.terminate();
			_logger = null;
		} catch (Exception e) {
			_logger.error(new StringBuffer().append("MWSLogger terminate failed. ")
											.append(e.getClass())
											.append(".")
											.append(e.getMessage())
											.toString());
			stopException = e;
		}

		// Every release step has run by now; only then is a recorded failure reported to the
		// caller.
		if (stopException != null) {
			throw stopException;
		}
	}

	/**
	 * Obtains AppletViewerService from BundleContext.
	 *
	 * @param bundleContext BundleContext
	 * @exception Exception
	 */
	protected void fetchAppletViewerService(BundleContext bundleContext)
			throws Exception {
		// Looks the service up by its interface name. A missing reference or service becomes an
		// exception that aborts start.
		_avsServiceReference =
			bundleContext.getServiceReference(APPLET_VIEWER_SERVICE);
		if (_avsServiceReference == null) {
			_logger.error("Failed to get AVSServiceReference.");
			throw new Exception("Failed to get AVSServiceReference.");
		}

		_appletViewerService = (AppletViewerService)
								bundleContext.getService(_avsServiceReference);
		if (_appletViewerService == null) {
			_logger.error("Failed to get AVSService.");
			throw new Exception("Failed to get AVSService.");
		}
	}

	/**
	 * Obtains HttpService from BundleContext.
	 *
	 * @param bundleContext BundleContext
	 * @exception Exception
	 */
	private void fetchHttpService(BundleContext bundleContext)
			throws Exception {
		// Same two-stage lookup as the applet viewer service; either null result aborts start.
		_httpServiceReference = bundleContext.getServiceReference(HTTP_SERVICE);
		if (_httpServiceReference == null) {
			_logger.error("Failed to get httpServiceReference.");
			throw new Exception("Failed to get httpServiceReference.");
		}

		_httpService = (HttpService)bundleContext.getService(_httpServiceReference);
		if (_httpService == null) {
			_logger.error("Failed to get httpService.");
			throw new Exception("Failed to get httpService.");
		}
	}

	/**
	 * Register servlet.
	 */
	private void registerServlet() throws Exception {
		// One shared context for the servlet and the three resource aliases.
		HttpContext httpContext = new HttpContext() {

			public boolean handleSecurity(HttpServletRequest req, HttpServletResponse res)
					throws IOException {
				// Returning true lets every request through to the servlet and resources.
				return true;
			}

			public URL getResource(String name) {
				try {
					// Resolves names through this class's loader. Under the OSGi HttpService
					// mapping, a request for /abc/css/x.css arrives here as res/css/x.css.
					return getClass().getClassLoader().getResource(name);
				} catch (Exception e) {
					// Only the requested name is logged; a null result makes the HttpService treat
					// the resource as not found.
					_logger.warn(name);
					return null;
				}
			}

			public String getMimeType(String name) {
				// Under the OSGi HttpService contract, null lets the HttpService choose the MIME
				// type itself.
				return null;
			}
		};

		// The servlet is registered at the bare alias, so it handles every request under
		// /applicationId not claimed by the three more specific resource aliases.
		_httpService.registerServlet(_servletUrl, _servlet, new Properties(), httpContext);
		_httpService.registerResources(_cssUrl, CSS_PATH, httpContext);
		_httpService.registerResources(_cssLanguageUrl, CSS_LANG_PATH, httpContext);
		_httpService.registerResources(_mediaUrl, MEDIA_PATH, httpContext);
	}

	/**
	 * Register portal.
	 *
	 * @param bundleName Applet name
	 * @param applicationID Application ID
	 */
	private void registerPortalService(BundleContext bundleContext,
			String bundleName, String applicationID) throws Exception {
		// Called only when the device can run the application. Each null result aborts start, and
		// start then calls stop, which unregisters the link because the flag is already true.
		_portalServiceReference = bundleContext.getServiceReference(
				PortalService.class.getName());

		if (_portalServiceReference == null) {
			_logger.error("Failed to get portalServiceReference.");
			throw new Exception("Failed to get portalServiceReference.");
		}

		_portalService =
			(PortalService)bundleContext.getService(_portalServiceReference);
		if (_portalService == null) {
			_logger.error("Failed to get portalService.");
			throw new Exception("Failed to get portalService.");
		}

		// The link title is the bundle name and its target is /applicationId, the same alias the
		// servlet was registered at.
		_portalRegistration = _portalService.registerLinkInfo(
				2,
				new PortalPropertiesImpl(bundleName, new StringBuffer().append("/")
														.append(applicationID)
														.toString()));
		if (_portalRegistration == null) {
			_logger.error("Failed to get portalRegistration.");
			throw new Exception("Failed to get portalRegistration.");
		}
	}

}
