package com.fenrovex.meapweb.starter.util;

import com.fenrovex.meapweb.starter.applet.DWindowManager;
import com.fenrovex.meapweb.starter.config.ConfigurationManager;
import com.fenrovex.meapweb.util.DeviceInformationUtil;

import org.osgi.framework.BundleContext;

/**
 * Class to manage MWS classes collectively.
 */
public class MWSContext {
	/**
	 * This class only holds references. Each getter returns the object given to the constructor,
	 * and nothing here replaces them later.
	 */
	private BundleContext _bundleContext = null;
	private ConfigurationManager _configurationManager = null;
	private MWSLogger _logger = null;
	private DeviceInformationUtil _deviceInformationUtil = null;
	private String _applicationId = null;
	private DWindowManager _dWindowManager = null;

	/**
	 * Constructor.
	 * @param bundleContext 
	 * 		<code>BundleContext</code> object.
	 * @param configurationManager 
	 * 		<code>ConfigurationManager</code> object.
	 * @param logger 
	 * 		<code>MWSLogger</code> object.
	 * @param deviceInformationUtil 
	 * 		<code>DeviceInformationUtil</code> object.
	 * @param dWindowManager 
	 * 		<code>DWindowManager</code> object.
	 */
	public MWSContext(final BundleContext bundleContext,
			final ConfigurationManager configurationManager,
			final MWSLogger logger,
			final DeviceInformationUtil deviceInformationUtil,
			final DWindowManager dWindowManager) {
		this._bundleContext = bundleContext;
		this._configurationManager = configurationManager;
		this._logger = logger;
		this._deviceInformationUtil = deviceInformationUtil;
		// This must follow the _bundleContext assignment, since the lookup reads that field. The
		// ID is read from the manifest once, here, so getApplicationId keeps this value for the
		// life of the object.
		this._applicationId = ManifestUtil.getProperty(this._bundleContext, 
				ConfigurationManager.NAME_APPLICATION_ID);
		this._dWindowManager = dWindowManager;
	}

	/**
	 * Returns <code>BundleContext</code> object.
	 * @return 
	 * 		The <code>BundleContext</code> associated with this <code>MWSContext</code>. 
	 */
	public BundleContext getBundleContext() {
		return this._bundleContext;
	}

	/**
	 * Returns <code>ConfigurationManager</code> object.
	 * @return 
	 * 		The <code>ConfigurationManager</code> associated with this <code>MWSContext</code>. 
	 */
	public ConfigurationManager getConfigurationManager() {
		return this._configurationManager;
	}

	/**
	 * Returns <code>MWSLogger</code> object.
	 * @return 
	 * 		The <code>MWSLogger</code> associated with this <code>MWSContext</code>. 
	 */
	public MWSLogger getLogger() {
		return this._logger;
	}

	/**
	 * Returns <code>DeviceInformationUtil</code> object.
	 * @return 
	 * 		The <code>DeviceInformationUtil</code> associated with this <code>MWSContext</code>. 
	 */
	public DeviceInformationUtil getDeviceInformationUtil() {
		return this._deviceInformationUtil;
	}
	
	/**
	 * Returns MeapApplicationId.
	 * @return application ID.
	 */
	public String getApplicationId() {
		return this._applicationId;
	}
	
	/**
	 * Returns <code>DWindowManager</code> object.
	 * @return 
	 * 		The <code>DWindowManager</code> associated with this <code>MWSContext</code>. 
	 */
	public DWindowManager getDWindowManager() {
		return this._dWindowManager;
	}
}
