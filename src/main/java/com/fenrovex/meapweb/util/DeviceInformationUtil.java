package com.fenrovex.meapweb.util;

import com.fenrovex.meap.cpca.data.String8CodeSet;
import com.fenrovex.meap.imi.data.DeviceSpecificationId;
import com.fenrovex.meap.imi.data.UUID;
import com.fenrovex.meap.imi.device.Device;
import com.fenrovex.meap.security.AccessControlToken;
import com.fenrovex.meap.security.LoginContext;
import com.fenrovex.meap.service.login.LocalLoginService;
import com.fenrovex.meap.service.login.event.UserEvent;
import com.fenrovex.meap.service.login.event.UserEventListener;
import com.fenrovex.meap.service.sa.AuthenticationMethodExt;
import com.fenrovex.meap.service.sis.SISException;
import com.fenrovex.meap.service.sis.SettingID;
import com.fenrovex.meap.service.sis.SystemInterfaceService;
import com.fenrovex.meap.util.license.NativeHasPackage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Utility for the Device Information.
 */
public class DeviceInformationUtil {
	// Device-Information name
	private static final String NAME_DEVICE_LOCATIONS			 = "DeviceLocations";
	private static final String NAME_DEVICE_MODEL				 = "DeviceModel";
	private static final String NAME_DEVICE_NAME				 = "DeviceName";
	private static final String NAME_DEVICE_NUMBER				 = "DeviceNumber";
	private static final String NAME_DEVICE_SPECIFICATION_ID	 = "DeviceSpecificationId";
	private static final String NAME_OUTLINE					 = "Outline";
	private static final String NAME_COMPACT					 = "Compact";
	private static final String NAME_SEARCHABLE					 = "Searchable";
	private static final String NAME_READER_EXTENSIONS			 = "ReaderExtensions";
	private static final String NAME_ENCRYPTION					 = "Encryption";
	private static final String NAME_DEVICE_SIGNATURE			 = "DeviceSignature";
	private static final String NAME_OOXML						 = "Ooxml";
	private static final String NAME_SA_VERSION                  = "ServiceAgentVersion";
	private static final String NAME_SP_VERSION                  = "ScanServiceProviderVersion";
	private static final String NAME_PP_VERSION                  = "PullPrintServiceProviderVersion";
	private static final String NAME_USER                        = "User";
	private static final String NAME_DOMAIN                      = "UserDomain";
    
	// Name for the query to show information
	private static final String QUERY_NAME_DEVICE_LOCATIONS			 = "dlc";
	private static final String QUERY_NAME_DEVICE_MODEL				 = "dmd";
	private static final String QUERY_NAME_DEVICE_NAME				 = "dnm";
	private static final String QUERY_NAME_DEVICE_NUMBER			 = "dno";
	private static final String QUERY_NAME_DEVICE_SPECIFICATION_ID	 = "did";
	private static final String QUERY_NAME_OUTLINE					 = "otl";
	private static final String QUERY_NAME_COMPACT					 = "cmp";
	private static final String QUERY_NAME_SEARCHABLE				 = "sch";
	private static final String QUERY_NAME_READER_EXTENSIONS		 = "rex";
	private static final String QUERY_NAME_ENCRYPTION				 = "enc";
	private static final String QUERY_NAME_DEVICE_SIGNATURE			 = "dsg";
	private static final String QUERY_NAME_OOXML					 = "oxm";
	private static final String QUERY_NAME_SA_VERSION                = "sav";
	private static final String QUERY_NAME_SP_VERSION                = "spv";
	private static final String QUERY_NAME_PP_VERSION                = "ppv";
	private static final String QUERY_NAME_USER                      = "usr";
	private static final String QUERY_NAME_DOMAIN                    = "usd";
    
	// Name for the license
	private static final String LICENSE_NAME_OUTLINE				 = "ScalablePdfPackage";
	private static final String LICENSE_NAME_COMPACT				 = "PAFPackage";
	private static final String LICENSE_NAME_SEACHABLE				 = "OcrPdfPackage";
	private static final String LICENSE_NAME_READER_EXTENSIONS		 = "ReaderExtentionPackage";
	private static final String LICENSE_NAME_ENCRYPTION				 = "EncryptPdfPackage";
	private static final String LICENSE_NAME_SIGNATURE				 = "MachineSignedPdfPackage";
	private static final String LICENSE_NAME_OOXML					 = "OOXMLPackage";

