package com.fenrovex.meapweb.starter.controller;

import com.fenrovex.meap.util.common.util.UUID;
import com.fenrovex.meapweb.starter.applet.MWSApplet;
import com.fenrovex.meapweb.starter.config.ConfigurationManager;
import com.fenrovex.meapweb.starter.util.BrowserWrapper;
import com.fenrovex.meapweb.starter.util.MWSContext;
import com.fenrovex.meapweb.starter.util.OpenBrowserInfo;
import com.fenrovex.meapweb.util.DeviceInformationUtil;
import com.fenrovex.security.util.encoders.Base64;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class State {
    /** Auto clear ID. */
    public static final String AUTO_CLEAR = "AUTOCLEAR";
    /** Log out ID. */
    public static final String LOG_OUT = "LOGOUT";

    /** use the query. */
	protected static final String QUERY_AMPERSAND = "&";
    protected static final String QUERY_QUESTION = "?";
    protected static final String QUERY_NAME_SIGUNATURE = "sig";
    protected static final String QUERY_NAME_TIME_STAMP = "tms";
	protected static final String CONST_ENCODE_UTF8 = "UTF-8";
	protected static final String CONST_HMAC_SHA256 = "HMacSHA256";
    
    /**
     * Applet name used when opening BrowserApplet.
     */
    protected static final String BROWSER_APPLET_NAME = "WebBrowser for MeapWebStarter";
	protected MWSContext _context = null;
	

    /**
     * The set is synchronized so that threads can add and read IDs concurrently without corrupting
     * it.
     */
    public static final Set CLOSE_APP_ID = Collections.synchronizedSet(new HashSet());

    static{
    	CLOSE_APP_ID.add(AUTO_CLEAR);
    	CLOSE_APP_ID.add(LOG_OUT);
    	CLOSE_APP_ID.add(MWSApplet.TOP_MENU_ID);
    }

	/**
	 * The fully qualified class name identifies the state.
	 */
	public String getState() {
		return this.getClass().getName();
	}

    /**
     * Close application.
     * Delete shared data and update the icon name.
     */
    protected void closeMWSApp() {
        ConfigurationManager configurationManager = this._context.getConfigurationManager();
        configurationManager.deleteSharedConfigData();
        this.updateIconName();
    }

    /**
     * Update the icon.
     * Call the api of ConfigurationManager.
     */
    protected void updateIconName() {
        this._context.getConfigurationManager().updateIconName();
    }

    /**
     * Start application and display URL.
     * 1.Create the URL.
     * 2.Call the openBrowser method of BrowserWrapper and display screen.
     * 3.Start the favicon thread.
     *
     * @return boolean openBrowser's result.
     */
    protected boolean openMWSApp() {        /* 1. */
        /** for update shared config. */
        int APPLICATION_ID_ARRAY_INDEX = 0;
        // These indexes must match the order of configNameArray below. Reordering the names
        // without updating them mixes up every value read.
        int APPLICATION_URL_ARRAY_INDEX = 1;
        int CONTEXTROOT_URL_ARRAY_INDEX = 2;
        int DEVICE_INFO_LIST_ARRAY_INDEX = 3;
        int SSB_SETTING_ARRAY_INDEX = 4;
        int APPLET_NAME_ARRAY_INDEX = 5;
        int ALLOWED_PULL_PRINT_SOURCE_LIST_ARRAY_INDEX = 6;
        // Only the first three entries of configNameArray (application ID, application URL,
        // context root URL) are written to the shared config, so these must stay at the front.
        int UPDATE_SHARED_CONFIG_ELEMENT_SIZE = 3;
        /**
         * use this._context to create param for openBrowser.
         */
        ConfigurationManager configurationManager = this._context.getConfigurationManager();
        /** acquire data from BDesktop. */
        String[] configNameArray = {
                ConfigurationManager.NAME_APPLICATION_ID,
                ConfigurationManager.NAME_APPLICATION_URL,
                ConfigurationManager.NAME_CONTEXTROOT_URL,
                ConfigurationManager.NAME_DEVICE_INFO_LIST,
                ConfigurationManager.NAME_SSB_SETTING,
                ConfigurationManager.NAME_APPLET_NAME,
                ConfigurationManager.NAME_ALLOWED_PULL_PRINT_SOURCE_LIST
        };
        String[] configValueArray = configurationManager.getConfigDataArray(configNameArray);
        /** shared config. */
        String[] configNameArrayForUpdate = new String[UPDATE_SHARED_CONFIG_ELEMENT_SIZE];
        System.arraycopy(configNameArray, 0, configNameArrayForUpdate, 0, UPDATE_SHARED_CONFIG_ELEMENT_SIZE);
        String[] configValueArrayForUpdate = new String[UPDATE_SHARED_CONFIG_ELEMENT_SIZE];
        System.arraycopy(configValueArray, 0, configValueArrayForUpdate, 0, UPDATE_SHARED_CONFIG_ELEMENT_SIZE);
        configurationManager.updateSharedConfigData(configNameArrayForUpdate, configValueArrayForUpdate);
		configurationManager.updateAllowedPullPrintSourceList(
                configValueArray[APPLICATION_ID_ARRAY_INDEX],
                configValueArray[APPLICATION_URL_ARRAY_INDEX],
                configValueArray[CONTEXTROOT_URL_ARRAY_INDEX],
                configValueArray[APPLET_NAME_ARRAY_INDEX],
                configValueArray[ALLOWED_PULL_PRINT_SOURCE_LIST_ARRAY_INDEX]);
		DeviceInformationUtil dutil = this._context.getDeviceInformationUtil();
		byte[] signatureKeyByteArray = configurationManager.getSignatureKey();
		// The key stays null when none is stored or decoding fails, and createURL then skips
		// signing.
		String signatureKey = null;
        if (signatureKeyByteArray != null) {
			try {
			    signatureKey = new String(signatureKeyByteArray,CONST_ENCODE_UTF8);
			} catch(UnsupportedEncodingException e) {
			        this._context.getLogger().warn("ShowState-doAction error. UnsupportedEncodingException-" + e.getMessage());
			}
		}
        String applicationUrl = configValueArray[APPLICATION_URL_ARRAY_INDEX];
        String url = applicationUrl;
        /**
         * The variable which there hides the username and password.
         * When I fill in the log, I use.
         */
        StringBuffer outputLogUrl= new StringBuffer();
        // Any failure while building the URL shows the top menu and deletes the shared config that
        // was just written, leaving no half-opened state.
        try {
            /**
             * use applicationUrl param to openBrowser.
             */
        	url = this.createURL(applicationUrl, signatureKey, dutil.getEncodeDeviceInformation(configValueArray[DEVICE_INFO_LIST_ARRAY_INDEX]));
            /**
             * The variable which there hides the username and password.
             * When I fill in the log, I use.
             */
            URI logUri = new URI(applicationUrl);
            outputLogUrl.append(logUri.getScheme()).append("://").append(logUri.getHost());
            if (logUri.getPort() != -1) {
                outputLogUrl.append(":").append(logUri.getPort());
            }
            if (logUri.getPath() != null && !logUri.getPath().equals("")) {
                outputLogUrl.append(logUri.getPath());
            }
            if (logUri.getFragment() != null && !logUri.getFragment().equals("")) {
                outputLogUrl.append("#").append(logUri.getFragment());
            }
        } catch (Exception e) {
            this._context.getLogger().error("createURL error." + e.getMessage());
            this._context.getDWindowManager().showTopMenu();
            configurationManager.deleteSharedConfigData();
            return false;
        }
		this._context.getLogger().info("openURL:" + outputLogUrl.toString());
        boolean isSuccess = false;
        OpenBrowserInfo openBrowserInfo = new OpenBrowserInfo();
        openBrowserInfo.setBrowserAppletName(BROWSER_APPLET_NAME);
        openBrowserInfo.setSrcAppletName(configurationManager.getConfigDataFromManifest(ConfigurationManager.NAME_APPLET_NAME));
        openBrowserInfo.setSrcApplicationID(configValueArray[APPLICATION_ID_ARRAY_INDEX]);
        openBrowserInfo.setSSB(configValueArray[SSB_SETTING_ARRAY_INDEX]);
        openBrowserInfo.setTitleName(configValueArray[APPLET_NAME_ARRAY_INDEX]);
        /**
         * use applicationUrl param to openBrowser.
         */
        openBrowserInfo.setURL(url);
        /** favicon. */
        /**
         * Lock when BrowserWrapper use it.
         */
        synchronized (ConfigurationManager.ICON_UPDATE_LOCK) {
            String absolutePath;
            File[] iconFileList = configurationManager.getIconFileList();
            for (int i=0; i<iconFileList.length; i++) {
                absolutePath = iconFileList[i].getAbsolutePath();
                // The first matching kind wins for each path. Paths matching no kind are ignored,
                // and a later file of the same kind overwrites an earlier one.
                if (absolutePath.indexOf(ConfigurationManager.ICON_KIND_L) != -1) {
                    openBrowserInfo.setIconFilePathL(absolutePath);
                } else if (absolutePath.indexOf(ConfigurationManager.ICON_KIND_M) != -1) {
                    openBrowserInfo.setIconFilePathM(absolutePath);
                } else if (absolutePath.indexOf(ConfigurationManager.ICON_KIND_S) != -1) {
                    openBrowserInfo.setIconFilePathS(absolutePath);
                } else if (absolutePath.indexOf(ConfigurationManager.ICON_KIND_XS) != -1) {
                    openBrowserInfo.setIconFilePathXS(absolutePath);
                }
            }
            /**
             * call openBrowser
             */
            try{
                // An exception here leaves isSuccess false, so the failure path below runs.
                isSuccess = BrowserWrapper.getInstance().openBrowser(openBrowserInfo);
            }catch(Exception e){
                this._context.getLogger().error("V3.5 openBrowser Failed");
            }
        }
        if (isSuccess) {
            /** start favicon thread. */
            synchronized (FaviconThread.class) {
                if (_faviconThread == null || !_faviconThread.isAlive()) {
                    _faviconThread = new FaviconThread(configurationManager, applicationUrl);
                    _faviconThread.start();
                }
            }
            return true;
        }
		// The failure path undoes the shared config the same way the URL-building catch does.
		this._context.getLogger().error("Failed to open the Browser.");
        this._context.getDWindowManager().showTopMenu();
        configurationManager.deleteSharedConfigData();
        return false;

    }

	/**
	 * To get the signature added URL that as the arguments of WebBrowser.
	 * 
	 * The signature added URL exclude 4 steps.
	 * 1. Add timestamp to query.
	 * 2. Create signature-added URL which you applied timestamp.
	 * 3. Create the signature.
	 * 4. Concatenate the signature and signature-added URL which you add timestamp.
	 * 
	 * @param applicationURL ApplicationURL
	 * @param signatureKey A key added to URL to acquire a signature
	 * @param encodeQueryMap device informations added to the query parameter in URL 
	 * @return If the signature key is available, the URL generating signature are concatenated to query of arguments. If the signature key is not set, only the device information is attached to the query. 
	 * @throws InvalidKeyException byte array used the signature key is invalid
	 * @throws NoSuchAlgorithmException This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment.
	 * @throws IOException IO exception
	 * @throws URISyntaxException URI syntax exception
	 */
    protected String createURL(String applicationURL, String signatureKey, TreeMap encodeQueryMap) throws URISyntaxException ,InvalidKeyException,NoSuchAlgorithmException , IOException{
		String openUrl = null;
        // A null or empty key means no timestamp and no signature: only the device parameters are
        // appended.
        if ( signatureKey == null || signatureKey.equals("")) {
			/* 2. */
			openUrl = createApplicationURLPlusQueryString(applicationURL,
					encodeQueryMap, null);
			return openUrl;
		} else {
			/* 1. */
			encodeQueryMap.put(QUERY_NAME_TIME_STAMP,
					createEncodeTimeStamp());
		}
		/* 2. */
		openUrl = createApplicationURLPlusQueryString(applicationURL, encodeQueryMap ,null );
		/* 3. */
		String signature = createSignature(openUrl, signatureKey);
		/* 4. */
		openUrl = createApplicationURLPlusQueryString(openUrl, null, QUERY_NAME_SIGUNATURE + "=" + signature);
		return openUrl;
	}
	
	/**
	 * Append the query string built from the map and the signature to the URL.
	 *
	 * @param applicationURL ApplicationURL
	 * @param encodeQueryMap Device information to add as a query parameter to the URL
	 * @param signature signature value
	 * @return applicationURL URL that concatenational device information or signature.
	 * @throws URISyntaxException URI syntax exception
	 * @throws UnsupportedEncodingException The when the character does not support the encoding.
	 */
	protected String createApplicationURLPlusQueryString(
			String applicationURL, TreeMap encodeQueryMap, String signature)
			throws URISyntaxException, UnsupportedEncodingException {
        // The placeholder is a time UUID with the hyphens removed, so it holds only hex characters
        // that the URI constructor leaves unchanged. The real query is already percent-encoded, so
        // passing it to the constructor would encode it a second time; it is swapped in as text
        // afterwards instead.
        final String REPLACE_QUERY = this.removeString(UUID.timeUUID()
                .toString(), "-");
        URI applicationUrl = new URI(applicationURL);
        // The raw query is used so that existing percent-escapes in the application URL are kept
        // as they are.
        String queryString = applicationUrl.getRawQuery();
		if (encodeQueryMap != null && encodeQueryMap.size() != 0) {
			String deviceInformationQuery = createQueryString(encodeQueryMap);
			if (queryString == null || queryString.equals("")) {
                /** The queryString has not been set. */
                queryString = deviceInformationQuery;
            } else {
                if (deviceInformationQuery != null) {
                    queryString = queryString + QUERY_AMPERSAND
                            + deviceInformationQuery;
                }
            }
		}
        /**
         * copy URI and replace it with REPLACE_QUERY.
         */
        URI tmpUri = new URI(applicationUrl.getScheme(),
                applicationUrl.getUserInfo(),
                applicationUrl.getHost(),
                applicationUrl.getPort(),
                applicationUrl.getPath(),
                REPLACE_QUERY,
                applicationUrl.getFragment());
        /**
         * add the query.
         *  After creating, set the query.
         */
        StringBuffer applicationUriPlusQuery = new StringBuffer(tmpUri.toString());
        // With no query, "?" plus the placeholder is removed so the URL does not end in "?".
        if (queryString == null || queryString.equals("")) {
            /**
             * -- case when the query is null. --
             * erase the "?".
             */
            int replaceIndex = applicationUriPlusQuery.indexOf(QUERY_QUESTION + REPLACE_QUERY);
            applicationUriPlusQuery = applicationUriPlusQuery.delete(
                    replaceIndex,
                    replaceIndex + (QUERY_QUESTION + REPLACE_QUERY).length());
		} else {
            /**
             * -- case when the query is not null. --
             * 1.Set the signature where there is signature. 
             * 2.Erase the replaced "REPLACE_QUERY",
             * 3.Insert the new query.
             */
            if (signature != null) {
                // The signature is appended after the existing query, so it always ends up as the
                // last parameter.
                queryString = queryString + QUERY_AMPERSAND + signature;
            }
            int replaceIndex = applicationUriPlusQuery.indexOf(REPLACE_QUERY);
            applicationUriPlusQuery = applicationUriPlusQuery.delete(
                    replaceIndex, replaceIndex + REPLACE_QUERY.length());
            applicationUriPlusQuery = applicationUriPlusQuery.insert(
                    replaceIndex, queryString);
		}
        return applicationUriPlusQuery.toString();
	}
	
	/**
	 * Create query for URL.
	 * 
	 * 1.Combine all such as the parameters. 
	 * 2.The character string that added the combined character string by the "QUERY_AMPERSAND" is back. 
	 *  
	 * When there is no parameter, return "null". 
	 * 
	 * @param encodeQueryMap map that the QueryParameters stored. 
	 * @return The combined character string by the "QUERY_AMPERSAND". 
	 */
	protected String createQueryString(TreeMap encodeQueryMap) {
        // Returns null for an empty map, so callers must check before concatenating.
        if (encodeQueryMap.size() == 0) {
            return null;
        }
        StringBuffer queryString = new StringBuffer();
		Iterator iterator = encodeQueryMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			// Keys and values are appended as given, so they must already be URL-encoded. TreeMap
			// iteration is in key order, so {b=2, a=1} always yields "a=1&b=2" and the signed text
			// is deterministic.
			queryString.append((String) entry.getKey()).append("=").append(
					(String) entry.getValue()).append(QUERY_AMPERSAND);
		}
		// Drops the trailing "&" left by the loop.
		queryString.deleteCharAt(queryString.length() - 1);
        return queryString.toString();
	}
	
	/**
     * Create a signature for URL.
	 * 
	 * 1.Create the Mac object by the "HMacSHA256" algorithm.
	 * 2.Create the SecretKeySpec object through changing the signature key to the byte array. 
	 * 3.With specifying SecretKeySpec object, it applies to the Mac object. 
	 * 4.Add the HTTP method and HOST name, the URL path and query to URL. 
	 * 5.It changes URL to the byte array. 
	 * 6.Update.
	 * 7.Encode the result with Base64.
	 * 8.URL encode the encoded signature.
	 * 
	 * @param applicationURLPlusQuery URL As the argument added the query
	 * @param signatureKey Signature key
	 * @return Signature
	 * @throws InvalidKeyException byte array which is used for the signature key
	 * @throws UnsupportedEncodingException The when the character does not support the encoding.
	 * @throws NoSuchAlgorithmException This exception is thrown when a particular cryptographic algorithm is requested but is not available in the environment.
	 * @throws IOException When there is generation of the signature
	 * @throws URISyntaxException URI syntax exception
	 */
	protected String createSignature(String applicationURLPlusQuery, String signatureKey)
			throws InvalidKeyException, UnsupportedEncodingException,
			NoSuchAlgorithmException, IOException, URISyntaxException {
		/* 1. */		
		Mac mac = Mac.getInstance(CONST_HMAC_SHA256);
		/* 2.*/
		/* 3.*/
		mac.init(new SecretKeySpec(signatureKey.getBytes("UTF-8"), CONST_HMAC_SHA256));
		URI uri = new URI(applicationURLPlusQuery);
		/* 4. */
		StringBuffer message = new StringBuffer("GET\n");
		message.append(uri.getHost() + "\n");
		String path = uri.getPath();
		if (path == null || path.equals("")) {
			message.append("/\n");
		} else {
			message.append(path + "\n");
		}
        message.append(uri.getQuery());
        /* 5. */
        /* 6. */
		mac.update(message.toString().getBytes("UTF-8"));
		/* 7. */
		/* 8.*/
		return URLEncoder.encode(new String(Base64.encode(mac.doFinal()), CONST_ENCODE_UTF8), CONST_ENCODE_UTF8);
	}

    /** favicon thread. */
    private static Thread _faviconThread = null;
    protected class FaviconThread extends Thread {
        ConfigurationManager _configurationManager = null;
        String _applicationUrl = null;

        private FaviconThread(ConfigurationManager configurationManager, String applicationUrl) {
            this._configurationManager = configurationManager;
            this._applicationUrl = applicationUrl;
        }

        public void run() {
            // If getFavicons throws, the field is not cleared, but the isAlive check in openMWSApp
            // still lets a new thread start.
            _configurationManager.getFavicons(this._applicationUrl);
            synchronized (FaviconThread.class) {
                _faviconThread = null;
            }
        }
    }

	/**
	 * creates a query for timeStamp. 
	 *  
	 * The current UTC time formatted as "yyyyMMdd'T'HHmmss" and URL encoded is used.
	 * 
	 * @return the URL encoded time stamp.
	 * @throws UnsupportedEncodingException "UTF-8" is not supported
	 */
	private String createEncodeTimeStamp() throws UnsupportedEncodingException {
        /** create instance to fix the time zone to UTC. */
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
        // output is 8 digits, 'T', then 6 digits, so URL encoding leaves it unchanged.
        DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
        // The formatter's own zone decides the output, so it is set to UTC explicitly.
        df.setTimeZone(cal.getTimeZone());
        return URLEncoder.encode(df.format(cal.getTime()), CONST_ENCODE_UTF8);
	}
	
	/**
	 * Remove the specified character string.
	 * Used to remove "-" from the UUID string.
	 *   
	 * @param str The character string which is specified to the method for the removal character string specifying. 
	 * @param remove The character string which is removed by the method. 
	 * @return str After character string removal.
	 */
	protected String removeString(String str, String remove) {
		// remove must be non-empty: indexOf of an empty string is always 0, so the loop would
		// never end. Every occurrence is removed, not just the first.
		int i = str.indexOf(remove);
		while (i != -1) {
			str = str.substring(0, i)
					+ str.substring(i + remove.length(), str.length());
			i = str.indexOf(remove);
		}
		return str;
	}

	/**
	 * The returned state replaces the controller's current one, so return this to stay in the same
	 * state.
	 */
	public abstract State doAction(MWSEvent event);
}
