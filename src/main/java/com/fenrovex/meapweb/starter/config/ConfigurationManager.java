package com.fenrovex.meapweb.starter.config;

import com.fenrovex.meap.cpca.data.String8CodeSet;
import com.fenrovex.meap.imi.OperationFailureException;
import com.fenrovex.meap.imi.UnavailableMethodException;
import com.fenrovex.meap.imi.data.ProxyInfo;
import com.fenrovex.meap.imi.service.Network;
import com.fenrovex.meap.security.AccessControlToken;
import com.fenrovex.meap.security.LoginContext;
import com.fenrovex.meap.service.avs.CAppletAdapter;
import com.fenrovex.meap.service.avs.Icon;
import com.fenrovex.meap.service.avs.IconImageData;
import com.fenrovex.meap.service.conf.Configuration;
import com.fenrovex.meap.service.conf.ConfigurationService;
import com.fenrovex.meap.service.conf.OutOfSpaceException;
import com.fenrovex.meap.service.sa.AuthenticationMethodExt;
import com.fenrovex.meap.service.sis.event.CAutoClearListener;
import com.fenrovex.meapweb.starter.util.BrowserWrapper;
import com.fenrovex.meapweb.starter.util.IconUtil;
import com.fenrovex.meapweb.starter.util.MWSLogger;
import com.fenrovex.meapweb.starter.util.ManifestUtil;
import com.fenrovex.meapweb.starter.util.StringUtil;
import com.fenrovex.meapweb.util.DeviceInformationUtil;
import com.fenrovex.net.httpClient.HttpClientException;
import com.fenrovex.net.httpClient.HttpConnection;
import com.fenrovex.net.httpClient.HttpConstants;
import com.fenrovex.net.httpClient.UserInfo;

import java.applet.Applet;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AccessControlException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Configuration information management class
 */
public class ConfigurationManager {
    /** Favicon-saved(my) directory */
    private static final String DEFAULT_ICON_PATH = "image/";

    /** Temporary directory for creating favicon */
    private static final String IMAGE_TEMP_PATH = "imageTemp/";

    /** Directory for backup favicon */
    private static final String BACK_UP_PATH = "bk/";

    /** Directory for saving favicon on the website */
    private static final String WORKING_PATH = "work/";

    /** icon kind file name of large icon. */
    public static final String ICON_KIND_L = "ICON_KIND_L.PNG";

    /** icon kind file name of medium icon. */
    public static final String ICON_KIND_M = "ICON_KIND_M.PNG";

    /** icon kind file name of small icon. */
    public static final String ICON_KIND_S = "ICON_KIND_S.PNG";

    /** icon kind file name of xsmall icon. */
    public static final String ICON_KIND_XS = "ICON_KIND_XS.PNG";

    /** Key used to acquire from Manifest file the Application-Id value */
    public static String NAME_APPLICATION_ID = "Application-Id";

    /** Key used to acquire from Manifest file the Application-URL value */
    public static String NAME_APPLICATION_URL = "Application-URL";

    /** Key used to acquire from Manifest file the ContextRoot-URL value */
    public static String NAME_CONTEXTROOT_URL = "ContextRoot-URL";

    /** Key used to acquire from Manifest file the Servlet-URL value */
    public static String NAME_SERVLET_URL = "Servlet-URL";

    /** Key used to acquire from Manifest file the Console Applet Name value */
    public static String NAME_APPLET_NAME = "Applet-Name";

    /** Key used to acquire from Manifest file the Bundle Name value */
    public static String NAME_BUNDLE_NAME = "Bundle-Name";

    /** Key used to acquire from Manifest file the SSB Setting value */
    public static String NAME_SSB_SETTING = "SSB-Setting";

    /** Key used to acquire from Manifest file the DeviceInfo List value */
    public static String NAME_DEVICE_INFO_LIST = "DeviceInfo-List";

    /** Key used to acquire from Manifest file the GenMWS version value */
    public static String NAME_GEN_MWS_VERSION = "GenMWSVersion";

    /** Key used to acquire from Manifest file the AllowedPullPrintSource List value */
    public static String NAME_ALLOWED_PULL_PRINT_SOURCE_LIST = "AllowedPullPrintSource-List";

    /**
     * Names ending in this suffix are read from the shared configuration without it. See
     * getConfigData.
     */
    private static String CONFIG_NAME_SUFFIX = "_Shared";

    /** Key used to acquire from ConfigurationService the Application-URL value(Shared) */
    public static String NAME_APPLICATION_URL_SHARED = NAME_APPLICATION_URL + CONFIG_NAME_SUFFIX;

    /** Key used to acquire from ConfigurationService the ContextRoot-URL value(Shared) */
    public static String NAME_CONTEXTROOT_URL_SHARED = NAME_CONTEXTROOT_URL+ CONFIG_NAME_SUFFIX;

    /** Configuration data name */
    private static String CONFIG_NAME_BASE = "MWSData";

    /** AllowedPullPrintSource List configuration data name */
    private static String CONFIG_NAME_ALLOWED_PULL_PRINT_SOURCE_LIST = "MWS_PSP_AllowedPullPrintSourceList";

    /** Signature key file name */
    private static String SIGNATURE_KEY_FILENAME = "signature.key";

    /** Cipher object transformation */
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** Cipher object parameter IV */
    private static final byte[] CIPHER_PARAM_IV = new byte[16];

    /** Source string of the key that decrypts the signature key file */
    private static String SIGNATURE_KEY = "Signature-Key";

    /** Encode(UTF-8) */
    private static final String ENCODE_UTF8 = "UTF-8";

    /** Hash function(MD5) */
    private static final String HASH_FUNCTION = "MD5";

    /** String constant value which is used when splitting an applet_name string acquired from Manifest */
    private static final String APPLET_NAME_SPLIT_STRING_FOR_MANIFEST = "\\n";

    /** String constant value which is used when splitting an applet_name string acquired from configration manager */
    public static final String APPLET_NAME_SPLIT_STRING_FOR_CONFIG = "\n";

    /** Bundle context object */
    private BundleContext _bundleContext = null;

    /** Configuration service reference object */
    private ServiceReference _configServiceReference = null;

    /** Configuration service object */
    private ConfigurationService _confService = null;

    /** Log object */
    private MWSLogger _logger = null;

    /** Proxy information */
    private ProxyInfo _proxyInfo = null;

    /** C Applet adapter */
    private CAppletAdapter _cAppletAdapter = null;

    /** Favicon Cache */
    private Icon _iconCache = null;

    /** HttpConnection connection timeout */
    private static final int HTTP_CONNECTION_TIMEOUT = 20000;

    /** Lock object for config */
    private static final Object CONFIG_LOCK = new Object();

    /** Lock object for favicon */
    public static final Object ICON_UPDATE_LOCK = new Object();

    /** Lock object for allowed pull print source list */
    public static final Object ALLOWED_PULL_PRINT_SOURCE_LIST_UPDATE_LOCK = new Object();

    /** StringUtil object */
    private StringUtil _stringUtil = null;

    /** Maximum length of the reference value of an HTML LINK Tag's HREF attribute to be handled on this product */
    private static final int FAVICON_URL_MAX_BYTES = 255;

    /** DeviceInformationUtil object */
    private DeviceInformationUtil _deviceInformationUtil = null;

    /** Maximum size of favicon */
    private static final int MAX_FAVICON_FILE_SIZE = 50000;

    /**
     * Constructor
     * @param bundleContext Bundle context
     * @param logger Log object
     * @param deviceInformationUtil DeviceInformationUtil object
     */
    public ConfigurationManager(BundleContext bundleContext, MWSLogger logger, 
        DeviceInformationUtil deviceInformationUtil) {
        // Only fields are set here. initialize must run before any configuration access, because
        // _confService stays null until then.
        _bundleContext = bundleContext;
        _logger = logger;
        _deviceInformationUtil = deviceInformationUtil;
        _stringUtil = new StringUtil();
    }

    /**
     * String (Applet_Name) that was retrieved from the Manifest file is converted to  
     * one that stored in configuration.
     * @param manifestAppletName Applet_Name string that was retrieved from the Manifest file
     * @return Array containing 2 Strings: the first line and the second line of applet_name.
     *   - the second element is "" if the second line does not exist.
     */
    private String[] convertStringArrayAppletNameFromManifest(String manifestAppletName) {
        String[] appletNameLine = new String[2];
        // find the position of the the line feed char
        int lineSplitIndex = manifestAppletName.indexOf(APPLET_NAME_SPLIT_STRING_FOR_MANIFEST);
        // no line feed is specified
        if (lineSplitIndex == -1) {
            // current line
            appletNameLine[0] = manifestAppletName;
            // next line
            appletNameLine[1] = "";
        } else {
            // current line
            appletNameLine[0] = manifestAppletName.substring(0, lineSplitIndex);
            // next line
            appletNameLine[1] = manifestAppletName.substring(lineSplitIndex + APPLET_NAME_SPLIT_STRING_FOR_MANIFEST
                .length());
        }
        return appletNameLine;    
    }