	// Name of the parameter
	private static final String PARAM_NAME_CALLBACK		= "callback";
	private static final String PARAM_NAME_KEYLIST		= "keylist";

	// Constant that shows the device-information
	private static final String LICENSE_ON				= "1";
	private static final String LICENSE_OFF				= "0";
	// UTF-8 with url-decode
	private static final String CONST_ENCODE_UTF8		= "UTF-8";

	private static String ID_SERVICE_AGENT	= "1093639e-0134-1000-8767-00e000c4ae6f";
	private static String ID_SERVICE_PROVIDER = "e332228e-012c-1000-b19e-00e000c4ae6f";
	private static String ID_PULL_PRINT       = "58528b0a-012c-1000-9ad2-00e000c4ae6f";
    
	private static String NAME_BUNDLE_VERSION = "bundle-version";
    
	// System property
	private static String MEAP_SPEC_VERSION = "meap.spec_version";
    
	/* Access token */
	private AccessControlToken _act = null;
	/* Device */
	private Device _device = null;
	/* Bundle Context */
	private BundleContext _bundleContext = null;
	/* Local Login Service */
	private static final String LOCAL_LOGIN_SERVICE	= "com.fenrovex.meap.service.login.LocalLoginService";
	private ServiceReference _llsServiceReference = null;
	private LocalLoginService _localLoginService = null;
	/* System Interface Service */
	private static final String SYSTEM_INTERFACE_SERVICE = "com.fenrovex.meap.service.sis.SystemInterfaceService";
	private ServiceReference _sisServiceReference = null;
	private SystemInterfaceService _systemInterfaceService = null;
	/* An event listener */
	private LoginEventReceiver _loginEventReceiver = null;
	/* LoginContext */
	private LoginContext _loginContext = null;
    
	/**
	 * Class that implements and inter-face AccessContolToken.
	 */
	protected static class MWSAccessControlToken implements AccessControlToken {

		/**
		 * Every accessor returns an empty value and isValid() is false. This object is the token
		 * passed to every Device call in this class.
		 */
		public AuthenticationMethodExt getAuthenticationType(){
			return null;
		}

		public LoginContext getLoginContext() {
			return null;
		}
	
		public int getNativeLoginContextID(){
			return 0;
		}

		public long getPassword(){
			return 0;
		}

		public String getUserAttribute(String attributeName){
			return null;
		}

		public long getUserId(){
			return 0;
		}

		public String8CodeSet getUserName(){
			return null;
		}

		public int getUserType(){
			return 0;
		}

		public void invalidate(){
		}

		public boolean isValid(){
			return false;
		}

		
	}

	/**
	 * Constructor. Initialize the Access Control Token and Device. <br>
	 * And set the bundle context which was given by OSGi framework.<br>
	 * @param bundleContext bundle context which was given by OSGi framework.
	 */
	public DeviceInformationUtil(BundleContext bundleContext) {
		// Any failure while getting the Device is rethrown with its message only; the original
		// exception is not attached as the cause.
		try {
			// Created the Access Control Token.
			_act = new MWSAccessControlToken();
			_bundleContext = bundleContext;
			_device = Device.getInstance(_bundleContext.getBundle(), _act);
		}
		catch(Exception e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * Class of DeviceInformationUtil is started up.<br>
	 */
	public void initialize() {
		// Local Login Service is started up.
		_llsServiceReference = _bundleContext.getServiceReference(LOCAL_LOGIN_SERVICE);
		_localLoginService = (LocalLoginService)_bundleContext.getService(_llsServiceReference);
		// Login/Logout event receiver of the Local Login Service is registered.
		_loginEventReceiver = new LoginEventReceiver();
		// The listener registered here is removed in terminate() before the service is released.
		// terminate() dereferences these fields, so it must only be called after initialize().
		_localLoginService.addUserEventListener(_loginEventReceiver);

		// System Interface Service is started up.
		_sisServiceReference = _bundleContext.getServiceReference(SYSTEM_INTERFACE_SERVICE);
		_systemInterfaceService = (SystemInterfaceService)_bundleContext.getService(_sisServiceReference);
	}

	/**
	 * Class of DeviceInformationUtil is terminated.<br>
	 */
	public void terminate() {
		// Event listener is deleted.
		_localLoginService.removeUserEventListener(_loginEventReceiver);
		_loginEventReceiver = null;
		// Local Login Service is dropped off.
		_bundleContext.ungetService(_llsServiceReference);
		_llsServiceReference = null;
		_localLoginService = null;

		// System Interface Service is dropped off.
		_bundleContext.ungetService(_sisServiceReference);
		_sisServiceReference = null;
		_systemInterfaceService = null;
	}

	/**
	 * Get the Device location.
	 * @return The device location.
	 */
	public String getDeviceLocations() {
		String deviceLocation = "";
		try {
			if (_device != null) {
				deviceLocation = _device.getDeviceLocations(_act);
			}
			return deviceLocation;
		}
		catch(Exception e) {
			String errorMessage = new StringBuffer().append("DeviceInformationUtil-getDeviceLocations error. Exception-").append(e.getMessage()).toString();
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Get the Device Model.
	 * @return The device model.
	 */
	public String getDeviceModel() {
		String deviceModel = "";
		try {
			if (_device != null) {
				deviceModel = _device.getDeviceModel(_act);
			}
			return deviceModel;
		}
		catch(Exception e) {
			String errorMessage = new StringBuffer().append("DeviceInformationUtil-getDeviceModel error. Exception-").append(e.getMessage()).toString();
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Get the Device Name.
	 * @return The name of device.
	 */
	public String getDeviceName() {
		String deviceName = "";
		try {
			if (_device != null) {
				deviceName = _device.getDeviceName(_act);
			}
			return deviceName;
		}
		catch(Exception e) {
			String errorMessage = new StringBuffer().append("DeviceInformationUtil-getDeviceName error. Exception-").append(e.getMessage()).toString();
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Get the Device Number.
	 * @return The number of device.
	 */
	public String getDeviceNumber() {
		String serialNumber = "";
		try {
			if (_device != null) {
				serialNumber = _device.getDeviceNumber(_act);
			}
			return serialNumber;
		}
		catch(Exception e) {
			String errorMessage = new StringBuffer().append("DeviceInformationUtil-getDeviceNumber error. Exception-").append(e.getMessage()).toString();
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Get the Device Specification Id.
	 * @return The Specification Id of device.
	 */
	public String getDeviceSpecificationId() {
		String deviceSpecificationId = "";
		// Without a device, all device getters return "" instead of throwing.
		if (_device == null) {
			return deviceSpecificationId;
		}
		try {
			// getDeviceSpecificationID - Get Device-Specification-ID-Object.
			DeviceSpecificationId did = _device.getDeviceSpecificationId(_act);
			// The UUID parts are written as plain hex with no separators and no zero padding. The
			// version is then appended as hyphen-led pairs of hex digits.
			StringBuffer sb = new StringBuffer();
			// getUUID - Get UUID Stored in DeviceSpecificationID.
			UUID uuid = did.getUuid();
			// getData1 - Get first data of UUID.
			sb.append(Long.toHexString(uuid.getData1()));
			// getData2 - Get second data of uuid.
			sb.append(Integer.toHexString(uuid.getData2()));
			// getData3- Get third data of uuid.
			sb.append(Integer.toHexString(uuid.getData3()));
			// getData4- Get fourth data of uuid.
			short[] data4 = uuid.getData4();
			for(int i=0; i<data4.length; i++) {
				sb.append(Integer.toHexString(data4[i]));
			}
			// getVersion - Get the Version of ID.
			String version = Integer.toHexString(did.getVersion());
			// Change the length of character so that it would become even.
			if (version.length() % 2 != 0) {
				version = new StringBuffer().append("0").append(version).toString();
			}
			// For example, version 0x10203 gives "10203". It is padded to "010203" and appended as
			// "-01-02-03".
			for(int j=0; j<version.length(); j++) {
				if (j % 2 == 0) {
					sb.append("-");
				}
				sb.append(version.charAt(j));
			}
			deviceSpecificationId = sb.toString();
			return deviceSpecificationId;
		}
		catch(Exception e) {
			String errorMessage = new StringBuffer().append("DeviceInformationUtil-getDeviceSpecificationId error. Exception-").append(e.getMessage()).toString();
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Get the license.
	 * @param license LicenseName (Scaleable PDF, OOXML, etc...)
	 * @return "1" if the license is available, otherwise "0".
	 */
	public String getLicenseAvailable(String license) {
		String available = LICENSE_OFF;
		try {
			// Returned as the strings "1" or "0" because the result is stored in a String-only map
			// and in query values.
			if (NativeHasPackage.LPHasPackage(license)) {
				available = LICENSE_ON;
			}
			return available;
		}
		catch(Exception e) {
			String errorMessage = new StringBuffer().append("DeviceInformationUtil-getLicenseAvailable error. Exception-").append(e.getMessage()).toString();
			throw new IllegalStateException(errorMessage);
		}
	}

	/**
	 * Get the application version.
	 * @param applicationId Target ID of application.
	 * @return The version of application. Not starting or active return "0"
	 */
	public String getApplicationVersion(String applicationId) {
		String version = "0";
		try {
			Bundle bundle = _bundleContext.installBundle(applicationId);
			// A bundle that is not STARTING or ACTIVE, or any failure while looking it up, leaves
			// the version as "0".
			if( bundle.getState() == Bundle.STARTING || bundle.getState() == Bundle.ACTIVE ){
				version = bundle.getHeaders().get(NAME_BUNDLE_VERSION).toString();
			}
		} catch(Exception e) {
		  // when bundle is not installed, ignore 
		}
		return version;
	}
	/**
	 * Get the Production year.
	 * @return The production year of device. Not set return ""
	 */
	public String getProductionYear() {
		String year;
		try {
			// System Interface Service is not being used to get the production year
			year = System.getProperty("meap.production.year");
		}
		catch(Exception e) {
			String errorMessage = new StringBuffer().append("DeviceInformationUtil-getProductionYear error. Exception-").append(e.getMessage()).toString();
			throw new IllegalStateException(errorMessage);
		}
		// An unset property is returned as "" so that callers always get a String.
		if( year == null ){
			year = "";
		}
		return year;
	}
	
	/**
	 * Class that categorize the device information.<br>
	 * @param param what to show e.g. DeviceSpecificationID
	 * @return Map of information that user specified with param.
	 */
	public Map getDeviceInformation(String param) {
		// TreeMap orders the output by key name, not by the order in the request.
		Map map = new TreeMap();
		// Names must match exactly, including case, and are not trimmed. "DeviceModel, DeviceName"
		// returns only DeviceModel, because the second item starts with a space. Unknown names are
		// ignored, and duplicate names overwrite the same key.
		String[] params = split(param, ",");
		
		if (params == null) {
			return map; //Empty map.
		}
		for (int i=0; i<params.length; i++) {
			String p = params[i];
			if (NAME_DEVICE_LOCATIONS.equals(p)) {
				map.put(NAME_DEVICE_LOCATIONS, getDeviceLocations());
			} else if (NAME_DEVICE_MODEL.equals(p)) {
				map.put(NAME_DEVICE_MODEL, getDeviceModel());
			} else if (NAME_DEVICE_NAME.equals(p)) {
				map.put(NAME_DEVICE_NAME, getDeviceName());
			} else if (NAME_DEVICE_NUMBER.equals(p)) {
				map.put(NAME_DEVICE_NUMBER, getDeviceNumber());
			} else if (NAME_DEVICE_SPECIFICATION_ID.equals(p)) {
				map.put(NAME_DEVICE_SPECIFICATION_ID, getDeviceSpecificationId());
			} else if (NAME_OUTLINE.equals(p)) {
				map.put(NAME_OUTLINE, getLicenseAvailable(LICENSE_NAME_OUTLINE));
			} else if (NAME_COMPACT.equals(p)) {
				map.put(NAME_COMPACT, getLicenseAvailable(LICENSE_NAME_COMPACT));
			} else if (NAME_SEARCHABLE.equals(p)) {
				map.put(NAME_SEARCHABLE, getLicenseAvailable(LICENSE_NAME_SEACHABLE));
			} else if (NAME_READER_EXTENSIONS.equals(p)) {
				map.put(NAME_READER_EXTENSIONS, getLicenseAvailable(LICENSE_NAME_READER_EXTENSIONS));
			} else if (NAME_ENCRYPTION.equals(p)) {
				map.put(NAME_ENCRYPTION, getLicenseAvailable(LICENSE_NAME_ENCRYPTION));
			} else if (NAME_DEVICE_SIGNATURE.equals(p)) {
				map.put(NAME_DEVICE_SIGNATURE, getLicenseAvailable(LICENSE_NAME_SIGNATURE));
			} else if (NAME_OOXML.equals(p)) {
				map.put(NAME_OOXML, getLicenseAvailable(LICENSE_NAME_OOXML));
			} else if (NAME_PP_VERSION.equals(p)) {
                                map.put(NAME_PP_VERSION, getApplicationVersion(ID_PULL_PRINT));
                        } else if (NAME_SA_VERSION.equals(p)) {
                                map.put(NAME_SA_VERSION, getApplicationVersion(ID_SERVICE_AGENT));
                        } else if (NAME_SP_VERSION.equals(p)) {
                                map.put(NAME_SP_VERSION, getApplicationVersion(ID_SERVICE_PROVIDER));
                        } else if (NAME_USER.equals(p)) {
                                // Stays "" until a login event has arrived after initialize(). A
                                // logout resets it to "".
                                map.put(NAME_USER, _loginContext == null ? "" : _loginContext.getUserAttribute("uid"));
                        } else if (NAME_DOMAIN.equals(p)) {
                                map.put(NAME_DOMAIN, _loginContext == null ? "" : _loginContext.getUserAttribute("dc"));
                        }
		}
		return map;
	}

	/**
	 * Class that categorize the device information.
	 * This method will change the query name show in URL.
	 * @param param Searches device info. based on this param.
	 * @return TreeMap of info (param and value) of user specified param.
	 */
	public TreeMap getEncodeDeviceInformation(String param) {
		/* TreeMap makes the output in sorted. */
		TreeMap map = new TreeMap();
		// UTF-8 is a charset every Java platform must support, so the catch below is not expected
		// to be reached.
		try {
			String[] params = split(param, ",");
			if (params == null) {
				return map; //Empty TreeMap.
			}
			for (int i=0; i<params.length; i++) {
				String p = params[i];
				if (NAME_DEVICE_LOCATIONS.equals(p)) {
					// Keys here are the short query names, so the TreeMap sorts by those names
					// (for example "cmp" before "dlc"). URLEncoder turns a space in a value into
					// "+".
					map.put(URLEncoder.encode(QUERY_NAME_DEVICE_LOCATIONS, CONST_ENCODE_UTF8), URLEncoder.encode(getDeviceLocations(), CONST_ENCODE_UTF8));
				} else if (NAME_DEVICE_MODEL.equals(p)) {
					map.put(URLEncoder.encode(QUERY_NAME_DEVICE_MODEL, CONST_ENCODE_UTF8), URLEncoder.encode(getDeviceModel(), CONST_ENCODE_UTF8));
				} else if (NAME_DEVICE_NAME.equals(p)) {
					map.put(URLEncoder.encode(QUERY_NAME_DEVICE_NAME, CONST_ENCODE_UTF8), URLEncoder.encode(getDeviceName(), CONST_ENCODE_UTF8));
				} else if (NAME_DEVICE_NUMBER.equals(p)) {
					map.put(URLEncoder.encode(QUERY_NAME_DEVICE_NUMBER, CONST_ENCODE_UTF8), URLEncoder.encode(getDeviceNumber(), CONST_ENCODE_UTF8));
				} else if (NAME_DEVICE_SPECIFICATION_ID.equals(p)) {
					map.put(URLEncoder.encode(QUERY_NAME_DEVICE_SPECIFICATION_ID, CONST_ENCODE_UTF8), URLEncoder.encode(getDeviceSpecificationId(), CONST_ENCODE_UTF8));
				} else if (NAME_OUTLINE.equals(p)) {
					map.put(URLEncoder.encode(QUERY_NAME_OUTLINE, CONST_ENCODE_UTF8), URLEncoder.encode(getLicenseAvailable(LICENSE_NAME_OUTLINE), CONST_ENCODE_UTF8));
				} else if (NAME_COMPACT.equals(p)) {
					map.put(URLEncoder.encode( QUERY_NAME_COMPACT, CONST_ENCODE_UTF8), URLEncoder.encode(getLicenseAvailable(LICENSE_NAME_COMPACT), CONST_ENCODE_UTF8));
				} else if (NAME_SEARCHABLE.equals(p)) {
					map.put(URLEncoder.encode(QUERY_NAME_SEARCHABLE, CONST_ENCODE_UTF8), URLEncoder.encode(getLicenseAvailable(LICENSE_NAME_SEACHABLE), CONST_ENCODE_UTF8));
				} else if (NAME_READER_EXTENSIONS.equals(p)) {
					map.put(URLEncoder.encode(QUERY_NAME_READER_EXTENSIONS, CONST_ENCODE_UTF8), URLEncoder.encode(getLicenseAvailable(LICENSE_NAME_READER_EXTENSIONS), CONST_ENCODE_UTF8));
				} else if (NAME_ENCRYPTION.equals(p)) {
					map.put(URLEncoder.encode(QUERY_NAME_ENCRYPTION, CONST_ENCODE_UTF8), URLEncoder.encode(getLicenseAvailable(LICENSE_NAME_ENCRYPTION), CONST_ENCODE_UTF8));
				} else if (NAME_DEVICE_SIGNATURE.equals(p)) {
					map.put(URLEncoder.encode(QUERY_NAME_DEVICE_SIGNATURE, CONST_ENCODE_UTF8), URLEncoder.encode(getLicenseAvailable(LICENSE_NAME_SIGNATURE), CONST_ENCODE_UTF8));
				} else if (NAME_OOXML.equals(p)) {
					map.put(URLEncoder.encode(QUERY_NAME_OOXML, CONST_ENCODE_UTF8), URLEncoder.encode(getLicenseAvailable(LICENSE_NAME_OOXML), CONST_ENCODE_UTF8));
				} else if (NAME_PP_VERSION.equals(p)) {
						map.put(URLEncoder.encode(QUERY_NAME_PP_VERSION, CONST_ENCODE_UTF8), URLEncoder.encode(getApplicationVersion(ID_PULL_PRINT), CONST_ENCODE_UTF8));
				} else if (NAME_SA_VERSION.equals(p)) {
						map.put(URLEncoder.encode(QUERY_NAME_SA_VERSION, CONST_ENCODE_UTF8), URLEncoder.encode(getApplicationVersion(ID_SERVICE_AGENT), CONST_ENCODE_UTF8));
				} else if (NAME_SP_VERSION.equals(p)) {
						map.put(URLEncoder.encode(QUERY_NAME_SP_VERSION, CONST_ENCODE_UTF8), URLEncoder.encode(getApplicationVersion(ID_SERVICE_PROVIDER), CONST_ENCODE_UTF8));
				} else if (NAME_USER.equals(p)) {
						map.put(URLEncoder.encode(QUERY_NAME_USER, CONST_ENCODE_UTF8), URLEncoder.encode(_loginContext == null ? "" : _loginContext.getUserAttribute("uid"), CONST_ENCODE_UTF8));
				} else if (NAME_DOMAIN.equals(p)) {
						map.put(URLEncoder.encode(QUERY_NAME_DOMAIN, CONST_ENCODE_UTF8), URLEncoder.encode(_loginContext == null ? "" : _loginContext.getUserAttribute("dc"), CONST_ENCODE_UTF8));
				}
			}
		}
		catch(UnsupportedEncodingException e) {
		}
		
		return map;
	}

	/**
	 * Class method which splits the string with certain string params.
	 * @param s target string to split.
	 * @param strSeparator the certain string to split the s.
	 * @return String array of splited string.
	 */
	private String[] split(String s, String strSeparator) {
		// Only a null input gives null. An empty string still yields one empty element.
		if (s == null) {
			return null;
		}
		Vector vec = separate(s, strSeparator);
		String[] str = new String[vec.size()];
		vec.copyInto(str);
		return str;
	}

	/**
	 * Class method which splits the string with certain string params.
	 * @param str target string to split.
	 * @param strSeparator the same param in split(String, String);
	 * @return Vector of splited string.
	 */
	private Vector separate(String str, String strSeparator) {
		Vector vec = new Vector();
		int nCopyBegin = 0;
		int nCopyEnd = 0;
		
		if (strSeparator == null || strSeparator.length() == 0) {
			vec.addElement(str);
			return vec;
		}
		
		// Each separator ends one item, and the text after the last separator is always added. So
		// "a,,b" gives ["a","","b"], "" gives [""], and "a," gives ["a",""].
		while ((nCopyEnd = str.indexOf(strSeparator, nCopyBegin)) >= 0) {
			vec.addElement(str.substring(nCopyBegin, nCopyEnd));
			nCopyBegin = nCopyEnd + strSeparator.length();
		}
		vec.addElement(str.substring(nCopyBegin));
		return vec;
	}

	/**
	 * Class to get the JSONP input.
	 * @param req Servletrequest.
	 * @return JSONP from Servletrequest.
	 */
	public String getDeviceInfoJSONP(HttpServletRequest req) {
		String queryString = req.getQueryString();
		if (queryString == null) {
			queryString = "";
		}

		String callback = "";
		String deviceInfo = "";

		// split the query into each params.
		String[] params = split(queryString, "&");

		for (int i=0; i<params.length; i++) {
			String[] pStr = split(params[i], "=");
			// A parameter without "=" is skipped. In "a=b=c" only "b" is used as the value, and
			// anything after the second "=" is dropped. Names are compared without URL-decoding.
			if ((pStr == null) || (pStr.length < 2)) {
				continue;
			}
			String value;
			try {
				value = URLDecoder.decode(pStr[1], CONST_ENCODE_UTF8);
			}
			catch(UnsupportedEncodingException e) {
				return "";
			}
			// the callback is written as script: only a function name is taken.
			if (PARAM_NAME_CALLBACK.equals(pStr[0]) && value.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
				// Only a name matching the identifier pattern is kept, because it is written
				// straight into the script. An invalid callback leaves the previous valid one in
				// place, and among several valid ones the last wins.
				callback = value;
			} else if (PARAM_NAME_KEYLIST.equals(pStr[0])) {
				// If keylist occurs more than once, the last value wins.
				deviceInfo = value;
			}	
		}
		// An empty query, or one without keylist, yields an empty map, so the response is
		// "callback();".
		return convertToJSONP(callback, getDeviceInformation(deviceInfo));
	}

	/**
	 * Class to get the JSONP input.
	 * @param callback (name of function)
	 * @param deviceInfo Map data.
	 * @return Retain the input as JSONObject.
	 */
	private String convertToJSONP(String callback, Map deviceInfo) {
		String jsonp = "";
		JSONFormatter formatter = new JSONFormatter(deviceInfo);
		jsonp = formatter.getFormattedData();
		// This empties the map that was passed in; the formatter keeps no copy of its own.
		formatter.clear();
		formatter = null;
		// For example, callback "cb" with {DeviceModel=X} gives cb({"DeviceModel":"X"});. If no
		// valid callback was given, the output starts with "(".
		return new StringBuffer().append(callback).append("(").append(jsonp).append(");").toString();
	}

	/**
	 * @param version MEAP Specification Version Number
	 * @return true = supports input MEAP Specification Version Number
	 */
	public boolean isSupportMEAPSpecVersion(String version){
		// return value initialize
		boolean isSupport = false;
		// Null check
		if(version == null || version.equals("")){
			return isSupport;
		}
		
		// Get property value
		String meapSpecVersion = System.getProperty(MEAP_SPEC_VERSION);
		
		// Parse property value
		StringTokenizer stringTokenizer = new StringTokenizer(meapSpecVersion, ",");
		// The property holds a comma-separated list, and tokens must match exactly without
		// trimming. For example, with "1.0,2.0", "2.0" is supported but " 2.0" is not.
		while(stringTokenizer.hasMoreElements()){
			if(stringTokenizer.nextToken().equals(version)){
				isSupport = true;
				break;
			}
		}
		return isSupport;
	}

	/**
	 * get system locale.
	 * @return system locale.
	 */
	public Locale getDeviceLocale() {
		// Before initialize() or after terminate(), the JVM default locale is used.
		if (_systemInterfaceService == null) {
			return Locale.getDefault();
		}
		try {
			// A null setting or an SISException also falls back to the JVM default locale.
			Locale locale = (Locale)_systemInterfaceService.getSetting(SettingID.LANG);
			if (locale != null) {
				return locale;
			}
		} catch (SISException e) {
		}
		return Locale.getDefault();
	}

	/**
	 * Create JSONP.
	 */
	protected static class JSONFormatter {
		/** Map for special escaped string */
		private static final Map mapEsc = new HashMap();
		/** TreeMap */
		private Map treeMap = null;

		static {
			// Only following strings are escaped
			mapEsc.put("\\","\\\\");
			mapEsc.put("\"","\\\"");
			mapEsc.put("\n","\\n");
			mapEsc.put("\r","\\r");
			mapEsc.put("\t","\\t");
			mapEsc.put("\b","\\b");
			mapEsc.put("\f","\\f");
		}
		
		/**
		 * class constructor.
		 * @param pValueList Map data.
		 */
		public JSONFormatter(Map pValueList) {
			treeMap = pValueList;
		}

		/**
		 * Clear the treemap.
		 */
		public void clear() {
			treeMap.clear();
		}

		/**
		 * Format the data in JSON compatible.
		 * @return formatted data contains key,value
		 */
		public String getFormattedData() {
			StringBuffer sb = new StringBuffer();
			sb.append("");
			
			Map.Entry entry;
			String key;
			String value;
			
			for (Iterator it = treeMap.entrySet().iterator(); it.hasNext();) {
				entry = (Map.Entry)it.next();
				key = (String)entry.getKey();
				value = (String)entry.getValue();
				// Keys and values are cast to String, so the map must hold only strings. A null
				// value is appended by StringBuffer as the bare word null, not as a quoted string.
				sb.append(convertJSONStr(key)).append(":").append(convertJSONStr(value)).append(",");
			}

			// An empty map yields "" rather than "{}", so the JSONP response becomes "callback();"
			// with no argument.
			if ("".equals(sb.toString())) {
				return "";
			}

			// Remove last ","
			sb.deleteCharAt(sb.length() - 1);
			return new StringBuffer().append("{").append(sb.toString()).append("}").toString();
		}

		/**
		 * Change something to JSON compatible.
		 * @param key
		 * @return converted string.
		 */
		private String convertJSONStr(String key) {
			if (key != null) {
				return new StringBuffer().append("\"").append(escapeJsonString(key)).append("\"").toString();
			}
			// For null this returns null, which the caller appends as the text "null".
			return key;
		}
		
		/**
		 * Check the string that need to escaped, escape them.
		 * 
		 * @param str is the string that NOT conform to the JSON standard.
		 * @return the escaped String
		 */
		private String escapeJsonString(String str) {
			StringBuffer buf = new StringBuffer();
			
			for (int i = 0; i < str.length(); ++i) {
				char c = str.charAt(i);
				
				if (c <= 0x7f && (c >= 0x20 || mapEsc.containsKey(String.valueOf(c)))) {	// U+0020 ~ U+007F and the escaped controls
					String esc = String.valueOf(c);
					if (mapEsc.containsKey(esc)) {
						esc = (String)mapEsc.get(esc);
					}
					buf.append(esc);
				}
				else {		// Multi-byte and other controls
					// A char never needs more than 4 hex digits, so the hex is only ever padded to
					// 4 digits, never cut. For example, "e9" becomes "00e9".
					String hex = Integer.toHexString(c);
					hex = rightAlignment(hex, 4, '0');
					buf.append("\\u");
					buf.append(hex);
				}
			}
			return buf.toString();
		}

		/**
		 * Format the string
		 * @param str target string.
		 * @param nLen length of string.
		 * @param c character to write.
		 * @return Retain the input as String.
		 */
		private String rightAlignment(String str, int nLen, char c) {
			// Not reached from escapeJsonString, because a char's hex string is at most 4 digits
			// long.
			if (str.length() > nLen) {
				return str.substring(0, nLen);
			}
			return new StringBuffer().append(charToString(c, nLen - str.length())).append(str).toString();
		}

		/**
		 * Change character to string.
		 * @param c target character.
		 * @param nLen length of string.
		 * @return Converted char to string
		 */
		private String charToString(char c, int nLen) {
			StringBuffer str = new StringBuffer();
			
			for (int i = 0; i < nLen; i++) {
				str.append(c);
			}
			return str.toString();
		}
	}

	/**
	 * Caputure the login event.
	 */
	private class LoginEventReceiver implements UserEventListener {

		public LoginEventReceiver() {
		}

		/**
		 * Store Login Context when user is login.
		 * @param event UserEvent which happened in this class.
		 */
		public void login(UserEvent event) {
			// The context is stored on the outer instance, where getDeviceInformation reads it for
			// User and UserDomain.
			_loginContext = event.getLoginContext();
		}

		/**
		 * Delete the Login Context when user is logged out.
		 * @param event UserEvent which happened in this class.
		 */
		public void logout(UserEvent event) {
			// Cleared on any logout, whichever user logs out.
			_loginContext = null;
		}
	}
}