    /**
     * An Applet_name string array that received from the screen to one twas stored in Configuration converted.
     * @param appletNameFirstLine String (current line) describe it in text box
     * @param appletNameSecondLine String (next line) describe it in text box
     * @return String of 2 lines that split additionalLineFeedChar (/n) 
     *   - returns only applet name if second line does not exist.
     *   - returns appletNameFirstLine if both arguments are null
     */
    public String convertAppletNameForConfigurationManager(String appletNameFirstLine, String appletNameSecondLine) {
        // variables initialization
        String appletName = "";
        _logger.info("ModifyDataController-convertAppletNameForConfigurationManager: appletNameFirstLine=" 
              + appletNameFirstLine);
        // A null or empty second line gives the first line alone, so a null first line returns
        // null.
        if (appletNameSecondLine == null || "".equals(appletNameSecondLine)) {
            appletName = appletNameFirstLine; // one line = current line only
        } else {
            _logger.info("ModifyDataController-getAppletNameForConfigurationManager: appletNameSecondLine=" 
                  + appletNameSecondLine);
            // "Copy" and "Scan" give "Copy", a line feed, then "Scan". This is the form
            // getConfigData produces for a manifest Applet-Name.
            appletName = appletNameFirstLine + APPLET_NAME_SPLIT_STRING_FOR_CONFIG + appletNameSecondLine;
        }
        return appletName;
    }

    /**
     * ConfigurationManegar initialize
     */
    public void initialize() {
        _configServiceReference 
            = _bundleContext.getServiceReference(ConfigurationService.class.getName());
        // Without the configuration service nothing in this class can work, so initialization
        // fails hard.
        if (_configServiceReference == null) {
            _logger.error("Configuration getServiceReference failed.");
            throw new IllegalStateException("Configuration getServiceReference failed.");
        }

        _confService = (ConfigurationService)_bundleContext.getService(_configServiceReference);
        if (_confService == null) {
            _logger.error("Configuration getService failed.");
            throw new IllegalStateException("Configuration getService failed.");
        }

        // Proxy information acquisition
        try {
            // A failure to read the proxy settings is only logged. _proxyInfo then stays null, and
            // createHttpConnection connects without a proxy.
            AccessControlToken act = new MWSAccessControlToken();
            Network network = Network.getInstance(_bundleContext.getBundle(), act);
            _proxyInfo = network.getProxyInfo(act);
        } catch (AccessControlException e) {
            _logger.warn("ConfigurationManager-initialize error. AccessControlException-" + e.getMessage());
        } catch (UnavailableMethodException e) {
            _logger.warn("ConfigurationManager-initialize error. UnavailableMethodException-"
                    + e.getMessage());
        } catch (IllegalArgumentException e) {
            _logger.warn("ConfigurationManager-initialize error. IllegalArgumentException-" + e.getMessage());
        } catch (OperationFailureException e) {
            _logger.warn("ConfigurationManager-initialize error. OperationFailureException-" + e.getMessage());
        }
    }

    /**
     * ConfigurationManegar terminate
     */
    public void terminate() {
        // deleteSharedConfigData needs _confService and _bundleContext, so it has to run before
        // they are released below.
        deleteSharedConfigData();
        _bundleContext.ungetService(_configServiceReference);
        _configServiceReference = null;
        _confService = null;
        _bundleContext = null;
        _proxyInfo = null;
        _cAppletAdapter = null;
        // Favicon
        if (_iconCache != null) {
            // Image data is disposed before the icon's image data entries are removed.
            IconUtil.disposeImageData(_iconCache);
            IconUtil.removeIconImageDatas(_iconCache);
            _iconCache = null;
        }
        _stringUtil = null;
    }     

    /**
     * Gets configuration information.
     * When the configuration information that has _Shared at the end of configuration
     * name is specified, _Shared is deleted from the configuration name and get configuration
     * information from the ShareConfiguration. If the application cannot refer to
     * ShareConfiguration, only configuration name is specified(end without _Shared), and
     * gets configuration information from the ApplicationConfiguration.
     * When you want to get the configuration information of specified value without referring
     * the ApplicationConfiguration, store the same configuration information in the ShareConfiguration.
     * @param configName Configuration name
     * @return Configuration value
     */
    public String getConfigData(String configName) {
        // single configuration value processing is executed 
        // by calling multiple configuration value processing.
        String[] configValueArray = getConfigDataArray(new String[] {configName});
        // A single name goes through the array version, so both follow the same shared and
        // application lookup rules.
        return configValueArray[0];
    }

    /**
     * Gets configuration information. (multiple compatibility)
     * @param configNameArray Configuration name array
     * @return Configuration value array
     *         Retuen null when configName array that called this method is null;
     *         retuen an array with zero length, when configName array that called this method is an array with zero length
     */
    public String[] getConfigDataArray(String[] configNameArray) {
        if (configNameArray == null) {
            return null;
        }
        if (configNameArray.length == 0) {
            // The zero-length input array itself is returned, not a new array.
            return configNameArray;
        }

        // ShareConfiguration acquisition
        String[] sharedConfigurationNameList = _confService.getSharedConfigurationNameList();
        Configuration sharedConfig = null;
        // The MWSData shared configuration name is not unique to this application. Its content is
        // used only when its Application-Id equals this bundle's manifest Application-Id.
        if (true == contains(sharedConfigurationNameList, CONFIG_NAME_BASE)) {
            sharedConfig = _confService.getSharedConfiguration(CONFIG_NAME_BASE);
            Map properties = sharedConfig.getProperties();
            String applicationId = ManifestUtil.getProperty(_bundleContext, NAME_APPLICATION_ID);
            if ((properties == null) || !(applicationId.equals((String)properties.get(NAME_APPLICATION_ID)))) {
                // Set as null to use ApplicationConfiguration only
                // because there is no own ShareConfiguration
                sharedConfig = null;
            }
        }

        // ApplicationConfiguration acquisition
        String[] applicationConfigurationNameList = _confService.getApplicationConfigurationNameList();
        Configuration config = null;
        if (true == contains(applicationConfigurationNameList, CONFIG_NAME_BASE)) {
            config = _confService.getApplicationConfiguration(CONFIG_NAME_BASE);
        }

        // Configuration data get if ShareConfiguration information is available
        String[] configValueArray = new String[configNameArray.length];
        for (int i = 0; i < configNameArray.length; i++) {
            configValueArray[i] = getConfigData(sharedConfig, config, configNameArray[i]);
        }
        return configValueArray;
    }

    /**
     * Gets configuration information.
     * When the configuration information that has _Shared at the end of configuration name
     * is specified, _Shared is deleted from the configuration name and get configuration 
     * information from the ShareConfiguration.
     * If the configuration information that has no _Shared is specified, the data is acquired from
     * ApplicationConfiguration. If there is no data stored in ApplicationConfiguration, the data 
     * is acquired from Manifest.
     * @param sharedConfig Shared ConfigurationObject
     * @param config       Application Configuration Object
     * @param configName   Configuration name
     * @return Configuration value (null is returned if the correspond value cannot be acquired)
     */
    private String getConfigData(Configuration sharedConfig, Configuration config, String configName) {
        if (configName == null) {
            return null;
        }
        String value = null;
        // if configuration information name includes _Shared
        if (configName.endsWith(CONFIG_NAME_SUFFIX)) {
            // If ShareConfiguration exists,
            if (sharedConfig != null) {
                // gets configuration information from ShareConfiguration.
                String configNameWork = configName.substring(0, configName.lastIndexOf(CONFIG_NAME_SUFFIX));
                Map sharedConfigPropertyMap = sharedConfig.getProperties();
                if (sharedConfigPropertyMap != null) {
                    value = (String)sharedConfigPropertyMap.get(configNameWork);
                }
            }
        } else {
            // If ApplicationConfiguration exists,
            if (config != null) {
                // gets configuration information from ApplicationConfiguration.
                Map configPropertyMap = config.getProperties();
                if (configPropertyMap != null) {
                    value = (String)configPropertyMap.get(configName);
                }
            }

            // Only a name missing from the application configuration falls back to the manifest,
            // so a stored value always overrides the manifest.
            if (value == null) {
                // gets the value from Manifest.
                value = ManifestUtil.getProperty(_bundleContext, configName);
                // only when acquiring Applet-Name,
                // value is Applet_Name that acquires from Manifest file.
                if (NAME_APPLET_NAME.equals(configName)) {
                    // array includes 1line/2line values
                    String[] appletNameLine = convertStringArrayAppletNameFromManifest(value);
                    // store Applet_Name that can be maintaned to configuration
                    value = convertAppletNameForConfigurationManager(appletNameLine[0], appletNameLine[1]);
                }
            }
        }
        return value;
    }

    /**
     * Gets configuration information from Manifest.
     * Note: You cannot get dynamically changed value such as DeviceInfo-List.
     * @param configName Configuration name
     * @return Configuration value
     */
    public String getConfigDataFromManifest(String configName) {
        if (configName == null) {
            return null;
        }
        // An empty name is returned as is. Any other name is read straight from the manifest,
        // skipping values changed in the configuration.
        if (configName.length() == 0) {
            return configName;
        }
        return ManifestUtil.getProperty(_bundleContext, configName);
    }

    /**
     * Updates configuration information.
     * @param nameArray  Configured key name array(Here you describe the key kind only)
     * @param valueArray An array of configurated value(Here you describe the corresponding value of key kind).
     * @return True:When the update of information is completed normally. 
     *         False :When the information was not updated because the update data 
     *         and registered data were the same.
     */
    public boolean updateConfigData(String[] nameArray, String[] valueArray) {
        if ((nameArray == null) || (valueArray == null)) {
            return false;
        }
        if ((nameArray.length == 0) || (valueArray.length == 0)) {
            return false;
        }

        if (nameArray.length != valueArray.length) {
            return false;
        }

        boolean updateFlag = false;
        // The lock makes the read, compare and write one step among callers of this method.
        synchronized (CONFIG_LOCK) {
            Configuration config = _confService.getApplicationConfiguration(CONFIG_NAME_BASE);

            // get implicitly called before the configuration update
            // to compare the input data with the registered data.
            String[] valueBeforeArray = new String[nameArray.length];
            for (int i = 0; i < nameArray.length; i++) {
                valueBeforeArray[i] = getConfigData(null, config, nameArray[i]);
            }

            // set the updated value.
            Map configPropertyMap = config.getProperties();
            if (configPropertyMap == null) {
                configPropertyMap = new HashMap();
            }
            for (int i = 0; i < nameArray.length; i++) {
                String name = nameArray[i];
                String value = valueArray[i];
                String valueBefore = valueBeforeArray[i];
                // Null values are skipped, so no entry can be removed through this method.
                if ((value != null) && (!value.equals(valueBefore))) {
                    configPropertyMap.put(name, value);
                    updateFlag = true;
                }
            }
            // setProperties runs only when something changed. A false result means nothing was
            // written.
            if (updateFlag) {
                try {
                    config.setProperties(configPropertyMap);
                } catch (OutOfSpaceException e) {
                    String errorMessage = "ConfigurationManager-updateConfigData error. OutOfSpaceException-" 
                        + e.getMessage();
                    _logger.error(errorMessage);
                    throw new IllegalStateException(errorMessage); 
                }
            }
        }
        return updateFlag;
    }

    /**
     * Updates configuration information.
     * @param nameArray  Configured key name array(Here you describe the key kind only)
     * @param valueArray An array of configured value(Here you describe the corresponding value of key kind).
     * @return true when the shared configuration was written; false when the arguments are null, empty
     *         or of different lengths
     */
    public boolean updateSharedConfigData(String[] nameArray, String[] valueArray) {
        if ((nameArray == null) || (valueArray == null)) {
            return false;
        }
        if ((nameArray.length == 0) || (valueArray.length == 0)) {
            return false;
        }

        if (nameArray.length != valueArray.length) {
            return false;
        }

        Configuration sharedConfig = _confService.getSharedConfiguration(CONFIG_NAME_BASE);

        // set the updated value.
        Map sharedConfigPropertyMap = new HashMap();
        for (int i = 0; i < nameArray.length; i++) {
            String name = nameArray[i];
            String value = valueArray[i];
            // Null values are stored as given here. Unlike updateConfigData, there is no
            // comparison and no lock.
            sharedConfigPropertyMap.put(name, value);
        }
        try {
            sharedConfig.setProperties(sharedConfigPropertyMap);
        } catch (OutOfSpaceException e) {
            String errorMessage 
                = "ConfigurationManager-updateSharedConfigData error. OutOfSpaceException-" + e.getMessage();
            _logger.error(errorMessage);
            throw new IllegalStateException(errorMessage); 
        }
        return true;
    }

    /**
     * Deletes configuration information.
     */
    public void deleteSharedConfigData() {
        // The data is deleted only when its Application-Id matches this bundle's, so another
        // application's data under the same name survives.
        if (isOwnSharedConfigData()) {
            _confService.deleteSharedConfiguration(CONFIG_NAME_BASE);
        }
    }

    /**
     * Updates allowed pull print source list.
     * @param applicationId  Application ID
     * @param applicationUrl Configured Application URL setting value kind
     * @param contextRootUrl Configured ContextRoot URL setting kind
     * @param appletName     Configured Applet Name setting kind
     * @param allowedPullPrintSourceList Configured allowedPullPrintSourceList acquired from PSP Setting Screen
     */
    public void updateAllowedPullPrintSourceList(String applicationId, String applicationUrl, 
        String contextRootUrl, String appletName, String allowedPullPrintSourceList) {
        final String ALLOWED_PULL_PRINT_SOURCE_LIST_SEPARATOR = ",";

        String applicationUrlConverted = toHostPlusPortString(applicationUrl);
        String contextRootUrlConverted = toHostPlusPortString(contextRootUrl);
        // update value
        StringBuffer allowedPullPrintSourceListWork = new StringBuffer();
        if (applicationUrlConverted != null) {
            allowedPullPrintSourceListWork.append(applicationUrlConverted);
        }
        if (contextRootUrlConverted != null) {
            allowedPullPrintSourceListWork.append(ALLOWED_PULL_PRINT_SOURCE_LIST_SEPARATOR);
            allowedPullPrintSourceListWork.append(contextRootUrlConverted);
        }
        // With both URLs above and a list of "a,b", the stored value is
        // "hostname:4004,hostname:443,a,b".
        if ((allowedPullPrintSourceList != null) && (!allowedPullPrintSourceList.equals(""))) {
            allowedPullPrintSourceListWork.append(ALLOWED_PULL_PRINT_SOURCE_LIST_SEPARATOR);
            allowedPullPrintSourceListWork.append(allowedPullPrintSourceList);
        }

        // Create key
        String key = null; 
        // Without an applet name the key is the application ID alone, which the prefix match below
        // still finds.
        if (appletName == null) {
            key = applicationId;
        } else {
            key = applicationId + appletName;
        }

        // Create value
        String value = allowedPullPrintSourceListWork.toString();

        // The read, edit and write of the shared list happen under one lock, so an update and a
        // delete of this class can't overwrite each other's result.
        synchronized (ALLOWED_PULL_PRINT_SOURCE_LIST_UPDATE_LOCK) {
            Configuration sharedConfig 
                = _confService.getSharedConfiguration(CONFIG_NAME_ALLOWED_PULL_PRINT_SOURCE_LIST);

            // delete the original value.
            Map propertiesMap = sharedConfig.getProperties();
            if (propertiesMap != null) {
                for (Iterator iterator = propertiesMap.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String keyWork = (String)entry.getKey();
                    // The stored key is applicationId followed by the applet name. A prefix match
                    // therefore finds this application's old entry even when the applet name has
                    // changed since it was written.
                    if (keyWork.startsWith(applicationId)) {
                        propertiesMap.remove(keyWork);
                        // Breaking right after remove keeps the iterator from being used after the
                        // map changed, which for a HashMap throws ConcurrentModificationException.
                        // So at most one entry is removed per call.
                        break;
                    }
                }
            } else {
                propertiesMap = new HashMap();
            }

            // set the updated value.
            propertiesMap.put(key, value);

            try {
                sharedConfig.setProperties(propertiesMap);
            } catch (OutOfSpaceException e) {
                String errorMessage 
                    = "ConfigurationManager-updateAllowedPullPrintSourceList error. OutOfSpaceException-" + e.getMessage();
                _logger.error(errorMessage);
                throw new IllegalStateException(errorMessage); 
            }
        }
    }

    /**
     * Deletes allowed pull print source list.
     * @param applicationId Application ID
     */
    public void deleteAllowedPullPrintSourceList(String applicationId) {
        // Same lock as updateAllowedPullPrintSourceList, so the read-remove-write cannot
        // interleave with an update.
        synchronized (ALLOWED_PULL_PRINT_SOURCE_LIST_UPDATE_LOCK) {
            Configuration sharedConfig 
                = _confService.getSharedConfiguration(CONFIG_NAME_ALLOWED_PULL_PRINT_SOURCE_LIST);
    
            // delete the original value.
            Map propertiesMap = sharedConfig.getProperties();
            // With no stored properties there is nothing to delete and nothing is written.
            if (propertiesMap == null) {
                return;
            }
            String keyForDelete = null;
            for (Iterator iterator = propertiesMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry)iterator.next();
                String keyWork = (String)entry.getKey();
                if (keyWork.startsWith(applicationId)) {
                    keyForDelete = keyWork;
                    break;
                }
            }
            
            // Nothing is written back when no key starts with applicationId.
            if (keyForDelete == null) {
                return;
            }
            propertiesMap.remove(keyForDelete);

            try {
                sharedConfig.setProperties(propertiesMap);
            } catch (OutOfSpaceException e) {
                String errorMessage 
                    = "ConfigurationManager-deleteAllowedPullPrintSourceList error. OutOfSpaceException-" + e.getMessage();
                _logger.error(errorMessage);
                throw new IllegalStateException(errorMessage); 
            }
        }
    }

    /**
     * converts URL(String form) to <host name+1 colon+port number> format(String form).
     * @param url URL string
     * @return if port number is appended to URL string(http://hostname:4004/meapweb), returns hosthname:4004;
     *         if port number is not appended to, forms into host name + 1 colon
     *           + default port number(80 for http, 443 for https).  
     *         returns null if url that is given as an argument is null or "", or is malformed.
     */
    private static String toHostPlusPortString(String url) {

        final String HOST_PORT_SEPARATOR = ":";
        final String PROTOCOL_HTTP = "http";
        final String PROTOCOL_HTTPS = "https";
        final String PORT_HTTP = "80";
        final String PORT_HTTPS = "443";

        // Null or empty input gives null, and the caller then leaves that part out of the list.
        if ((url == null) || (url.equals(""))) {
            return null;
        }

        String hostPlusPort = null;

        try {
            URL urlObject = new URL(url);
            String host = urlObject.getHost();
            int port = urlObject.getPort();
            // getPort gives -1 when the URL names no port, so the scheme's default port is used.
            if (port != -1) {
                hostPlusPort = new StringBuffer().append(host).append(HOST_PORT_SEPARATOR).append(port).toString();
            } else {
                if (urlObject.getProtocol().toLowerCase().equals(PROTOCOL_HTTP)) {
                    hostPlusPort = new StringBuffer().append(host).append(HOST_PORT_SEPARATOR).append(PORT_HTTP).
                        toString();
                } else if (urlObject.getProtocol().toLowerCase().equals(PROTOCOL_HTTPS)) {
                    hostPlusPort = new StringBuffer().append(host).append(HOST_PORT_SEPARATOR).append(PORT_HTTPS).
                        toString();
                }
            }
        } catch (MalformedURLException e) {
            // a malformed URL leaves hostPlusPort as null.
        }
        return hostPlusPort;
    }

    /**
     * Checks whether configuration information about an application that has the same application ID with your own shared.
     * (Checks only Application Id at this point)
     * @return True: When there is configuration information that can be ShareConfiguration
     *         False:  when there is no configuration information that can be getShareConfiguration
     *         When the same ShareConfiguration used in another application.
     */
    public boolean isOwnSharedConfigData() {
        String[] sharedConfigurationNameList = _confService.getSharedConfigurationNameList();
        // When there is no ShareConfiguration
        if (false == contains(sharedConfigurationNameList, CONFIG_NAME_BASE)) {
            return false;
        }
        Configuration sharedConfig = _confService.getSharedConfiguration(CONFIG_NAME_BASE);
        Map sharedConfigPropertyMap = sharedConfig.getProperties();
        if (sharedConfigPropertyMap == null) {
            return false;
        }
        String applicationIdFromConfig = (String)sharedConfigPropertyMap.get(NAME_APPLICATION_ID);
        String applicationId = ManifestUtil.getProperty(_bundleContext, NAME_APPLICATION_ID);
        // A missing Application-Id in the shared configuration makes this false.
        if (applicationId.equals(applicationIdFromConfig)) {
            return true;
        }
        return false;
    }

    /**
     * When configuration information is updated, update C Applet's Icon name.
     */
    public void updateIconName() {
        if (_iconCache != null && _cAppletAdapter != null) {
            String iconName = getConfigData(NAME_APPLET_NAME);
            // when change the applet name, process the icon update. 
            if (iconName != null && !iconName.equals(_iconCache.getDefaultName())) {
                _iconCache.setDefaultName(iconName);
                _cAppletAdapter.setIcon(_iconCache);
            }
        }
    }

    /**
     * Creates Icon object.
     * @param applet Applet.(Uses for MediaTracker constructor)
     * @return Created Icon object
     */
    public Icon createIcon(Applet applet) {
        // Acquires applet configuration name on Icon.
        String iconName = getConfigData(NAME_APPLET_NAME);
        // Icon creation
        Icon icon = new Icon(iconName);
        // Creates Icon files sorted in icon kind.
        File iconFileKindL = null;
        File iconFileKindM = null;
        File iconFileKindS = null;
        File iconFileKindXS = null;

        File[] fileList = _bundleContext.getDataFile(DEFAULT_ICON_PATH).listFiles();
        if (fileList == null || fileList.length == 0) {
            // no icon files; default icons are used.
        } else {
            // Sort all icon files in each Icon kind.
            for (int i = 0; i < fileList.length; i++) {
                String fileName = fileList[i].getName();
                // Each file name is a timestamp plus a kind name, so the kind is found by
                // substring. If several files carry the same kind, the last one listed wins.
                // "ICON_KIND_S.PNG" does not occur inside "ICON_KIND_XS.PNG", so branch order
                // doesn't matter.
                if (fileName.indexOf(ICON_KIND_L) != -1) {
                    iconFileKindL = fileList[i];
                } else if (fileName.indexOf(ICON_KIND_M) != -1) {
                    iconFileKindM = fileList[i];
                } else if (fileName.indexOf(ICON_KIND_S) != -1) {
                    iconFileKindS = fileList[i];
                } else if (fileName.indexOf(ICON_KIND_XS) != -1) {
                    iconFileKindXS = fileList[i];
                }
            }
        }

        // Get an image for icon.
        Image imageKindL = getImage(iconFileKindL, ICON_KIND_L);
        Image imageKindM = getImage(iconFileKindM, ICON_KIND_M);
        Image imageKindS = getImage(iconFileKindS, ICON_KIND_S);
        Image imageKindXS = getImage(iconFileKindXS, ICON_KIND_XS);

        // Sets image for icon (kinds 0:L, 1:M, 2:S, 3:XS).
        icon.addIconImageData(new IconImageData(0, imageKindL));
        icon.addIconImageData(new IconImageData(1, imageKindM));
        icon.addIconImageData(new IconImageData(2, imageKindS));
        icon.addIconImageData(new IconImageData(3, imageKindXS));

        // The wait happens only when an applet is given. Icons built by updateIcon, which passes
        // null, may still be loading when handed to the adapter.
        if (applet != null) {
            // Sets image loading on MediaTracker.
            MediaTracker tracker = new MediaTracker(applet);
            int trackerId = 0;
            // All four images share one ID, so waitForID returns only when all of them are done.
            tracker.addImage(imageKindL, trackerId);
            tracker.addImage(imageKindM, trackerId);
            tracker.addImage(imageKindS, trackerId);
            tracker.addImage(imageKindXS, trackerId);
            try {
                // Loads image on MediaTracker.
                tracker.waitForID(trackerId);
            } catch (InterruptedException e) {
                _logger.warn("ConfigurationManager-createIcon failed. InterruptedException-" + e.getMessage());
            }
        }
        return icon;
    }

    /**
     * Set icon cache.
     * @param icon Icon
     */
    public void setIcon(Icon icon) {
        // Updates cache.
        _iconCache = icon;
    }

    /**
     * enable icon
     * @param bool enable/disable
     */
    public void setIconEnabled(boolean bool) {
        if (_cAppletAdapter != null) {
            _cAppletAdapter.setIconEnabled(bool);
        }
    }

    /**
     * Sets C Applet Adapter
     * @param cAppletAdapter Applet Adapter
     */
    public void setCAppletAdapter(CAppletAdapter cAppletAdapter) {
        _cAppletAdapter = cAppletAdapter;
    }

    /** 
     * Auto clear event adds the publisher.
     * @param listener CAutoClearEvent publisher
     */
    public void addCAutoClearEventReceiver(CAutoClearListener listener) {
        // setCAppletAdapter must have been called before this and removeCAutoClearEventReceiver.
        _cAppletAdapter.addAutoClearListener(listener);
    }

    /**
     * Auto clear event deletes the publisher.
     * @param listener CAutoClearEvent publisher
     */
    public void removeCAutoClearEventReceiver(CAutoClearListener listener) {
        _cAppletAdapter.removeAutoClearListener(listener);
    }

    /**
     * Updates icon of C Applet.
     */
    public void updateIcon() {
        // The null applet skips the MediaTracker wait in createIcon.
        Icon icon = createIcon(null);
        if (icon != null && _cAppletAdapter != null) {
            _cAppletAdapter.setIcon(icon);
            // Update cache
            _iconCache = icon;
        }
    }

    /**
     * Gets the favicons of the page pointed by URL argument and updates icon.
     * Only PNG file is valid.
     * @param applicationUrl URL to get Favicon
     */
    public void getFavicons(String applicationUrl) {
        // Analyze File(Get favicon URL).
        String[] urls = getFaviconUrls(applicationUrl);
        // Create working directory.
        File workDir = _bundleContext.getDataFile(WORKING_PATH);
        // Without a data area there is nowhere to download to, so nothing changes.
        if (workDir == null) {
            return;
        }
        workDir.mkdir();
        // Gets Favicon on working directory.
        for (int i = 0; i < urls.length; i++) {
            // Index 3 gives "work/mws_03". Two-digit names sort in link order, and
            // copyIconFromWorkToImageTemp relies on that order to keep the earliest link for each
            // size.
            DecimalFormat fm = new DecimalFormat("00");
            String strNumber = fm.format(i);
            String outputPath = WORKING_PATH + "mws_" + strNumber;
            if (!getFavicon(getAbsolutePath(applicationUrl, urls[i]), outputPath)) {
                // when the final icon could not be created, delete the file that is created midway. 
                File outputFile = _bundleContext.getDataFile(outputPath);
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
            } 
        }
        // updates favicon files.
        updateFavicons();
        // Update C Applet Icon.
        updateIcon();
        // delete working file.
        delete(workDir);
    }

    /**
     * Gets Favicon URL pointed by URL argument.
     * @param applicationUrl URL to get Favicon files
     * @return Favicon URL array(returns zero length array when applicationUrl is null or empty,
     *                           or when failed in getting or analyzing HTML file)
     */
    public String[] getFaviconUrls(String applicationUrl) {
        // Empty input gives an empty array, so getFavicons downloads nothing but still refreshes
        // the icons.
        if (applicationUrl == null || applicationUrl.length() == 0) {
            return new String[0];
        }
        InputStream is = null;
        // Get HTML file by calling HttpConnection.
        is = getResponseInputStream(applicationUrl);
        if (is == null) {
            return new String[0];
        }
        BufferedReader reader = null;
        try {
            // The reader decodes the page with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(is));
            final FaviconUrlParserCallback callback = new FaviconUrlParserCallback();
            // ParserDelegator is loaded by name, so its absence at run time ends in the caught
            // exception and an empty result.
            Class cl = Class.forName("javax.swing.text.html.parser.ParserDelegator");
            Object parserDelegator = cl.newInstance();
            Method method = cl.getMethod("parse", new Class[]{Reader.class, 
                HTMLEditorKit.ParserCallback.class, Boolean.TYPE});
            // The third argument is ignoreCharSet. With true, a charset declaration inside the
            // page does not interrupt the parse.
            method.invoke(parserDelegator, new Object[]{reader, callback, Boolean.TRUE});
            return callback.getUrls();
        } catch (Exception e) {
            // Analyze failed(java.lang.ClassNotFoundException etc.)
            _logger.warn("ConfigurationManager-getFaviconUrls failed. Exception-" + e.getMessage());
        } finally {
            try {
                // is is never null at this point. Closing it before the reader still leaves
                // nothing open.
                is.close();
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // It does not process further(If the close failed, there is nothing to do.).
            }
        }
        return new String[0];
    }

    /**
     * Downloads the favicon at the URL into the output file.
     * @param faviconUrl Favicon URL
     * @param outputPath Output path
     * @return true when the favicon was saved; false when the URL is empty or too long,
     *         the download fails or the file exceeds the size limit
     */
    private boolean getFavicon(String faviconUrl, String outputPath) {
        if (faviconUrl == null || faviconUrl.length() == 0) {
            return false;
        }
        // validation check
        Locale locale = _deviceInformationUtil.getDeviceLocale();
        // The absolute URL is limited to FAVICON_URL_MAX_BYTES (255) as measured by
        // StringUtil.checkLength for the device locale.
        if (!_stringUtil.checkLength(faviconUrl, FAVICON_URL_MAX_BYTES, locale)) {
            return false;
        }
        InputStream is = getResponseInputStream(faviconUrl);
        if (is == null) {
            return false;
        }
        File outputFile = _bundleContext.getDataFile(outputPath);
        if (outputFile == null) {
            return false;
        }

        DataInputStream input = null;
        FileOutputStream fs = null;
        BufferedOutputStream bos = null;
        DataOutputStream output = null;
        try {
            // An existing file of the same name is overwritten by the stream opened below.
            outputFile.createNewFile();
            input = new DataInputStream(is);
            fs = new FileOutputStream(outputFile);
            bos = new BufferedOutputStream(fs);
            output = new DataOutputStream(bos);
            byte[] buffer = new byte[1024];

            int n = 0;
            while (true) {
              if (-1 == (n = input.read(buffer))) {
                break;
              }
              output.write(buffer, 0, n);
              // The size is checked after each 1024-byte chunk is written, so the 49th chunk
              // (50,176 bytes) is the first to exceed 50,000. The partial file stays on disk for
              // the caller to delete.
              if (output.size() > MAX_FAVICON_FILE_SIZE) {
                // The finally block still closes every stream on this early return.
                return false;
              }
            }
            output.flush();
            return true;
        } catch (IOException e) {
            // file access failed.
            _logger.warn("ConfigurationManager-getFavicon failed. IOException-" + e.getMessage());
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (fs != null) {
                    fs.close();
                }
                if (is != null) {
                    is.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                // There is nothing to do
            }
        }
        return false;
    }

    /**
     * Gets signature key acquired from signature key file and returns it after decoded.
     * @return Signature key
     */
    public byte[] getSignatureKey() {
        ClassLoader classLoader = this.getClass().getClassLoader();
        URL signatureKeyURL = classLoader.getResource(SIGNATURE_KEY_FILENAME);
        byte[] signatureKeyAESByteArray = readURLToByteArray(signatureKeyURL);
        if (signatureKeyAESByteArray == null) {
            return null;
        }

        // key generation
        byte[] keyByteArray = null;
        try {
            // The AES key is the 16-byte MD5 digest of the UTF-8 bytes of SIGNATURE_KEY, which
            // matches AES-128. A failure at any step returns null.
            keyByteArray = getMD5Hash(SIGNATURE_KEY.getBytes(ENCODE_UTF8));
        } catch (UnsupportedEncodingException e) {
            _logger.warn("ConfigurationManager-getSignatureKey failed. UnsupportedEncodingException-" + e.getMessage());
            return null;
        }

        // decode
        byte[] signatureKeyByteArray = getDecryptedByteArray(keyByteArray, signatureKeyAESByteArray);

        return signatureKeyByteArray;
    }

    /**
     * Creates HTTP connection.
     * @param url URL
     * @param info Proxy server information
     * @param socketTimeout socket timeout (in milliseconds)
     * @return HttpConnection
     * @throws MalformedURLException Malformed URL
     * @throws IOException Connection IO error
     * @throws UnknownHostException Unknown host
     * @throws ConnectException Connection error
     * @throws NoRouteToHostException No routing information
     * @throws BindException Bind failure
     * @throws SocketException Socket error
     */
    private HttpConnection createHttpConnection(URL url, ProxyInfo info, int socketTimeout) 
        throws MalformedURLException, IOException, UnknownHostException, ConnectException, 
        NoRouteToHostException, BindException, SocketException {

        final String CONST_HTTP_STRING_HTTP = "http";
        final String CONST_HTTP_STRING_HTTPS = "https";
        HttpConnection con = null;
        UserInfo proxyuser = null;
        URL proxyurl = null;
        boolean IsSecure = false;

        // A proxy is used only when its settings exist and are enabled. The proxy URL takes the
        // target's scheme, so an https target goes through an https proxy URL. A protocol other
        // than http or https gets neither a proxy URL nor secure mode.
        if ((info != null) && (info.isEnable())) {
            // Proxy credentials are passed only when proxy authentication is enabled.
            if (info.isAuthenticationEnable()) {
                proxyuser = new UserInfo(info.getUsername(), info.getPassword());
            }
            if (url.getProtocol().toLowerCase().equals(CONST_HTTP_STRING_HTTP)) {
                proxyurl = new URL("http", info.getServerAddress(), info.getPortNumber(), "");
                _logger.info("create http+proxy");
            } else if (url.getProtocol().toLowerCase().equals(CONST_HTTP_STRING_HTTPS)) {
                proxyurl = new URL("https", info.getServerAddress(), info.getPortNumber(), "");
                IsSecure = true;
                _logger.info("create https+proxy");
            }
        } else {
            if (url.getProtocol().toLowerCase().equals(CONST_HTTP_STRING_HTTP)) {
                _logger.info("protcol = http");
            } else if (url.getProtocol().toLowerCase().equals(CONST_HTTP_STRING_HTTPS)) {
                IsSecure = true;
                _logger.info("protcol = https");
            }
        }

        // Forcibly set if socketTimeout is less than 1.
        if (socketTimeout < 1) {
            socketTimeout = -1;
        }
        con = new HttpConnection(url, null, socketTimeout, -1, -1, -1, -1, IsSecure, proxyurl, proxyuser, false);
        return con;
    }

    /**
     * Deletes folder.
     * @param file File to delete
     */
    private void delete(File file) { 
        if (file == null) {
            return;
        }
        if (!file.exists()) {
            return;
        }
        // It is file, delete it.
        if (file.isFile()) {
            file.delete(); 
        }

        // If file is a directory, recursively delete the contents in nextfile.
        if (file.isDirectory()){
            File[] files = file.listFiles(); 
            // Contents are deleted first because File.delete fails on a non-empty directory.
            for (int i = 0; i < files.length; i++) { 
                delete(files[i]);
            }
            // Delete the file itself(delete the folder finally).
            file.delete();
        } 
    }

    /**
     * update favicon files.
     * Create default icon files when creation of backup files fails.
     */
    private void updateFavicons() {
        // copies the working files to temporary directory.
        if (copyIconFromWorkToImageTemp() == false) { 
            // A failed copy leaves the current icons untouched.
            return;
        }
        // The steps run in this order: image is renamed to bk, imageTemp to image, and bk is then
        // deleted. Between the renames no image directory exists. The lock keeps other code that
        // synchronizes on ICON_UPDATE_LOCK from seeing that state.
        synchronized (ICON_UPDATE_LOCK) {
            // backup the current image files.
            if (renameDirectory(DEFAULT_ICON_PATH, BACK_UP_PATH) == false) {
                delete(_bundleContext.getDataFile(BACK_UP_PATH));
                delete(_bundleContext.getDataFile(IMAGE_TEMP_PATH));
                // create default icon files.
                createDefaultIcon();
                return;
            }

            // updates the working directory to latest version.
            if (renameDirectory(IMAGE_TEMP_PATH, DEFAULT_ICON_PATH) == false) {
                // The failed new set is cleared first so the backup can be moved back into place.
                delete(_bundleContext.getDataFile(DEFAULT_ICON_PATH));
                delete(_bundleContext.getDataFile(IMAGE_TEMP_PATH));
                // Only when restoring the backup also fails are default icons created.
                if (renameDirectory(BACK_UP_PATH, DEFAULT_ICON_PATH) == false) {
                    delete(_bundleContext.getDataFile(BACK_UP_PATH));
                    // create default icon files.
                    createDefaultIcon();
                }
                return;
            }
        }
        // delete the backup files.
        delete(_bundleContext.getDataFile(BACK_UP_PATH));
    }

    /**
     * Copies the first PNG file of each icon size (110x110, 72x72, 48x48, 32x28) from the working
     * directory to the temporary directory; the default icon is copied for sizes that are not found.
     * @return icon_file_update_processed_normally or not
     *         If failed in writing to image file, returns false, otherwise returns true.
     */
    private boolean copyIconFromWorkToImageTemp() { 
        try {
            File imageTempDir = _bundleContext.getDataFile(IMAGE_TEMP_PATH);
            if (imageTempDir == null) {
                return false;
            }
            imageTempDir.mkdir();
            File workDir = _bundleContext.getDataFile(WORKING_PATH);
            if (workDir == null) {
                return false;
            }
            File[] files = workDir.listFiles();

            // Put File in File Order
            Arrays.sort(files, new Comparator(){
                public int compare(Object file1, Object file2){
                  return((File)file1).getName().compareTo(((File)file2).getName());
                }
            });

            // whether each icon size has been found.
            boolean flagSize110 = false; // size(110, 110)
            boolean flagSize72 = false; // size(72, 72)
            boolean flagSize48 = false; // size(48, 48)
            boolean flagSize32 = false; // size(32, 28)

            // One timestamp serves the whole set, so all four files share a prefix. A file name is
            // "imageTemp/" plus 17 digits, "_" and "ICON_KIND_L.PNG".
            String timeStamp = getTimeStamp();

            for (int i = 0; i < files.length; i++) {
                PNGImage pngImage = new PNGImage(files[i], _logger);
                if (pngImage.isAvailableFavicon()) {
                    long width = pngImage.width;
                    long height = pngImage.height;
                    // Only exact pixel sizes count. A PNG of any other size is ignored, and its
                    // slot gets the default icon.
                    if (width == 110L && height == 110L) {
                        if (flagSize110 == true) {
                            continue;
                        }
                        File file110_110 
                            = _bundleContext.getDataFile(IMAGE_TEMP_PATH + timeStamp + ICON_KIND_L);
                        copyFile(files[i], file110_110);
                        flagSize110 = true;
                    } else if (width == 72L && height == 72L) {
                        if (flagSize72 == true) {
                            continue;
                        }
                        File file72_72 
                            = _bundleContext.getDataFile(IMAGE_TEMP_PATH + timeStamp + ICON_KIND_M);
                        copyFile(files[i], file72_72);
                        flagSize72 = true;
                    } else if (width == 48L && height == 48L) {
                        if (flagSize48 == true) {
                            continue;
                        }
                        File file48_48 
                            = _bundleContext.getDataFile(IMAGE_TEMP_PATH + timeStamp + ICON_KIND_S);
                        copyFile(files[i], file48_48);
                        flagSize48 = true;
                    } else if (width == 32L && height == 28L) {
                        if (flagSize32 == true) {
                            continue;
                        }
                        File file32_28 
                            = _bundleContext.getDataFile(IMAGE_TEMP_PATH + timeStamp + ICON_KIND_XS);
                        copyFile(files[i], file32_28);
                        flagSize32 = true;
                    }
                }
                pngImage = null;
            }
            // When an icon size is missing, the default icon is copied.
            if (flagSize110 == false) {
                copyDefaultIconToAnyDir(IMAGE_TEMP_PATH, timeStamp, ICON_KIND_L);
            }
            if (flagSize72 == false) {
                copyDefaultIconToAnyDir(IMAGE_TEMP_PATH, timeStamp, ICON_KIND_M);
            }
            if (flagSize48 == false) {
                copyDefaultIconToAnyDir(IMAGE_TEMP_PATH, timeStamp, ICON_KIND_S);
            }
            if (flagSize32 == false) {
                copyDefaultIconToAnyDir(IMAGE_TEMP_PATH, timeStamp, ICON_KIND_XS);
            }
            return true;
        } catch (IOException e) {
            // File access failed.
            // Delete imageTemp folder.
            _logger.warn("ConfigurationManager-copyIconFromWorkToImageTemp failed. IOException-" + e.getMessage());
            // On failure imageTemp is removed, so a half-filled set never reaches the renames in
            // updateFavicons.
            File imageTempDir = _bundleContext.getDataFile(IMAGE_TEMP_PATH);
            delete(imageTempDir);
            return false;
        }
    }

    /**
     * Renames a directory in the bundle data area.
     * @param from Source directory name
     * @param to Destination directory name
     * @return true when the rename succeeded; false when either directory could not be
     *         acquired, the source does not exist or the rename failed
     */
    private boolean renameDirectory(String from, String to) { 
        boolean isSuccess = false; // initial value
        File fromDir = _bundleContext.getDataFile(from);
        File toDir = _bundleContext.getDataFile(to);

        if (fromDir == null || toDir == null) {
            _logger.warn(from + "or" + to + " directory was not create");
            return isSuccess; // false
        } else {
            // A missing source directory gives false without any rename attempt.
            if (fromDir.exists()) {
                isSuccess = fromDir.renameTo(toDir);
            }
            return isSuccess;
        }
    }

    /**
     * Copies a file.
     * @param in Input file
     * @param out Output file
     * @throws IOException IO exception
     */
    private void copyFile(File in, File out) throws IOException { 
        final int DEFAULT_BUFFER_SIZE = 1024;
        // return when parameter is "null"
        if (in == null || out == null) {
            return;
        }
        // throw IOException when input file does not exits
        if (!in.exists()) {
            throw new IOException("File " + in + " does not exist.");
        }
        // makes an output destination directory
        if (out.getParentFile() != null) {
            if (!out.getParentFile().exists()) {
                // mkdir creates only the last level of the path.
                out.getParentFile().mkdir();
            }
        }
        // throw IOException when output file is not writable
        if (out.exists() && !out.canWrite()) {
            throw new IOException("Unable to open file " + out + " for writing.");
        }

        FileInputStream fis = null;
        DataInputStream input = null;
        FileOutputStream fos = null;
        DataOutputStream output = null;
        try {
            fis = new FileInputStream(in);
            input = new DataInputStream(fis);
            fos = new FileOutputStream(out);
            output = new DataOutputStream(fos);
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

            int n = 0;
            while (true) {
                if (-1 == (n = input.read(buffer))) {
                    break;
                }
                output.write(buffer, 0, n);
            }
            output.flush();
        } finally {
            // closes stream
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {}
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {}
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {}
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {}
            }
        }
        // Lengths are compared after every stream is closed, so the check sees the fully written
        // file. A mismatch throws.
        if (in.length() != out.length()) {
            throw new IOException("Failed to copy full contents from " + in + " to " + out);
        }
    }

    /**
     * Copy default favicon file to the specified directory.(Copy the file with the name of time stamp)
     * @param anyDir Destination directory name
     * @param timeStamp Time stamp
     * @param iconName Copy source icon file name
     * @throws IOException IO exception
     */
    private void copyDefaultIconToAnyDir(String anyDir, String timeStamp, String iconName) throws IOException { 
        final int DEFAULT_BUFFER_SIZE = 1024;
        if (iconName == null || iconName.equals("")
            || anyDir == null || anyDir.equals("")
            || timeStamp == null || timeStamp.equals("")) {
            // A null or empty argument returns without copying or throwing.
            return;
        }
        File outFile = _bundleContext.getDataFile(anyDir + timeStamp + iconName);
        // throw IOException when output file cannot be acquired or is not writable
        if (outFile == null || (outFile.exists() && !outFile.canWrite())) {
            // A destination that can't be acquired or written fails before any stream is opened.
            throw new IOException("Unable to open file " + outFile + " for writing.");
        }

        InputStream is = null;
        DataInputStream input = null;
        FileOutputStream fos = null;
        DataOutputStream output = null;
        try {
            is = this.getClass().getClassLoader().getResourceAsStream(DEFAULT_ICON_PATH + iconName);
            input = new DataInputStream(is);
            fos = new FileOutputStream(outFile);
            output = new DataOutputStream(fos);
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

            int n = 0;
            while (true) {
                if (-1 == (n = input.read(buffer))) {
                    break;
                }
                output.write(buffer, 0, n);
            }
            output.flush();
        } finally {
            // closes stream
            if (output != null) {
                try {
                    output.close();
                } catch (Exception e) {}
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {}
            }
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {}
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Call HttpConnection and returns obtained data of URL as InputStream.
     * @param urlAddress URL address to access
     * @return InputStream of data that is get from the specified URL.
     */
    private InputStream getResponseInputStream(String urlAddress) {
        URL url = null;
        try {
            url = new URL(urlAddress);
        } catch (MalformedURLException e) {
            // invalid URL
            return null;
        }

        HttpConnection con = null;

        try {
            con = createHttpConnection(url, _proxyInfo, HTTP_CONNECTION_TIMEOUT);
        } catch (Exception e) {
            // failed creation of connection
            _logger.warn("ConfigurationManager-getResponseInputStream failed. Exception-" + e);
            // Every failure on this path returns null, and all callers treat null as "nothing to
            // read".
            return null; 
        }
        // Get UserAgent
        String userAgent = getUserAgent();
        // A null user agent leaves HttpConnection's own default in place.
        if (userAgent != null) {
            con.setUserAgentName(userAgent);
        }
        con.setMethod(HttpConstants.GET);
        try {
            con.sendRequest();
        } catch (IOException e) {
            // It failed in sending the request.
            _logger.warn("ConfigurationManager-getResponseInputStream failed. Send request failed.");
            // It does not process further.
            return null; 
        }
        // HttpStatusCode
        int httpStatusCode = 0;

        // Waits for the response.
        try {
            con.receiveResponse();
        } catch (IOException e)  {
            // Failed in receiving the response
            _logger.warn("ConfigurationManager-getResponseInputStream failed. Recieve response failed.");
            return null; // It does not process further.
        }

        try {
            httpStatusCode = con.getStatus();
            // A status other than 200 is only logged; the response stream is still returned.
            if (httpStatusCode != 200) {
                _logger.warn("ConfigurationManager-getResponseInputStream failed." 
                    + " HttpStatusCode = " + httpStatusCode + ".");
            }
            return con.getResponseInputStream();
        } catch (HttpClientException e) {
            // It failed in getting the data.
            _logger.warn("ConfigurationManager-getResponseInputStream failed. HttpClientException-" 
                + e.getMessage());
            return null;
        }
    }

    /** 
     * Get the absolute path(Get the absolute path that was expressed in abbreviations)
     * @param context parent URL string
     * @param spec string to analyze
     * @return The absolute path expressed by String Object. When analysis is failed, the blank is returned.
     */
    private String getAbsolutePath(String context, String spec) {
        URL contextUrl = null;
        URL specUrl = null;
        try {
            contextUrl = new URL(context);
            specUrl = new URL(contextUrl, spec);
        } catch (MalformedURLException e) {
            _logger.warn("ConfigurationManager-getAbsolutePath failed. MalformedURLException-" 
                + e.getMessage());
            // "" marks failure, and getFavicon rejects empty URLs.
            return "";
        }
        return specUrl.toString();
    }

    /**
     * confirms set(array) has same value with specified value or not.
     * @param arrays array of value to compare
     * @param elem compare value
     * @return whether there is same value in array or not.
     * - returns false when array or value is not specified at all, 
     *   and returns true when there is same value in array.
     */
    private boolean contains(Object[] arrays, Object elem) {
        // default value
        boolean result = false;
        // A null array or element gives false. Calling equals on elem lets the array hold null
        // entries.
        if (arrays == null || elem == null) {
            return result;
        }

        for (int i = 0; i < arrays.length; i++) {
            if (elem.equals(arrays[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Reads the content of the indicated URL file and returns the byte array.
     * @param url URL
     * @return returns the byte array that was read(null when URL is null, or 
     *                  InputStream cannot be obtained from URL)
     */
    private byte[] readURLToByteArray(URL url) { 
        if (url == null) {
            return null;
        }
        byte b[] = new byte[1];
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        byte[] returnByteArray = null;
        try {
            is = url.openConnection().getInputStream();
            baos = new ByteArrayOutputStream();
            // With a one-byte buffer, read returns 1 per byte and -1 at end of stream, which ends
            // the loop.
            while (is.read(b) > 0) {
                baos.write(b); 
            }
        } catch (FileNotFoundException e) {
            // URL IS WRONG
            _logger.warn("ConfigurationManager-readFileToByteArray failed. FileNotFoundException-" 
                + e.getMessage());
        } catch (IOException e) {
            // failed stream read
            _logger.warn("ConfigurationManager-readFileToByteArray failed. IOException-" 
                + e.getMessage());
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    // There is nothing to do
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // There is nothing to do
                }
            }
        }
        // baos exists after a read failure too, so the bytes read so far are returned rather than
        // null. Only a failure to open the stream leaves the result null.
        if (baos != null) {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the data
            // afterwards.
            returnByteArray = baos.toByteArray(); 
        }
        return returnByteArray;
    }

    /**
     * Decrypt byte array and return it in byte array.  
     * @param key decode key
     * @param input encoded byte array
     * @return byte array that is decrypted
     *         -When either key or input is null, return null.
     *         -Return null when decoding error occurs.
     */
    private byte[] getDecryptedByteArray(byte[] key, byte[] input) {
        if (key == null || input == null) {
            return null;
        }
        final String ALGORITHM = "AES";
        byte[] out = null;
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            // The IV is the 16-byte CIPHER_PARAM_IV, one AES block. Decryption gives the plain key
            // only with the same IV and key the file was encrypted with.
            IvParameterSpec iv = new IvParameterSpec(CIPHER_PARAM_IV, 0, CIPHER_PARAM_IV.length);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ALGORITHM), iv);
            // doFinal also checks and strips the PKCS5 padding. Bad padding throws here, and the
            // method returns null.
            out = cipher.doFinal(input);
        } catch (Exception e) {
            _logger.warn("ShowState-getDecryptedByte error. Exception-" + e.getMessage());
            return null;
        }
        return out;
    }

    /**
     * Gets MD5 hash value of indicated byte array, and returns it in byte array.
     * @param input decoded target byte array
     * @return hash value.
     *         - null when the MD5 algorithm is not available.
     */
    private byte[] getMD5Hash(byte[] input) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(HASH_FUNCTION);
        } catch (NoSuchAlgorithmException e) {
            _logger.warn("ShowState-getMD5Hash error. NoSuchAlgorithmException-" + e.getMessage());
            return null;
        }
        // A null digest here makes getDecryptedByteArray return null, so getSignatureKey returns
        // null too.
        return messageDigest.digest(input);
    }

    /**
     * gets corresspond icon data.
     * Returns default icon data when there is no icon file.
     * @param file favicon file
     * @param fileName default icon name
     * @return Image data
     */
    private Image getImage(File file, String fileName) {
        Image image = null;
        if (file != null && file.exists()) {
            String filePath = file.getAbsolutePath();
            image = IconUtil.createImage(filePath);
        } else {
            URL url = this.getClass().getClassLoader().getResource(DEFAULT_ICON_PATH + fileName);
            image = IconUtil.createImage(url);
        }
        return image;
    }

    /**
     * gets UserAgent.
     * Uses the user agent of Manifest "SSB-Setting" if set, otherwise the one of the browser.
     * @return UserAgent string. (returns null if there is no UserAgent)
     */
    private String getUserAgent() {
        // variables initialization
        String userAgent = "";
        // the user agent is the string between user_agent=" and the next ".
        String ssbUserAgent = getSSBSettingUserAgent();
        BrowserWrapper browserWrapper = BrowserWrapper.getInstance();
        // Without the browser's user agent method, the placeholders are replaced locally, and no
        // SSB user agent means no override at all. With the method, the browser's user-mode user
        // agent is used when SSB-Setting gives none.
        if (!browserWrapper.existsUserAgentMethod()) {
            // in case that Manifest setting exists
            if (ssbUserAgent != null) {
                // Replace UserAgent parameter.
                userAgent = replaceUserAgentParam(ssbUserAgent);
            } else {
                userAgent = null; // Don't override the user agent(set null)
            }
        } else {
            // uses the browser's replacement.
            if (ssbUserAgent != null) {
                userAgent = browserWrapper.replaceUserAgentParam(ssbUserAgent);
            } else {
                userAgent = browserWrapper.replaceUserAgentParam(browserWrapper.getUserAgentFromUserMode());
            }
        }
        return userAgent;
    }

    /**
     * Gets custom UserAgent from SSB-Setting of Manifest.
     * @return custom UserAgent String(returns null when there is no custom UserAgent)
     */
    private String getSSBSettingUserAgent() {
        final String PREFIX_USER_AGENT = "user_agent=\"";
        final String DOUBLE_QUOTE = "\"";
        String ssbSettings = getConfigData(NAME_SSB_SETTING);
        // An SSB-Setting containing user_agent="Foo/1.0 <APPVER>" gives Foo/1.0 <APPVER>. The
        // value ends at the next double quote, so it can't contain one itself. A missing prefix or
        // closing quote gives null.
        int index = ssbSettings.indexOf(PREFIX_USER_AGENT);
        if (index < 0) {
            return null;
        }
        int beginIndex = index + PREFIX_USER_AGENT.length();
        int endIndex = ssbSettings.indexOf(DOUBLE_QUOTE, beginIndex);
        if (endIndex < 0) {
            return null;
        }
        String userAgent = ssbSettings.substring(beginIndex, endIndex);
        return userAgent;
    }

    /**
     * Replaces UserAgentParam of specified string and return it.
     * @param userAgentFormat UserAgent format string
     * @return UserAgent string
     */
    private String replaceUserAgentParam(String userAgentFormat) {
        final String REPLACE_STRING_DSPCID = "<DSPCID>";
        final String REPLACE_STRING_APPVER = "<APPVER>";

        // Put parameters that should be replaced(DSPCID, APPVER).
        String strDspcId = _deviceInformationUtil.getDeviceSpecificationId();
        String strAppVer = BrowserWrapper.getInstance().getVersion();
        // Every occurrence of <DSPCID> becomes the device specification ID, and every <APPVER> the
        // browser version.
        String userAgent = userAgentFormat.replaceAll(REPLACE_STRING_DSPCID, strDspcId);
        userAgent = userAgent.replaceAll(REPLACE_STRING_APPVER, strAppVer);
        return userAgent;
    }

    /**
     * creates default icon file.
     * @return successful or not.
     */
    public boolean createDefaultIcon() {
        File newImageDir = _bundleContext.getDataFile(DEFAULT_ICON_PATH);
        if (newImageDir == null) {
            _logger.warn("ConfigurationManager-createDefaultIcon error. Unable to create the Directory");
            return false;
        }
        // checks directory has four files; if not, copy default icon files.
        int fileCount = 0;
        // list() returns null when the directory does not exist. The count then stays 0, and mkdir
        // below creates it.
        if (newImageDir.list() != null) {
            fileCount = newImageDir.list().length;
            // processing is terminated when there are four files
            if (fileCount == 4) {
                return true;
            }
        }
        // generates folders that do not exist.
        if (fileCount == 0) {
            // A count of 0 also covers an existing empty directory, where mkdir does nothing.
            newImageDir.mkdir();
        } else {
            // deletes all files when the folder does not have exactly four files.
            File[] files = newImageDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }
        newImageDir = null;
        String[] iconNameList = {ICON_KIND_L, ICON_KIND_M, ICON_KIND_S, ICON_KIND_XS};
        String timeStamp = getTimeStamp();
        for (int i = 0; i < iconNameList.length; i++) {
            try {
                copyDefaultIconToAnyDir(DEFAULT_ICON_PATH, timeStamp, iconNameList[i]);
            } catch (IOException e) {
                _logger.warn("ConfigurationManager-createDefaultIcon error. IOException-" + e.getMessage());
                // A failed copy stops at once and can leave fewer than four files. The next call
                // then clears them and starts over.
                return false;
            }
        }
        return true;
    }

    /**
     * Returns favicon files that are stored in image directory.
     * @return Favicon files
     */
    public File[] getIconFileList() {
        File imageDir = _bundleContext.getDataFile(DEFAULT_ICON_PATH);
        // The result is null when the image directory does not exist.
        return imageDir.listFiles();
    }

    /**
     * Returns TimeStamp as string type.
     * @return TimeStamp as string type
     */
    private String getTimeStamp() { 
        // create the prefix of the favicon name from the current date and time.
        Calendar c = Calendar.getInstance();
        // The pattern gives 17 digits, and with "_" an 18-character prefix, so file names sort by
        // creation time to the millisecond.
        SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return sd.format(c.getTime()) + "_";
    }

    /** 
     * PNG binary analysis class.
     */
    private class PNGImage {
        /** PNG signature */
        private static final long signature = 0x89504E470D0A1A0AL;

        /** PNG format name */
        private final String PNG = "png";

        /** Means Unknown */
        private final String UNKNOWN = "UNKNOWN";

        /** Signature */
        private byte[] bufSignature = new byte[8]; // 8 bytes

        /** Chunk Length of IHDR */
        private byte[] bufIHDRLength = new byte[4]; // 4 bytes

        /** Chunk Type of IHDR */
        private byte[] bufIHDRChunkType = new byte[4]; // 4 bytes

        /** Chunk Data of IHDR(Width) */
        private byte[] bufIHDRChunkDataWidth = new byte[4]; 

        /** Chunk Data of IHDR(Height) */
        private byte[] bufIHDRChunkDataHeight = new byte[4]; 

        /** File type */
        private String formatName = UNKNOWN; 

        /** Image file Width */
        private long width = -1;

        /** Image file Height */
        private long height = -1;

        /** log class */
        private MWSLogger _logger = null;

        /**
         * constructor
         * @param file Target file
         * @param logger Log object
         * @throws IOException IO exception
         */
        private PNGImage(File file, MWSLogger logger) throws IOException {
            _logger = logger;
            boolean readResult = false;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // Read errors are caught inside read(), which leaves format, width and height at
                // their unknown defaults. Only opening or closing the file throws out of this
                // constructor.
                readResult = read(fis);
            } finally {
                if (fis != null) {
                    fis.close();
                }
            }
            // Attributes are decoded only after the full 24-byte header was read.
            if (readResult) {
                setAttribute();
            }
        }
    
        /**
         * Reads favicon.
         * @param is InputStream
         * @return whether success in read or not
         */
        private boolean read(InputStream is) {
            try {
                read(is, bufSignature, 8);
                read(is, bufIHDRLength, 4);
                read(is, bufIHDRChunkType, 4);
                read(is, bufIHDRChunkDataWidth, 4);
                read(is, bufIHDRChunkDataHeight, 4);
                return true;
            } catch (IOException e) {
                _logger.warn("PNGImage-read failed. IOException-" + e.getMessage());
                return false;
            }
        }

        /**
         * Read stream(Fill the value from the stream up to the indicated length into byte array)
         * @param is InputStream
         * @param b Byte array to read
         * @param len Byte length
         * @throws IOException IO exception
         */
        private void read(InputStream is, byte[] b, int len) throws IOException {
            // One read call must return all len bytes. A short read throws, so a file under 24
            // bytes fails read() and is never taken as a PNG.
            int i = is.read(b, 0, len);
            if (i != len || b.length < len) {
                throw new IOException("Could not read required binary data.");
            }
        }

        /**
         * Sets various favicon information.
         */
        private void setAttribute() {
            // sets file types.
            setFileFormat();
            // sets width.
            setWidth();
            // sets height.
            setHeight();
        }

        /**
         * Sets file types.
         */
        private void setFileFormat() {
            long l = 0L;
            // Byte 0 is not masked with 0xFF. Its sign-extended high bits are shifted past bit 63
            // by the shift of 56, so the result is the same as the masked form.
            l |= (long)(bufSignature[0]) << 56;
            l |= (long)(bufSignature[1] & 0xFFL) << 48;
            l |= (long)(bufSignature[2] & 0xFFL) << 40;
            l |= (long)(bufSignature[3] & 0xFFL) << 32;
            l |= (long)(bufSignature[4] & 0xFFL) << 24;
            l |= (long)(bufSignature[5] & 0xFFL) << 16;
            l |= (long)(bufSignature[6] & 0xFFL) << 8;
            l |= (long)(bufSignature[7] & 0xFFL);

            // "PNG"Check Signature.
            if ((l & signature) == signature) {
                formatName = PNG;
            }
        }

        /**
         * Sets width of the favicon.
         */
        private void setWidth() {
            long l = 0L;
            // Width is the big-endian 32-bit value at offset 16, after the 8-byte signature, the
            // 4-byte IHDR length and the 4-byte chunk type. Bytes 00 00 00 6E give 110. Byte 0 is
            // unmasked, so a first byte of 0x80 or more sign-extends to a negative width, which
            // matches none of the icon sizes.
            l |= (long)(bufIHDRChunkDataWidth[0]) << 24;
            l |= (long)(bufIHDRChunkDataWidth[1] & 0xFFL) << 16;
            l |= (long)(bufIHDRChunkDataWidth[2] & 0xFFL) << 8;
            l |= (long)(bufIHDRChunkDataWidth[3] & 0xFFL);
            width = l;
        }

        /**
         * Sets height of the favicon.
         */
        private void setHeight() {
            long l = 0L;
            // Height follows width at offset 20 and is decoded the same way. Bytes 00 00 00 1C
            // give 28.
            l |= (long)(bufIHDRChunkDataHeight[0]) << 24;
            l |= (long)(bufIHDRChunkDataHeight[1] & 0xFFL) << 16;
            l |= (long)(bufIHDRChunkDataHeight[2] & 0xFFL) << 8;
            l |= (long)(bufIHDRChunkDataHeight[3] & 0xFFL);
            height = l;
        }

        /**
         * Check the favicon is available or not.
         * @return whether available favicon or not.
         */
        public boolean isAvailableFavicon() {
            // Only the format is decided here. Callers check the pixel sizes themselves.
            if (formatName.equals(PNG)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Implementation class for generating "MWSAC" access control token 
     * for the access control of Network IMI, HttpConnection Class.
     */
    protected static class MWSAccessControlToken implements AccessControlToken {
        /**
         * Authentication type of MFP.
         * @return null The authentication type of MFP used by the application.
         */
        public AuthenticationMethodExt getAuthenticationType() {
            // authentication information is not to be used.
            return null;
        }
    
        /**
         * Authenticated login context.
         * @return null The login context of the authenticated user of the MFP.
         */
        public LoginContext getLoginContext() {
            // authentication information is not to be used.
            return null;
        }
    
        /**
         * Native authenticated login context.
         * @return 0 The ID of the login context where the MFP is logged
         */
        public int getNativeLoginContextID() {
            // authentication information is not to be used.
            return 0;
        }
    
        /**
         * MFP login user password all-digit
         * @return 0 The login password of MFP.
         */
        public long getPassword() {
            // authentication information is not to be used.
            return 0;
        }
    
        /**
         * Gets the additional information of the user
         * @param attributeName Attribute name
         * @return null The attribute value of attribute name 
         */
        public String getUserAttribute(String attributeName) {
            // authentication information is not to be used.
            return null;
        }
    
        /**
         * MFP login user unique ID
         * @return 0 The unique ID of the login user of the MFP
         */
        public long getUserId() {
            // authentication information is not to be used.
            return 0;
        }
    
        /**
         * MFP login user name
         * @return null The login user name of the MFP
         */
        public String8CodeSet getUserName() {
            // authentication information is not to be used.
            return null;
        }
    
        /**
         * The login user type of the authentication MFP
         * @return 0 The login user type of the authentication MFP
         */
        public int getUserType() {
            // authentication information is not to be used.
            return 0;
        }
    
        /**
         * This method is implemented as null method because the destruction of access control token is 
         * not necessary in this application.
         */
        public void invalidate() {
            // null operation because the destruction of access control token is not necessary in this application.
        }
    
        /**
         * This method always returns false because the replay attack countermeasure using the access control token
         * is not necessary in this application.
         * @return false Whether the access control token is valid or not
         */
        public boolean isValid() {
            // false response because the replay attack countermeasure using the access control token 
            // is not necessary in this application.
            return false;
        }
    }

    /** 
     * Parser callback that collects favicon URLs while an HTML file is analyzed.
     * The parser (ParserDelegator) is loaded and called through reflection.
     */
    private class FaviconUrlParserCallback extends HTMLEditorKit.ParserCallback {
        /** Value of LINK - REL Attribute that is included favicon information */
        final String FAVICON_REL_VALUE = "shortcut icon";

        /** Value of LINK - REL Attribute that is included favicon information(only icon) */
        final String FAVICON_REL_VALUE_2 = "icon";

        /** Value of LINK - TYPE Attribute that is included favicon information */
        final String FAVICON_TYPE_VALUE = "image/png";

        /** Maximum number of favicon to save */
        final int MAX_FAVICON_NUMBER = 10;

        /** List of analyzed results */
        List urls = new ArrayList();

        /**
         * Returns list of analyzed results.
         * @return Favicon URLs
         */
        public String[] getUrls() {
            // URLs come back in document order, which later decides which link wins for each icon
            // size.
            return (String[]) urls.toArray(new String[0]);
        }
 
        /**
         * This method is called when HTML Tag is analyzed.
         * @param tag Target tag
         * @param attributes Attribute of tag
         * @param pos HTML file Offset value
         */
        public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos) {
            if (tag == null || attributes == null) {
                return;
            }
            // LINK has no end tag, so the parser reports it through handleSimpleTag rather than
            // handleStartTag.
            if (tag == HTML.Tag.LINK) {
                // gets maximum 10 candidates even there is existing one more than 10 favicon candidates.
                // When REL is "shortcut icon" or "icon" and TYPE is "image/png",
                // the value of HREF is acquired since it would be favicon URL.
                if (urls.size() >= MAX_FAVICON_NUMBER) {
                    return;
                }
                String rel = (String)attributes.getAttribute(HTML.Attribute.REL);
                String type = (String)attributes.getAttribute(HTML.Attribute.TYPE);
                // REL and TYPE must match exactly and case-sensitively, so "Icon" or "image/PNG"
                // is ignored. HREF is added as written, relative or absolute.
                if ((FAVICON_REL_VALUE.equals(rel) || FAVICON_REL_VALUE_2.equals(rel))
                    && FAVICON_TYPE_VALUE.equals(type)) {
                    String href = (String)attributes.getAttribute(HTML.Attribute.HREF);
                    urls.add(href);
                }
            }
        }
    }
}
