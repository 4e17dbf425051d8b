package com.fenrovex.meapweb.starter.servlet;

import com.fenrovex.meap.security.LoginContext;
import com.fenrovex.meap.service.login.LoginSession;
import com.fenrovex.meap.service.login.RemoteLoginService;
import com.fenrovex.meap.service.login.event.SessionEvent;
import com.fenrovex.meap.service.login.event.SessionListener;
import com.fenrovex.meap.web.Browser;
import com.fenrovex.meapweb.starter.config.ConfigurationManager;
import com.fenrovex.meapweb.starter.controller.ModifyDataController;
import com.fenrovex.meapweb.starter.controller.ModifyDataException;
import com.fenrovex.meapweb.starter.controller.StateController;
import com.fenrovex.meapweb.starter.util.LoginContextUtil;
import com.fenrovex.meapweb.starter.util.MWSContext;
import com.fenrovex.meapweb.starter.util.StringUtil;
import com.fenrovex.meapweb.util.DeviceInformationUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Description : This class provides servlet
 */

public class MWSServlet extends HttpServlet {

    /**
     * OSGi service name used by the constructor to look up the login service; the lookup is a
     * plain string match against the registered name, so if no service is registered under exactly
     * this string, _remoteLoginService stays null.
     */
    private final static String REMOTE_LOGIN_SERVICE = "com.fenrovex.meap.service.login.RemoteLoginService";
    /**
     * Reference from which _remoteLoginService was obtained; null when no such service was
     * registered at construction time.
     */
    private ServiceReference _rlsServiceReference = null;
    /**
     * Login service used by getLoginSession, getLoginContext, isCheckAdministrator and
     * ChallengeStringUtil; each of them checks it for null, because it is looked up once in the
     * constructor and never fetched again.
     */
    private RemoteLoginService _remoteLoginService = null;
    /**
     * =============================================================
     * private Constant variable
     * =============================================================
     */
    // client encoding
    private static final String CONST_CLIENT_ENC = "UTF-8";
    // Content-Type content
    private static final String CONST_CONTENT_TYPE_VAL_JS = "application/javascript; charset=";
    // Cache Control header name
    private static final String CONST_CACHE_CONTROL = "Cache-Control";
    // Pragma header name
    private static final String CONST_PRAGMA = "Pragma";
    // no-cache content
    private static final String CONST_NO_CACHE = "no-cache";
    // expires header name
    private static final String CONST_EXPIRES = "Expires";
    // expires content
    private static final String CONST_EXPIRES_VALUE = "-1";
    // method : POST
    private static final String CONST_POST = "POST";
    // Referer header name
    private static final String CONST_REFERER = "Referer";
    // MeapWebStarter properties file name
    private static final String CONST_PROPERTY_FILE_NAME = "MeapWebStarterResource";

    // Replace keyword for XSS
    private static final int CONST_REPLACE_MAX_XSS = 6;
    /**
     * Escape table for setReplaceXSS: row 0 holds the characters to replace and row 1 holds the
     * HTML entity in the same column. The ampersand must stay in column 0 so that it is escaped
     * before the other entities are inserted; otherwise their leading & would be escaped a second
     * time. CONST_REPLACE_MAX_XSS must equal the number of columns.
     */
    private static final String[][] CONST_REPLACE_CHAR_XSS =
        {
              {"&",     "\"",    "'",    "<",    ">",    "\\"    },
              {"&amp;", "&quot;","&#39;","&lt;", "&gt;", "&#092;"}
        };


    // request path : cm
    private final static String ALIAS_CM = "/cm";
    // request path : cm_set
    private final static String ALIAS_CM_SET = "/cm_set";
    // request path : device information
    private final static String ALIAS_DEVICE_INFORMATION = "/di";
    // request path : device information check
    private final static String ALIAS_DEVICE_INFORMATION_CHECK = "/dic";

    // request name : Applet Name First Line
    private final static String NAME_APPLET_NAME_FIRST_LINE = "firstLine";
    // request name : Applet Name Second Line
    private final static String NAME_APPLET_NAME_SECOND_LINE = "secondLine";
    // request name : top Page Url
    private final static String NAME_TOPPAGE_URL = "topPageUrl";
    // request name : context Root Url
    private final static String NAME_CONTEXTROOT_URL = "contextRootUrl";

    // replace String : RUI_SETTING_TITLE_STRING
    private final static String HTML_TITLE_STRING = "@RUI_SETTING_TITLE_STRING@";
    // replace String : RUI_SETTING_CSS_PATH
    private final static String HTML_CSS_PATH = "@RUI_SETTING_CSS_PATH@";
    // replace String : RUI_SETTING_DEVICE_TYPE
    private final static String HTML_DEVICE_TYPE = "@RUI_SETTING_DEVICE_TYPE@";
    // replace String : RUI_SETTING_TO_PORTAL
    private final static String HTML_TO_PORTAL = "@RUI_SETTING_TO_PORTAL@";
    // replace String : RUI_SETTING_LOGIN_USER
    private final static String HTML_LOGIN_USER = "@RUI_SETTING_LOGIN_USER@";
    // replace String : RUI_SETTING_LOGIN_USER_NAME
    private final static String HTML_LOGIN_USER_NAME = "@RUI_SETTING_LOGIN_USER_NAME@";
    // replace String : RUI_SETTING_LOGOUT
    private final static String HTML_LOGOUT = "@RUI_SETTING_LOGOUT@";
    // replace String : RUI_SETTING_OFFICIAL_APPLICATION_NAME
    private final static String HTML_OFFICIAL_APPLICATION_NAME = "@RUI_SETTING_OFFICIAL_APPLICATION_NAME@";
    // replace String : APPLICATION_SETTINGS
    private final static String HTML_APPLICATION_SETTINGS = "@APPLICATION_SETTINGS@";
    // replace String : SETTINGS
    private final static String HTML_SETTINGS = "@SETTINGS@";
    // replace String : CHALLENGE_STRING
    private final static String HTML_CHALLENGE_STRING = "@CHALLENGE_STRING@";
    // replace String : APPLICATION_NAME_SETTINGS
    private final static String HTML_APPLICATION_NAME_SETTINGS = "@APPLICATION_NAME_SETTINGS@";
    // replace String : APPLET_NAME_FIRST_LINE
    private final static String HTML_APPLET_NAME_FIRST_LINE = "@APPLET_NAME_FIRST_LINE@";
    // replace String : APPLET_NAME_FIRST_LINE_ERROR
    private final static String HTML_APPLET_NAME_FIRST_LINE_ERROR = "@APPLET_NAME_FIRST_LINE_ERROR@";
    // replace String : APPLET_NAME_FIRST_LINE_VALUE
    private final static String HTML_APPLET_NAME_FIRST_LINE_VALUE = "@APPLET_NAME_FIRST_LINE_VALUE@";
    // replace String : APPLET_NAME_FIRST_LINE_MAXIMUM_12_CHARACTERS
    private final static String HTML_APPLET_NAME_FIRST_LINE_MAXIMUM_12_CHARACTERS = "@APPLET_NAME_FIRST_LINE_MAXIMUM_12_CHARACTERS@";
    // replace String : APPLET_NAME_SECOND_LINE
    private final static String HTML_APPLET_NAME_SECOND_LINE = "@APPLET_NAME_SECOND_LINE@";
    // replace String : APPLET_NAME_SECOND_LINE_ERROR
    private final static String HTML_APPLET_NAME_SECOND_LINE_ERROR = "@APPLET_NAME_SECOND_LINE_ERROR@";
    // replace String : APPLET_NAME_SECOND_LINE_VALUE
    private final static String HTML_APPLET_NAME_SECOND_LINE_VALUE = "@APPLET_NAME_SECOND_LINE_VALUE@";
    // replace String : APPLET_NAME_SECOND_LINE_MAXIMUM_12_CHARACTERS
    private final static String HTML_APPLET_NAME_SECOND_LINE_MAXIMUM_12_CHARACTERS = "@APPLET_NAME_SECOND_LINE_MAXIMUM_12_CHARACTERS@";
    // replace String : URL_SETTINGS
    private final static String HTML_URL_SETTINGS = "@URL_SETTINGS@";
    // replace String : TOPPAGE_URL
    private final static String HTML_TOPPAGE_URL = "@TOPPAGE_URL@";
    // replace String : TOPPAGE_URL_ERROR
    private final static String HTML_TOPPAGE_URL_ERROR = "@TOPPAGE_URL_ERROR@";
    // replace String : TOPPAGE_URL_VALUE
    private final static String HTML_TOPPAGE_URL_VALUE = "@TOPPAGE_URL_VALUE@";
    // replace String : CONTEXTROOT_URL
    private final static String HTML_CONTEXTROOT_URL = "@CONTEXTROOT_URL@";
    // replace String : CONTEXTROOT_URL_ERROR
    private final static String HTML_CONTEXTROOT_URL_ERROR = "@CONTEXTROOT_URL_ERROR@";
    // replace String : CONTEXTROOT_URL_VALUE
    private final static String HTML_CONTEXTROOT_URL_VALUE = "@CONTEXTROOT_URL_VALUE@";
    // replace String : CONTEXTROOT_URL_CAUTION
    private final static String HTML_CONTEXTROOT_URL_CAUTION = "@CONTEXTROOT_URL_CAUTION@";
    // replace String : TOP_OF_THIS_PAGE
    private final static String HTML_TOP_OF_THIS_PAGE = "@TOP_OF_THIS_PAGE@";
    // replace String : COPYRIGHT
    private final static String HTML_COPYRIGHT = "@COPYRIGHT@";
    // replace String : MAIN_MESSAGE
    private final static String HTML_MAIN_MESSAGE = "@MAIN_MESSAGE@";
    // replace String : VALIDATE_MESSAGE
    private final static String HTML_VALIDATE_MESSAGE = "@VALIDATE_MESSAGE@";
    // replace String : FINISH_CONFIGRATION_MESSAGE
    private final static String HTML_FINISH_CONFIGRATION_MESSAGE = "@FINISH_CONFIGRATION_MESSAGE@";
    // replace String : SUB_MESSAGE
    private final static String HTML_SUB_MESSAGE = "@SUB_MESSAGE@";
    // replace String : BUTTON_NAME
    private final static String HTML_BUTTON_NAME = "@BUTTON_NAME@";
    // Officical Name Of Application (Bundle-Name)
    private final static String PROPERTY_OFFICIAL_APPLICATION_NAME = "<OFFICIAL_NAME_OF_APPLICATION_(BUNDLE-NAME)>";
    // Device Name
    private final static String PROPERTY_DEVICE_NAME = "<DEVICE_NAME>";
    // Device Product Name
    private final static String PROPERTY_DEVICE_PRODUCT_NAME = "<DEVICE_PRODUCT_NAME>";
    // Device Location
    private final static String PROPERTY_DEVICE_LOCATION = "<DEVICE_LOCATION>";
    // Login User Name
    private final static String PROPERTY_LOGIN_USER_NAME = "<LOGIN_USER_NAME>";
    // Year
    private final static String PROPERTY_YEAR = "<YEAR>";

    /**
     * Resource bundle keys for the labels on the configuration screen. Each is read through
     * getStringProperty in the request locale, and some texts contain <...> placeholders, such as
     * <DEVICE_NAME>, that are filled in afterwards with convertStringData.
     */
    private final static String KEY_MWS_GL_RUI_APPLICATION_AND_DEVICE_INFORMATION = "ID_MWS_GL_RUI_APPLICATION_AND_DEVICE_INFORMATION";
    private final static String KEY_MWS_GL_RUI_DEVICE_INFORMATION = "ID_MWS_GL_RUI_DEVICE_INFORMATION";
    private final static String KEY_MWS_GL_RUI_TO_PORTAL = "ID_MWS_GL_RUI_TO_PORTAL";
    private final static String KEY_MWS_GL_RUI_LOGIN_USER = "ID_MWS_GL_RUI_LOGIN_USER";
    private final static String KEY_MWS_GL_RUI_LOGIN_USER_NAME = "ID_MWS_GL_RUI_LOGIN_USER_NAME";
    private final static String KEY_MWS_GL_RUI_LOGOUT = "ID_MWS_GL_RUI_LOGOUT";
    private final static String KEY_MWS_GL_RUI_APPLICATION_SETTINGS = "ID_MWS_GL_RUI_APPLICATION_SETTINGS";
    private final static String KEY_MWS_GL_RUI_SETTINGS = "ID_MWS_GL_RUI_SETTINGS";
    private final static String KEY_MWS_GL_RUI_APPLICATION_NAME_SETTINGS = "ID_MWS_GL_RUI_APPLICATION_NAME_SETTINGS";
    private final static String KEY_MWS_GL_RUI_APPLET_NAME_FIRST_LINE = "ID_MWS_GL_RUI_1ST_LINE";
    private final static String KEY_MWS_GL_RUI_MAXIMUM_12_CHARACTERS_1 = "ID_MWS_GL_RUI_MAXIMUM_12_CHARACTERS_1";
    private final static String KEY_MWS_GL_RUI_APPLET_NAME_SECOND_LINE = "ID_MWS_GL_RUI_2ND_LINE";
    private final static String KEY_MWS_GL_RUI_MAXIMUM_12_CHARACTERS_2 = "ID_MWS_GL_RUI_MAXIMUM_12_CHARACTERS_2";
    private final static String KEY_MWS_GL_RUI_URL_SETTINGS = "ID_MWS_GL_RUI_URL_SETTINGS";
    private final static String KEY_MWS_GL_RUI_TOPPAGE_URL = "ID_MWS_GL_RUI_TOP_PAGE_URL";
    private final static String KEY_MWS_GL_RUI_CONTEXTROOT_URL = "ID_MWS_GL_RUI_CONTEXT_ROOT_URL";
    private final static String KEY_MWS_GL_RUI_CONTEXTROOT_URL_CAUTION = "ID_MWS_GL_RUI_CONTEXT_ROOT_URL_CAUTION";
    private final static String KEY_MWS_GL_RUI_TOP_OF_THIS_PAGE = "ID_MWS_GL_RUI_TO_OF_THIS_PAGE";
    private final static String KEY_MWS_GL_RUI_COPYRIGHT = "ID_MWS_GL_RUI_COPYRIGHT";



    // ID_MWS_HTML_SETTING
    private final static String KEY_MWS_HTML_SETTING = "ID_MWS_HTML_SETTING";
    // ID_MWS_HTML_MESSAGE_PAGE_CRITICAL
    private final static String KEY_MWS_HTML_MESSAGE_PAGE_CRITICAL = "ID_MWS_HTML_MESSAGE_PAGE_CRITICAL";
    // ID_MWS_HTML_MESSAGE_PAGE_WARNING
    private final static String KEY_MWS_HTML_MESSAGE_PAGE_WARNING = "ID_MWS_HTML_MESSAGE_PAGE_WARNING";
    // ID_MWS_CONFIG_CSS_PATH
    private final static String KEY_MWS_CONFIG_CSS_PATH = "ID_MWS_CONFIG_CSS_PATH";
    // Warning access permission general user
    private final static String KEY_MWS_MS_MWS_SETTING_WARNING_ACCESS_PERMISSION_GENERAL_USER =
    	                                                                                        "ID_MWS_MS_MWS_SETTING_WARNING_ACCESS_PERMISSION_GENERAL_USER";
    // Top page must begin with HTTPS
    private final static String KEY_MWS_MS_MWS_SETTING_TOPPAGE_URL_BEGINS_WITH_HTTPS =
                                                                                       "ID_MWS_MS_MWS_SETTING_TOPPAGE_BEGINS_WITH_HTTPS";
    // Top page URL is Incorrect
    private final static String KEY_MWS_MS_MWS_SETTING_TOPPAGE_URL_IS_INCORRECT =
                                                                                  "ID_MWS_MS_MWS_SETTING_TOPPAGE_IS_INCORRECT";
    // Context root must begin with HTTPS.
    private final static String KEY_MWS_MS_MWS_SETTING_CONTEXTROOT_URL_BEGINS_WITH_HTTPS =
                                                                                           "ID_MWS_MS_MWS_SETTING_CONTEXTROOTURL_BEGINS_WITH_HTTPS";
    // Context root URL is Incorrect
    private final static String KEY_MWS_MS_MWS_SETTING_CONTEXTROOT_URL_IS_INCORRECT =
                                                                                      "ID_MWS_MS_MWS_SETTING_CONTEXTROOTURL_IS_INCORRECT";
    // Application name first line is too long
    private final static String KEY_MWS_MS_MWS_SETTING_APPLICATION_NAME_IS_TOO_LONG_1 =
                                                                                        "ID_MWS_MS_MWS_SETTING_APPLICATION_NAME_IS_TOO_LONG_1";
    // Application name second line is too long
    private final static String KEY_MWS_MS_MWS_SETTING_APPLICATION_NAME_IS_TOO_LONG_2 =
                                                                                        "ID_MWS_MS_MWS_SETTING_APPLICATION_NAME_IS_TOO_LONG_2";
        // Critical Status Message : Error: Failed Configration
    private final static String KEY_MWS_MS_MWS_SETTING_ERROR_FAIL_CONFIGURATION =
                                                                                  "ID_MWS_MS_MWS_SETTING_ERROR_FAIL_CONFIGURATION";
    // Warning:Applet Name is empty
    private final static String KEY_MWS_MS_MWS_SETTING_WARNING_APPLICATION_NAME_IS_ENPTY =
                                                                                       "ID_MWS_MS_MWS_SETTING_WARNING_APPLICATION_NAME_IS_ENPTY";
    // The administrator needs to enter the URL for the directory under the topmost level of the context root.
    private final static String KEY_MWS_MS_MWS_SETTING_CONTEXTROOT_URL_ENTER_TOP_LEVEL_DIRECTORY =
                                                                                                  "ID_MWS_MS_MWS_SETTING_CONTEXT_ROOT_URL_ENTER_TOP_LEVEL_DIRECTORY";
    // The administrator needs to enter the URL for the top page.
    private final static String KEY_MWS_MS_MWS_SETTING_WARNING_ENTER_TOPPAGE_URL =
                                                                                    "ID_MWS_MS_MWS_SETTING_WARNING_ENTER_TOP_PAGE_URL";
    // After settings are completed, follow these steps to register this page:
    private final static String KEY_MWS_MS_MWS_SETTING_REGISTER_PAGE_IN_QUICK_MENU =
                                                                                     "ID_MWS_MS_MWS_SETTING_REGISTER_PAGE_IN_QUICK_MENU";
    // Accessed from web browser via device application. You cannot access via the device application.
    private final static String KEY_MWS_MS_MWS_SETTING_ERROR_ACCESS_WITH_DEVICE_APPLICATION =
                                                                                              "ID_MWS_MS_MWS_SETTING_ERROR_ACCESS_WITH_DEVICE_APPLICATION";
    // Configuration setup is complete.To see further details, click Portal again.
    private final static String KEY_MWS_MS_MWS_SETTING_FINISH_CONFIGURATION =
                                                                              "ID_MWS_MS_MWS_SETTING_FINISH_CONFIGURATION";

    // Button Name : OK
    private final static String KEY_MWS_MS_BUTTON_NAME_OK =
    	                                                    "ID_MWS_MS_BUTTON_NAME_OK";

    // MEAP Spec Version 1.13
    private final static String MEAP_SPEC_VERSION_JAVA_SE = "113";

    // Error Type Critical
    private static final int ERROR_TYPE_CRITICAL = 1;

    // Error Type Warning
    private static final int ERROR_TYPE_WARNING = 2;
    /**
     * =============================================================
     * private variable
     * =============================================================
     */
    // resource name
    // if YourAppResourceXX.properties, then name set up YourAppResource
    private String _resourceName = null;
    // Control Server Servlet Context
    private MWSContext _context;
    // ModifyDataController
    private ModifyDataController _modifyDataController = null;
    // DeviceInformationUtil
    private DeviceInformationUtil _deviceInformationUtil = null;
    // machine state controller
    private StateController _stateController = null;
    // LoginContextUtil
    private LoginContextUtil _loginContextUtil = null;
    // StringUtil
    private StringUtil _stringUtil = null;

    /**
     * Listener added to each login session that receives a challenge string, so that the string is
     * dropped when the session is invalidated.
     */
    private SessionEventReceiver _sessionEventReceiver = null;
    /**
     * Holds the per-session challenge strings that guard configuration POSTs; SessionEventReceiver
     * shares it and deletes its entries.
     */
    private ChallengeStringUtil _challengeStringUtil = null;

    /**
     * Computed once in the constructor; when false, service answers every request with 403 and
     * nothing else runs.
     */
    private boolean _isJavaSEAvailable = false;

    /**
     * Wires the servlet to its collaborators and resolves the login service once. The
     * DeviceInformationUtil must be taken from the context before the spec-version check at the
     * end, because that check calls it.
     */
    public MWSServlet(MWSContext context, ModifyDataController modifyDataController, StateController stateController) {

        // Base name for the ResourceBundle lookups in getStringProperty; ResourceBundle itself
        // chooses the locale suffix.
        this._resourceName = CONST_PROPERTY_FILE_NAME;
        // Control Server Servlet Context
        this._context = context;
        // ModifyDataController
        this._modifyDataController = modifyDataController;
        // machine state controller
        this._stateController = stateController;
        // OSGi bundle context
        BundleContext bundleContext = context.getBundleContext();
        // LoginContextUtil
        this._loginContextUtil = new LoginContextUtil();
        // DeviceInformationUtil
        this._deviceInformationUtil = context.getDeviceInformationUtil();
        // StringUtil
        this._stringUtil = new StringUtil();

        // OSGi returns null here when no service is registered under that name. The servlet then
        // runs without login support: no session is found, and nobody passes the administrator
        // check.
        this._rlsServiceReference = bundleContext.getServiceReference(REMOTE_LOGIN_SERVICE);

        if (_rlsServiceReference != null) {
            // The service object is kept for the servlet's lifetime; it is neither released nor
            // fetched again in this class.
            this._remoteLoginService = (RemoteLoginService) bundleContext.getService(_rlsServiceReference);
        }

        // SessionEventReceiver
        this._sessionEventReceiver = new SessionEventReceiver();
        // ChallengeStringUtil
        this._challengeStringUtil = new ChallengeStringUtil();

        // The spec-version check runs only here, so a change in device support takes effect only
        // with a new servlet instance.
        _isJavaSEAvailable = _deviceInformationUtil.isSupportMEAPSpecVersion(MEAP_SPEC_VERSION_JAVA_SE);
    }
    /**
     * =============================================================
     * public methods
     * =============================================================
     */
    /**
     * Description : Process Servlet
     * @param HttpServletRequest req    request object
     * @param HttpServletResponse res   response object
     */
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    	// Gate for every path, including /di and /dic: without the required spec version the
    	// caller gets 403 and no dispatch happens.
    	if(!_isJavaSEAvailable){
        	responseError403(res); 
        	_context.getLogger().info("MWSServlet-service: Http status code 403.");
        	return;
        }
    	servletMain(req,res);
    	_context.getLogger().info("MWSServlet-service: finished. ");
        return;
    }

    /**
     * Description : Dispatch request by URI
     * @param HttpServletRequest req    request object
     * @param HttpServletResponse res   response object
     */
	private void servletMain(HttpServletRequest req, HttpServletResponse res){
		// Routing compares the request URI, which includes the context path but not the query
		// string, by exact string equality against '/' + applicationId plus a fixed suffix. A
		// trailing slash or an extra segment therefore sends the request to the final redirect
		// branch; only /cm_set also accepts a trailing slash.
		String requestUri = req.getRequestURI();
		_context.getLogger().info(new StringBuffer().append(
				"MWSServlet-servletMain: requestUri=").append(requestUri)
				.toString());

		// /[IdentifierName]
		String applicationIdPath = new StringBuffer().append("/").append(
				_context.getApplicationId()).toString();

		// /dic answers 204 with no body and does no other work.
		if (requestUri.equals(new StringBuffer().append(applicationIdPath)
				.append(ALIAS_DEVICE_INFORMATION_CHECK).toString())) {
			// /[IdentifierName]/dic
			responseError204(res);
		} else if (requestUri.equals(new StringBuffer()
				.append(applicationIdPath).append(ALIAS_DEVICE_INFORMATION)
				.toString())) {
			
			// /[IdentifierName]/di
            // check currentURL android/iOS/PC
            if (!isMatchCurrentURL()) {
                // /di serves device information only while the device browser shows a page on the
                // same host and first path segment as the top-page URL or the context-root URL;
                // otherwise it answers 403.
                responseError403(res);
                return;
            }
            
            // Respond device information as JSONP
            DeviceInformationUtil dutil = _context.getDeviceInformationUtil();
            // DeviceInformationUtil builds the JSONP payload from the request, and responseJs
            // sends it with no-cache headers and an explicit byte length.
            responseJs(res, dutil.getDeviceInfoJSONP(req));

		} else if (requestUri.equals(new StringBuffer()
				.append(applicationIdPath).append(ALIAS_CM_SET).toString())
				|| requestUri.equals(new StringBuffer().append(
						applicationIdPath).append(ALIAS_CM_SET).append("/")
						.toString())) {
			// /[IdentifierName]/cm_set
			_context.getLogger().info(
					"MWSServlet-servletMain: access to " + ALIAS_CM_SET);

			// /cm_set and /cm_set/ both redirect to /cm without a trailing slash; the target is
			// relative to the server root because applicationIdPath starts with '/'.
			responseRedirect(res, new StringBuffer().append(applicationIdPath)
					.append(ALIAS_CM).toString());

		} else if (requestUri.equals(new StringBuffer()
				.append(applicationIdPath).append(ALIAS_CM).toString())) {
			// /[IdentifierName]/cm
			_context.getLogger().info(
					"MWSServlet-servletMain: access to " + ALIAS_CM);

			// The buttonOK check comes before the loopback check, so it applies to requests from
			// any address. It redirects to the portal without clearing the session's challenge
			// string, because isSessionInvalid is false.
			if (isPushedOkButtonOnErrorScreen(req)) {
				_context.getLogger().info(
						"MWSServlet-servletMain: pushed OK button.");
				sendPortalPage(req, res, false);
				return;
			}

			// check loopback without fail.
			if (!_modifyDataController
					.isLoopback(req.getRemoteAddr())) {
				_context.getLogger().error(
						"MWSServlet-servletMain: isLoopback is false.");
				// A request to /cm from an address that the controller does not treat as loopback
				// gets the critical error page instead of the registration page.
				responseErrorScreen(req, res,
						KEY_MWS_MS_MWS_SETTING_ERROR_ACCESS_WITH_DEVICE_APPLICATION,
						KEY_MWS_MS_BUTTON_NAME_OK, ERROR_TYPE_CRITICAL);
				return;
			}
			// get referer
			String referer = req.getHeader(CONST_REFERER);
			// The Referer header decides what /cm does, with three cases: no header, a header that
			// starts with this host's /cm_set URL, or any other header.
			_context.getLogger().debug(
					new StringBuffer().append(
							"MWSServlet-servletMain: referer=").append(referer)
							.toString());

			// With no Referer the response is an empty 204, and the application window is brought
			// forward through the window manager.
			if (referer == null) {
				responseError204(res);
				// need show hide application
				_context.getDWindowManager().showMWSApp();

			} else if (referer.startsWith(_modifyDataController
					.getLocalHostURL(ALIAS_CM_SET))) {
				_context.getLogger().info(
						"MWSServlet-servletMain: referer is " + ALIAS_CM_SET);
				// Only a Referer that begins with the /cm_set URL built by the controller gets the
				// registration page.
				responseCustomMenuRegisterPage(req, res);

			} else {
				// Any other Referer is handled like a missing one: 204, plus showing the
				// application window.
				_context.getLogger().info(
						"MWSServlet-servletMain: referer is not "
								+ ALIAS_CM_SET);
				// Error
				responseError204(res);

				// need show hide application
				_context.getDWindowManager().showMWSApp();
			}

		} else if (requestUri.equals(new StringBuffer().append(applicationIdPath).append("/").toString())) {
			// Only the exact '/<applicationId>/' path reaches the configuration logic; the same
			// URI without the trailing slash falls through to the redirect below.
			servletMainConfigration(req, res);

			_context.getLogger().info("MWSServlet-servletMain: servletMainConfigration finished. ");
	
		} else {
	
			// other paths: redirect to configuration screen /[IdentifierName]/
			responseRedirect(res, new StringBuffer().append(
					applicationIdPath).append("/").toString());

			// Every unmatched URI, for example '/<applicationId>' or '/<applicationId>/x', is
			// redirected to '/<applicationId>/'.
			_context.getLogger().info("MWSServlet-servletMain: redirect to configration screen." + _modifyDataController.getLocalHostURL(""));
		}
	}
	/**
	 * Description : Process main Configration
	 * @param HttpServletRequest req   request object
	 * @param HttpServletResponse res  response object
	 */
	private void servletMainConfigration(HttpServletRequest req, HttpServletResponse res) {
		// access to portal from configuration screen.
		if ("on".equals(req.getParameter("portal"))) {
			// The checks in this method run in a fixed order: portal link, logout, error-page OK,
			// login, administrator rights, then the HTTP method; the first one that applies ends
			// the request. The portal link also drops this session's challenge string and listener
			// before redirecting.
			sendPortalPage(req, res, true);
			return;
		}
        // When logout button was pushed.
		if ("on".equals(req.getParameter("logout"))) {
			// Logout cancels the login session and then redirects with isSessionInvalid false, so
			// this path itself does not touch the challenge map.
			cancelLoginSession(req);
			// session is canceled, redirect to portal
			sendPortalPage(req, res, false);
			return;
		}

		// pushed OK button, redirect Portal.
		if (isPushedOkButtonOnErrorScreen(req)) {
			// Unlike the same button on /cm, the OK button here also clears the session's
			// challenge string and listener.
			sendPortalPage(req, res, true);
			return;
		}

		// Without a login session the user goes to the portal; the steps after this point, such as
		// the listener registration in responseConfigurationScreen, expect a session.
		if (getLoginSession(req) == null) {
			// not logged in, go portal page.
			sendPortalPage(req, res, true);
			return;
		}

		// check loginUser is Administrator
		if (! isCheckAdministrator(req)) {
			_context.getLogger().error("MWSServlet-servletMainConfigration: User is not Administrator.");

			// get current Locale
			Locale locale = getLocale(req);

			// Non-administrators get a warning page whose text contains the application's bundle
			// name, and no setting is changed.
			String message = getMessageAccessPermissionGeneralUser(locale);

			responseErrorScreenWithMessage(req, res, message,
					KEY_MWS_MS_BUTTON_NAME_OK, locale, ERROR_TYPE_WARNING);
			return;
		}
		_context.getLogger().info("MWSServlet-servletMainConfigration: User is Administrator.");

        // Change Method POST
		if (CONST_POST.equals(req.getMethod())) {
			// method is post
			_context.getLogger().info("MWSServlet-servletMainConfigration: method is post.");

			// check challengeString coming from configration screen.
			if (!_challengeStringUtil.checkChallengeString(req, req.getParameter("challenge"))) {
				// A POST whose challenge parameter is missing, or differs from the string stored
				// for this login session, is rejected with the critical failure page before any
				// form parameter is read.
				responseErrorScreen(req, res, KEY_MWS_MS_MWS_SETTING_ERROR_FAIL_CONFIGURATION, KEY_MWS_MS_BUTTON_NAME_OK, ERROR_TYPE_CRITICAL);
				return;
			}

			// get current Locale
			Locale locale = getLocale(req);

			// ConfigrationHtmlBean
			ConfigrationHtmlBean configrationHtmlBean = null;
			// The steps are read, validate-and-store, then reload. On success the bean is replaced
			// with a fresh one built from the stored settings, so the page shows what was saved
			// with no error messages, and getFinishConfigrationMessage then adds the completion
			// notice.
			try {
				// get from HttpServletRequest
				configrationHtmlBean = getBeanFromHttpRequest(req);

				// Update Data
				updateModifyData(configrationHtmlBean, locale);

				// set beans latest setting value
				configrationHtmlBean = getConfigrationHtmlBeanSettingValue();

			} catch (ModifyDataException e) {
				_context.getLogger().error(
						new StringBuffer().append(
								"MWSServlet-servletMainConfigration: ModifyDataException-").append(
								e.getMessage()).toString());

				// A failure flagged KEY_ERROR_OTHER ends with the critical page. Other flags are
				// field validation errors: the bean still holds the submitted values because the
				// reload step was not reached, so the form is shown again with the user's input
				// and the error markers.
				if (e.getError(ModifyDataException.KEY_ERROR_OTHER)) {
					responseErrorScreen(req, res,
							KEY_MWS_MS_MWS_SETTING_ERROR_FAIL_CONFIGURATION, KEY_MWS_MS_BUTTON_NAME_OK, ERROR_TYPE_CRITICAL);
					return;

				} else {
					// create message
					makeConfigrationHtmlBeanFromException(
							configrationHtmlBean, e, locale);
				}
	        }

			// make page with result or validate messages
			responseModifyConfigurationScreen(req, res, configrationHtmlBean);
			return;

		} else {
			// method is not post
			_context.getLogger().info("MWSServlet-servletMainConfigration: method is not post.");
			// get screen and labels and return response
			responseConfigurationScreen(req, res);
			return;
		}

    }
	/**
	 * Description :  make Error ScreenWith Message
	 * @param req
	 * @param res
	 * @param message
	 * @param buttonKey
	 * @param locale
	 * @param errorType
	 */
	private void responseErrorScreenWithMessage(HttpServletRequest req,
			HttpServletResponse res, String message,
			String buttonKey, Locale locale, int errorType) {

		// get Button Name
		String buttonName = getStringProperty(buttonKey, locale);
		// If the button label cannot be read, the page falls back to the warning template and a
		// literal OK label, whatever type was requested.
		if (buttonName == null) {
			// getStringProperty is failed.
			_context.getLogger().error("MWSServlet-responseErrorScreenWithMessage: getStringProperty is failed. ");
			_context.getLogger().error(new StringBuffer().append("MWSServlet-responseErrorScreenWithMessage: propertyKey=").append(buttonKey).toString());

			// adapt warning message
			errorType = ERROR_TYPE_WARNING;
			// adapt warning comfirm label
			buttonName = "OK";
		}

		// get html file
		BufferedReader bufferedReader = getHtmlFileMessagePage(errorType);

		// Content type and headers are set before getWriter is called, so the writer encodes
		// UTF-8.
		changeCode(res);

		// When no template could be opened, nothing is written after the headers.
		if (bufferedReader != null) {
			// create message screen
			PrintWriter printWriter = null;
			// The template reader belongs to this method once getHtmlFileMessagePage returns it,
			// so every exit path below closes it before returning.
			try {
				printWriter = res.getWriter();
			} catch (IOException ioException) {
				_context.getLogger().error(new StringBuffer().append(
						"MWSServlet-responseErrorScreenWithMessage: getWriter error. IOException-").append(
						ioException.getMessage()).toString());

				try {
					bufferedReader.close();
				} catch (IOException e) {
					String errorMessage = new StringBuffer()
							.append("MWSServlet"
									+ "-responseErrorScreenWithMessage: bufferedReader close error. IOException-")
							.append(e.getMessage()).toString();
					_context.getLogger().warn(errorMessage);
				}
				return;
			}

			// The template is streamed line by line into the response writer, with the message and
			// the button label filled in.
			try {
				printWriter = convertHtmlFileErrorScreen(req, bufferedReader,
						printWriter, locale, message, buttonName);

			} catch (IOException ioException) {

				_context.getLogger().error(
						new StringBuffer()
								.append("MWSServlet"
										+ "-responseErrorScreenWithMessage:"
										+ " convertHtmlFileErrorScreen error. "
										+ "IOException-").append(
										ioException.getMessage()).toString());

				try {
					bufferedReader.close();
				} catch (IOException e) {
					String errorMessage = new StringBuffer()
							.append("MWSServlet"
									+ "-responseErrorScreenWithMessage:"
									+ " bufferedReader close error. IOException-")
							.append(e.getMessage()).toString();

					_context.getLogger().warn(errorMessage);

				}
				return;

			}

			// The writer is flushed and closed only when conversion succeeded; the template reader
			// is closed after it.
			printWriter.flush();
			printWriter.close();
			try {
				bufferedReader.close();
			} catch (IOException e) {
				_context.getLogger().warn(new StringBuffer().append(
						"MWSServlet-responseErrorScreenWithMessage: bufferedReader close error. IOException-")
						.append(e.getMessage()).toString());
			}
		}
	}

	/**
	 * Description :  make Error Screen.
	 * @param req
	 * @param res
	 * @param propertyKey
	 * @param buttonKey
	 * @param errorType
	 */
	private void responseErrorScreen(HttpServletRequest req, HttpServletResponse res,
			String propertyKey, String buttonKey, int errorType) {

		// get current Locale
		Locale locale = getLocale(req);

		// get Message
		String message = getStringProperty(propertyKey, locale);
		// A message key that yields null falls back to the generic configuration-failure text,
		// shown as critical. If that also yields null, the method returns without writing a page.
		if (message == null) {
			// getStringProperty is failed.
			_context.getLogger().error("MWSServlet-responseErrorScreen: getStringProperty is failed. ");
			_context.getLogger().error(new StringBuffer().append("MWSServlet-responseErrorScreen: propertyKey=").append(propertyKey).toString());

			// MS_MWS_SETTING_ERROR_FAIL_CONFIGURATION
			errorType = ERROR_TYPE_CRITICAL;
			message = getStringProperty(KEY_MWS_MS_MWS_SETTING_ERROR_FAIL_CONFIGURATION, locale);
			if (message == null) {
				// getStringProperty is failed.
				_context.getLogger().error("MWSServlet-responseErrorScreen: getStringProperty is failed. ");
				_context.getLogger().error("MWSServlet-responseErrorScreen: propertyKey=" + KEY_MWS_MS_MWS_SETTING_ERROR_FAIL_CONFIGURATION);
				return;
			}
		}

		// The locale resolved here is passed on, so the message and the button label come from the
		// same locale.
		responseErrorScreenWithMessage(req, res, message, buttonKey, locale, errorType);
	}


	/**
	 * Writes a small HTML page titled with the two applet-name lines, with one icon link per
	 * favicon URL derived from the stored application URL and a localized instruction text as the
	 * body.
	 */
	private void responseCustomMenuRegisterPage(HttpServletRequest req, HttpServletResponse res) {

		ConfigurationManager configurationManager = _context.getConfigurationManager();

        String applicationUrl = configurationManager.getConfigData(ConfigurationManager.NAME_APPLICATION_URL);

        _context.getLogger().debug(new StringBuffer().append("MWSServlet-responseCustomMenuRegisterPage: applicationUrl=")
                    .append(applicationUrl).toString());
				
        String[] faviconUrls = configurationManager.getFaviconUrls(applicationUrl);

		// set content-type
		res.setContentType("text/html;");
		
		// set code
		changeCode(res);
		
		// changeCode has just replaced the bare text/html content type with one that carries
		// charset=UTF-8, since the later setContentType call wins. Both calls come before
		// getWriter, so the writer encodes UTF-8.
		PrintWriter out;
		try {
			out = res.getWriter();
		} catch (IOException e) {
			_context.getLogger().error(new StringBuffer().append(
					"MWSServlet-responseCustomMenuRegisterPage: getWriter error. ")
					.append(e.getMessage()).toString());
			return;
		}

		// The controller returns the applet name split into lines; indexes 0 and 1 are read below,
		// so the array must have at least two entries.
		String[] appletName = _modifyDataController.getAppletNameAllLine();

		// write html page
		out.println("<html>");
		out.println("<head>");
		// Both name lines are HTML-escaped before going into the title, joined by a single space.
		out.println(new StringBuffer().append("<title>").append(setReplaceXSS(appletName[0]))
				.append(" ").append(setReplaceXSS(appletName[1])).append("</title>")
				.toString());

		// Each favicon URL passes through validate and is then escaped, so a double quote inside a
		// URL becomes &quot; within the href value.
		for (int i = 0; i < faviconUrls.length; i++) {
			out.println(new StringBuffer().append(
					"<link rel=\"shortcut icon\" href=\"").append(
					setReplaceXSS(this.validate(faviconUrls[i])) + "\"")
					.append(" type=\"image/png\" />").toString());
		}

		out.println("</head>");
		// The body text comes straight from the resource bundle in the request locale and is
		// written without escaping, so it may contain markup.
		out.println(new StringBuffer().append("<body>").append(
				getStringProperty(KEY_MWS_MS_MWS_SETTING_REGISTER_PAGE_IN_QUICK_MENU, getLocale(req))).toString());
		out.println("</body>");
		out.println("</html>");

		out.flush();
		out.close();

	}
	/**
	 * On a GET, shows the configuration form with the stored settings, and creates the session's
	 * challenge string the first time the form is displayed.
	 */
	private void responseConfigurationScreen(HttpServletRequest req, HttpServletResponse res) {
		// get current setting values
        ConfigrationHtmlBean configrationHtmlBean = getConfigrationHtmlBeanSettingValue();
        // set challenge string to session. if exist, use exist challenge string.
		if (_challengeStringUtil.getChallengeString(req) == null) {
			// A challenge string is created only when the session has none, so reloading the form
			// keeps the same string for the whole login session. The session listener is added in
			// the same branch, so each session is registered once, when its string is first
			// stored.
			_challengeStringUtil.setChallengeString(req,
					_challengeStringUtil.makeChallengeString());
			_context.getLogger().info(
					"MWSServlet-responseConfigurationScreen: setted challengeString. ");
			// register listener to login session.
			_sessionEventReceiver
					.addListenerLoginSession(getLoginSession(req));
			_context.getLogger().info(
					"MWSServlet-responseConfigurationScreen: addListenerLoginSession finished. ");
		}
		responseModifyConfigurationScreen(req, res, configrationHtmlBean);

	}

	/**
	 * Builds a bean from the stored applet name, top-page URL and context-root URL.
	 */
	private ConfigrationHtmlBean getConfigrationHtmlBeanSettingValue() {
		// get values from configuration file :
		// appletName,applicationUrl,contextRootUrl

		ConfigrationHtmlBean configrationHtmlBean = new ConfigrationHtmlBean();

        // The three names are requested in one call and the results come back by index, so this
        // order (0 applet name, 1 application URL, 2 context-root URL) must match the reads below.
        String[] inputConfigData = new String[3];
        // AppletName
        inputConfigData[0] = ConfigurationManager.NAME_APPLET_NAME;
        // ApplicationURL
        inputConfigData[1] = ConfigurationManager.NAME_APPLICATION_URL;
        // ContextRootURL
        inputConfigData[2] = ConfigurationManager.NAME_CONTEXTROOT_URL;

        String[] getConfigString = _context.getConfigurationManager().getConfigDataArray(inputConfigData);
        // The applet name is stored as a single value, which the controller splits into a first
        // and a second line.
        String[] appletName = _modifyDataController.convertStringArrayAppletName(getConfigString[0]);
		// ApplicationURL
		String topPageUrl = getConfigString[1];
		// ContextRootURL
		String contextRootUrl = getConfigString[2];

		configrationHtmlBean.setAppletNameFirstLine(appletName[0]);
		if (appletName[1] != "") {
			configrationHtmlBean.setAppletNameSecondLine(appletName[1]);
		}
		configrationHtmlBean.setTopPageUrl(topPageUrl);
		configrationHtmlBean.setContextRootUrl(contextRootUrl);


		return configrationHtmlBean;
	}

	/**
	 * Renders the settings template with the values and error flags of the given bean.
	 */
	private void responseModifyConfigurationScreen(HttpServletRequest req,
			HttpServletResponse res, ConfigrationHtmlBean configrationHtmlBean) {

	    BufferedReader htmlBufferedReader = getHtmlFile(KEY_MWS_HTML_SETTING);
		// Without a template the method returns before setting headers or writing anything.
		if (htmlBufferedReader == null) {
			_context.getLogger().error("MWSServlet-responseModifyConfigurationScreen: getHtmlFile failed.");
			return;
		}

		changeCode(res);

		// Create Configration screen page
		PrintWriter printWriter = null;
		try {
			printWriter = res.getWriter();
		} catch (IOException ioException) {
			_context.getLogger().error(new StringBuffer().append(
					"MWSServlet-responseModifyConfigurationScreen: getWriter error. IOException-")
					.append(ioException.getMessage()).toString());
		}

		// Any exception during conversion is logged here, including the IllegalStateException
		// raised for a read error; the finally block closes the template reader in every case.
		try {
			printWriter = convertHtmlFileConfigurationScreen(
					req,
					htmlBufferedReader,
					printWriter, configrationHtmlBean);
			printWriter.flush();
			printWriter.close();
		} catch (Exception exception) {
			_context.getLogger().error("MWSServlet-responseModifyConfigurationScreen: convertHtmlFileConfigurationScreen error. Exception-" + exception.getMessage());
		} finally {
			try {
				htmlBufferedReader.close();
			} catch (IOException e1) {
				String errorMessage = new StringBuffer()
				.append("MWSServlet"
						+ "-responseModifyConfigurationScreen:"
						+ " closeBufferedReader error. Exception-").append(
						e1.getMessage()).toString();

				_context.getLogger().warn(errorMessage);
			}
		}
	}

	/***
	 * Description : response for js file
	 * @param res  HttpServletResponse
	 * @param js  String
	 */
    private void responseJs(HttpServletResponse res, String js) {
        // Sends the script as UTF-8 bytes. Content-Length is the byte count, not the character
        // count: for example, a payload of 10 ASCII characters plus one 'é' is 12 bytes.
        BufferedOutputStream bos = null;
        try {
            byte[] src = js.getBytes(CONST_CLIENT_ENC);
            res.setHeader(CONST_EXPIRES, CONST_EXPIRES_VALUE);
            res.setHeader(CONST_CACHE_CONTROL, CONST_NO_CACHE);
            res.setHeader(CONST_PRAGMA, CONST_NO_CACHE);
            res.setContentType(CONST_CONTENT_TYPE_VAL_JS + CONST_CLIENT_ENC);
            res.setContentLength(src.length);
            bos = new BufferedOutputStream(res.getOutputStream(), src.length);
            bos.write(src);
        }
        catch (IOException e) {
        }
        finally {
            // Closing the stream in finally also flushes the buffered bytes to the response.
            if (bos != null) {
                try {
                    bos.close();
                }
                catch (IOException e) {
                }
            }
        }
    }

	/**
	 * Passes the submitted values to the controller, which either validates and stores them or
	 * throws ModifyDataException. The icon text is refreshed only after a successful store.
	 */
	private void updateModifyData(ConfigrationHtmlBean configrationHtmlBean,
			Locale locale) throws ModifyDataException {

		_context.getLogger().info("MWSServlet-updateModifyData: method is post. ");

		String stringAppletNamefirstLine = configrationHtmlBean
				.getAppletNameFirstLine();
		String stringAppletNamesecondLine = configrationHtmlBean
				.getAppletNameSecondLine();
		String stringTopPageUrl = configrationHtmlBean.getTopPageUrl();
		String stringContextRootUrl = configrationHtmlBean.getContextRootUrl();

		// Update Data
		_context.getLogger().info("MWSServlet-updateModifyData: _modifyDataController.updateModifyData start.");
		// The controller takes the two URLs before the two name lines, which differs from the
		// order of the getters above.
		_modifyDataController.updateModifyData(stringTopPageUrl,
				stringContextRootUrl, stringAppletNamefirstLine,
				stringAppletNamesecondLine, locale);
		_context.getLogger().info("MWSServlet-updateModifyData: _modifyDataController.updateModifyData finish.");
		// update icon text
		_stateController.updateIconName();
	}

	private void responseRedirect(HttpServletResponse res, String url) {
		try {
			res.sendRedirect(url);
		} catch (IOException e) {

		}
	}
	private void responseError403(HttpServletResponse res) {
		try {
			res.sendError(HttpServletResponse.SC_FORBIDDEN);
		} catch (IOException e) {

		}
	}
	/**
	 * Description : response error.204
	 * @param res response object
	 */
	private void responseError204(HttpServletResponse res) {
		// Used for the paths that answer with a bare 204 and no page.
		try {
			res.sendError(HttpServletResponse.SC_NO_CONTENT);
		} catch (IOException e) {

		}
	}

	/**
	 * True only when the buttonOK parameter is exactly 'on'; a missing parameter gives false.
	 */
	private boolean isPushedOkButtonOnErrorScreen(HttpServletRequest req) {
		return "on".equals(req.getParameter("buttonOK"));
	}

    /**
     * Returns the query suffix kept for the portal redirect: '?disp=airprint' when disp is exactly
     * 'airprint', and an empty string otherwise, so any other disp value is dropped.
     */
    private String checkParameterAirprint(HttpServletRequest req) {
        String disp = req.getParameter("disp");
        // check parameter
        if ("airprint".equals(disp)) {
            disp = "?disp=airprint";
        } else {
            disp = "";
        }
        return disp;
    }

    /**
     * Redirects to the portal path from getPortalPageURI and keeps the airprint display flag; when
     * isSessionInvalid is true, it first removes the session's challenge string and listener.
     * Example: a request to localhost on port 8443 with disp=airprint is sent to
     * /rps?disp=airprint.
     */
    private void sendPortalPage(HttpServletRequest req, HttpServletResponse res, boolean isSessionInvalid) {

        try {
        	
            String disp = checkParameterAirprint(req);

            if (isSessionInvalid) {
                // delete challenge string and listener of the login session.
                _sessionEventReceiver.sessionInvalidated(getLoginSession(req));
            }
            
            res.sendRedirect(new StringBuffer().append(getPortalPageURI(req)).append(disp).toString());

        }
        catch (IOException e) {
            _context.getLogger().error(new StringBuffer().append(
                    "MWSServlet-sendPortalPage: sendRedirect error. IOException-").append(e.getMessage()).toString());
        }
    }

    // check currentURL android/iOS/PC
    private boolean isMatchCurrentURL() {

        // Reads the device browser's current URL and compares it by host and first path segment
        // with the shared application URL, then with the shared context-root URL. Any URL that
        // cannot be parsed makes the result false.
        URL currentURL = null;
        URL applicationURL = null;

        try {
            // get current browser URL
            currentURL = new URL(Browser.getInstance().getCurrentURL());
        } catch (MalformedURLException e) {
            _context.getLogger().warn(new StringBuffer().append(
                            "MWSServlet-getCurrentURL to URL error. MalformedURLException-").append(e.getMessage()).toString());
            return false;
        }
        try {
            // get Top page URL
            String applicationURLString = _context.getConfigurationManager().getConfigData(ConfigurationManager.NAME_APPLICATION_URL_SHARED);

            applicationURL = new URL(applicationURLString);
        } catch (MalformedURLException e) {
            _context.getLogger().warn(new StringBuffer().append(
                            "MWSServlet-ApplicationURL to URL error. MalformedURLException-").append(e.getMessage()).toString());
            return false;
        }

        // A match with the top page is enough; the context root is checked only when that
        // comparison fails.
        if (compareURL(currentURL, applicationURL)) {
            return true;
        }

        URL contextRootURL = null;

        try {
            // get Context Root URL
            String contextRootURLString = _context.getConfigurationManager().getConfigData(ConfigurationManager.NAME_CONTEXTROOT_URL_SHARED);

            // When the context-root setting is empty or missing, only the top page can match.
            if (contextRootURLString == null || contextRootURLString.length()==0) {
                // ContextRootURL is empty
                return false;
            }

            contextRootURL = new URL(contextRootURLString);
        } catch (MalformedURLException e) {
            _context.getLogger().warn(new StringBuffer().append(
                            "MWSServlet-ContextRootURL to URL error." +
                                    " MalformedURLException-").append(e.getMessage()).toString());
            return false;
        }


        // compare host and top-level directory
        return compareURL(currentURL, contextRootURL);

    }

    /**
     * Compares two URLs by host, case-sensitively, and by the first path segment, lowercased;
     * scheme, port, query and the rest of the path are ignored. Example: paths '/Shop/a.html' and
     * '/shop' both reduce to 'shop' and so match on the same host, while '/' reduces to '' and
     * matches only another '/' or an empty path.
     */
    private boolean compareURL(URL url1, URL url2) {

        // get hostName and low_url
        String url1Host = url1.getHost();
        // With a single slash, the segment is everything after it; with more slashes, it ends at
        // the second one. '/app/index.html' has slashes at 0 and 4, so substring(1, 4) gives
        // 'app'.
        String url1Path = url1.getPath();
        if (!url1Path.equals("")) {
            // exist low_url
            if (url1Path.indexOf("/") == url1Path.lastIndexOf("/")) {
                // 1 "/" only
                url1Path = url1Path.substring(1,url1Path.length()).toLowerCase();
            } else {
                // exist more!
                url1Path = url1Path.substring(1,url1Path.indexOf("/",1)).toLowerCase();
            }
        }
        // The second URL is reduced by the same rules.
        String url2Host = url2.getHost();
        String url2Path = url2.getPath();
        if (!url2Path.equals("")) {
            // exist low_url
            if (url2Path.indexOf("/") == url2Path.lastIndexOf("/")) {
                // 1 "/" only
                url2Path = url2Path.substring(1,url2Path.length()).toLowerCase();
            } else {
                // exist more!
                url2Path = url2Path.substring(1,url2Path.indexOf("/",1)).toLowerCase();
            }
        }

        // equals hostName and low_url
        return (url1Host.equals(url2Host)
                && url1Path.equals(url2Path));

    }


    /**
     * =============================================================
     * private methods
     * =============================================================
     */

    /**
     * Description : get PortalPageURI
     * @param  request HttpServletRequest object
     * @return portalPageURI : String
     */
    private String getPortalPageURI(HttpServletRequest req) {

        // Chooses the portal path from the server name and port that the request was addressed to.
        String portalPageURI = null;
        String servlername = req.getServerName();

        if ("localhost".equalsIgnoreCase(servlername) || "127.0.0.1".equalsIgnoreCase(servlername)) {
            // Add / airprint (localhost)
            int port = req.getServerPort();
            // For a local request, ports 8000 and 8443 give /rps, and any other port gives
            // /rps/airprint.
            if(port == 8000 || port == 8443){
                portalPageURI = "/rps";
            }else{
                portalPageURI = "/rps/airprint";
            }
        } else {
            portalPageURI = "/rps";
        }
        return portalPageURI;
    }

    /**
     * Description : getHtmlFileMessagePage
     * @param errorType int errorType
     * @return get String data read
     */
    private BufferedReader getHtmlFileMessagePage(int errorType) {

        // Opens the critical template for ERROR_TYPE_CRITICAL and the warning template for any
        // other value. The returned reader is null on failure; otherwise the caller owns it and
        // must close it.
        BufferedReader bufferedReader = null;

        // get CRITICAL/WARNING Html Message Page
        try {

            switch (errorType) {
            case (ERROR_TYPE_CRITICAL):
                bufferedReader = getHtmlFile(KEY_MWS_HTML_MESSAGE_PAGE_CRITICAL);
                break;
            default:
                // WARNING
                bufferedReader = getHtmlFile(KEY_MWS_HTML_MESSAGE_PAGE_WARNING);
                break;
            }
        } catch (Exception exception) {
            _context.getLogger().error(new StringBuffer().append(
                            "MWSServlet-getHtmlFileMessagePage: getHtmlFile error. Exception-").append(exception.getMessage()).toString());

            if (bufferedReader != null) {
                // BufferedReader
                try {
                    bufferedReader.close();

                } catch (Exception exception2) {
                    _context.getLogger().error(new StringBuffer().append(
                                    "MWSServlet-getHtmlFileMessagePage: bufferedReader.close error. " +
                                            "Exception-").append(exception2.getMessage()).toString());
                }
            }
            return null;
        }

        return bufferedReader;

    }

    /**
     * Description : get configrationHtmlBean from Http request
     */
    private ConfigrationHtmlBean getBeanFromHttpRequest(HttpServletRequest req) {


        // Fills the bean from the four form parameters, each converted by changeISOToUTF8. If a
        // conversion throws, the fields set before it keep their values and the rest stay at the
        // bean's defaults; the bean is returned either way.
        ConfigrationHtmlBean configrationHtmlBean = new ConfigrationHtmlBean();

        try {
            configrationHtmlBean.setAppletNameFirstLine(_stringUtil
                    .changeISOToUTF8(req.getParameter(NAME_APPLET_NAME_FIRST_LINE)));
            configrationHtmlBean.setAppletNameSecondLine(_stringUtil
                    .changeISOToUTF8(req.getParameter(NAME_APPLET_NAME_SECOND_LINE)));
            configrationHtmlBean
                    .setTopPageUrl(_stringUtil.changeISOToUTF8(req
                            .getParameter(NAME_TOPPAGE_URL)));
            configrationHtmlBean.setContextRootUrl(_stringUtil
                    .changeISOToUTF8(req.getParameter(NAME_CONTEXTROOT_URL)));
        } catch (Exception e) {
            _context.getLogger().warn(new StringBuffer().append(
                            "MWSServlet-getBeanFromHttpRequest: changeISOToUTF8 error. Exception-").append(e.getMessage()).toString());
        }

        return configrationHtmlBean;
    }

    /**
     * Description : set error flags and messages to bean from ModifyDataException
     * @param ConfigrationHtmlBean configrationHtmlBean
     * @param ModifyDataException modifyDataException
     * @param Locale locale current Locale
     */
    private void makeConfigrationHtmlBeanFromException(
            ConfigrationHtmlBean configrationHtmlBean,
            ModifyDataException modifyDataException,
            Locale locale) {

        // Each validation flag in the exception is checked on its own, so several can apply at
        // once. Each flag marks its field and passes its localized message to setErrorMessage, in
        // the order applet name, top-page URL, context-root URL.
        String errorMessage = "";

        if (modifyDataException
                .getError(ModifyDataException.KEY_APPLET_NAME_FIRST_LINE_IS_EMPTY)) {
            errorMessage = getStringProperty(KEY_MWS_MS_MWS_SETTING_WARNING_APPLICATION_NAME_IS_ENPTY, locale);
            configrationHtmlBean.setErrorAppletNameFirstLine(true);
            configrationHtmlBean.setErrorMessage(errorMessage);

            _context.getLogger().info("MWSServlet-makeConfigrationHtmlBeanFromException: errorMessage=" + errorMessage);
        }
        if (modifyDataException
                .getError(ModifyDataException.KEY_APPLET_NAME_FIRST_LINE_IS_TOO_LONG)) {
            errorMessage = getStringProperty(KEY_MWS_MS_MWS_SETTING_APPLICATION_NAME_IS_TOO_LONG_1, locale);
            configrationHtmlBean.setErrorAppletNameFirstLine(true);
            configrationHtmlBean.setErrorMessage(errorMessage);

            _context.getLogger().info("MWSServlet-makeConfigrationHtmlBeanFromException: errorMessage=" + errorMessage);
        }
        if (modifyDataException
                .getError(ModifyDataException.KEY_APPLET_NAME_SECOND_LINE_IS_TOO_LONG)) {
            errorMessage = getStringProperty(KEY_MWS_MS_MWS_SETTING_APPLICATION_NAME_IS_TOO_LONG_2, locale);
            configrationHtmlBean.setErrorAppletNameSecondLine(true);
            configrationHtmlBean.setErrorMessage(errorMessage);

            _context.getLogger().info("MWSServlet-makeConfigrationHtmlBeanFromException: errorMessage=" + errorMessage);
        }

        if (modifyDataException
                .getError(ModifyDataException.KEY_APPLICATION_URL_IS_EMPTY)) {
            errorMessage = getStringProperty(KEY_MWS_MS_MWS_SETTING_WARNING_ENTER_TOPPAGE_URL, locale);
            configrationHtmlBean.setErrorTopPageUrl(true);
            configrationHtmlBean.setErrorMessage(errorMessage);

            _context.getLogger().info("MWSServlet-makeConfigrationHtmlBeanFromException: errorMessage=" + errorMessage);
        }
        if (modifyDataException
                .getError(ModifyDataException.KEY_APPLICATION_URL_START_IS_WRONG)) {
            errorMessage = getStringProperty(KEY_MWS_MS_MWS_SETTING_TOPPAGE_URL_BEGINS_WITH_HTTPS, locale);
            configrationHtmlBean.setErrorTopPageUrl(true);
            configrationHtmlBean.setErrorMessage(errorMessage);

            _context.getLogger().info("MWSServlet-makeConfigrationHtmlBeanFromException: errorMessage=" + errorMessage);
        }
        if (modifyDataException
                .getError(ModifyDataException.KEY_APPLICATION_URL_IS_INCORRECT)) {
            errorMessage = getStringProperty(KEY_MWS_MS_MWS_SETTING_TOPPAGE_URL_IS_INCORRECT, locale);
            configrationHtmlBean.setErrorTopPageUrl(true);
            configrationHtmlBean.setErrorMessage(errorMessage);

            _context.getLogger().info("MWSServlet-makeConfigrationHtmlBeanFromException: errorMessage=" + errorMessage);
        }

        if (modifyDataException
                .getError(ModifyDataException.KEY_CONTEXTROOT_URL_START_IS_WRONG)) {
            errorMessage = getStringProperty(KEY_MWS_MS_MWS_SETTING_CONTEXTROOT_URL_BEGINS_WITH_HTTPS, locale);
            configrationHtmlBean.setErrorContextRootUrl(true);
            configrationHtmlBean.setErrorMessage(errorMessage);

            _context.getLogger().info("MWSServlet-makeConfigrationHtmlBeanFromException: errorMessage=" + errorMessage);
        }
        if (modifyDataException
                .getError(ModifyDataException.KEY_CONTEXTROOT_URL_IS_INCORRECT)) {
            errorMessage = getStringProperty(KEY_MWS_MS_MWS_SETTING_CONTEXTROOT_URL_IS_INCORRECT, locale);
            configrationHtmlBean.setErrorContextRootUrl(true);
            configrationHtmlBean.setErrorMessage(errorMessage);

            _context.getLogger().info("MWSServlet-makeConfigrationHtmlBeanFromException: errorMessage=" + errorMessage);
        }
        if (modifyDataException
                .getError(ModifyDataException.KEY_CONTEXTROOT_URL_IS_NOT_TOP_LEVEL_DIRECTORY)) {
            errorMessage = getStringProperty(
                KEY_MWS_MS_MWS_SETTING_CONTEXTROOT_URL_ENTER_TOP_LEVEL_DIRECTORY, locale);
            configrationHtmlBean.setErrorContextRootUrl(true);
            configrationHtmlBean.setErrorMessage(errorMessage);

            _context.getLogger().info("MWSServlet-makeConfigrationHtmlBeanFromException: errorMessage=" + errorMessage);
        }
    }

    /**
     * Description : convert to error screen
     * @param BufferedReader htmlBufferedReader BufferedReader object
     * @param PrintWriter printWriter PrintWriter object
     * @param Locale locale current Locale
     * @param String mainMessage set Message
     * @param String buttonName set Button Name
     * @return PrintWriter object
     */
    private PrintWriter convertHtmlFileErrorScreen(HttpServletRequest req,
        BufferedReader htmlBufferedReader, PrintWriter printWriter,
        Locale locale, String mainMessage, String buttonName) throws IOException {

        // Copies the template line by line, filling in the title, CSS path, main message, sub
        // message and button label. The sub message is always empty, so its placeholder is simply
        // removed. Read errors propagate as IOException to the caller, which closes the reader.
        String lineData = null;
        //*** get data ***

        String titleString = getTitleString(locale);
        String cssPath = getStringProperty(KEY_MWS_CONFIG_CSS_PATH, locale);
        String subMessage = "";

        _context.getLogger().info("MWSServlet-convertHtmlFileErrorScreen: convert start.");
        while ((lineData = htmlBufferedReader.readLine()) != null) {

            lineData = convertStringData(lineData, HTML_TITLE_STRING, titleString);
            lineData = convertStringData(lineData, HTML_CSS_PATH, cssPath);
            // set mainMessage
            lineData = convertStringData(lineData, HTML_MAIN_MESSAGE, mainMessage);
            // set subMessage
            lineData = convertStringData(lineData, HTML_SUB_MESSAGE, subMessage);
            // set buttonName
            lineData = convertStringData(lineData, HTML_BUTTON_NAME, buttonName);

            //**** output ****
            printWriter.println(lineData);
        }
        _context.getLogger().info("MWSServlet-convertHtmlFileErrorScreen: convert finish.");

        return printWriter;
    }

    /**
     * Description : convert to configuration Screen
     * @param BufferedReader htmlBufferedReader BufferedReader object
     * @param PrintWriter printWriter PrintWriter object
     * @param ConfigrationHtmlBean configrationHtmlBean
     * @return PrintWriter object
     */
    private PrintWriter convertHtmlFileConfigurationScreen(HttpServletRequest req,
        BufferedReader htmlBufferedReader, PrintWriter printWriter,
        ConfigrationHtmlBean configrationHtmlBean) {

        // All replacement values are gathered once before the loop rather than for every template
        // line.
        ConfigurationManager configurationManager = _context.getConfigurationManager();
        Locale locale = getLocale(req);

        String lineData = null;

        // get Officical Name Of Application (Bundle-Name)
        String officialApplicationName = configurationManager
                .getConfigData(ConfigurationManager.NAME_BUNDLE_NAME);
        // get Device Name
        String deviceName = _deviceInformationUtil.getDeviceName();
        // Device Product Name
        String deviceProductName = _deviceInformationUtil.getDeviceModel();
        // TitleString
        String titleString = getTitleString(locale, officialApplicationName, deviceName, deviceProductName);
        // StyleSheetPath
        String cssPath = getStringProperty(KEY_MWS_CONFIG_CSS_PATH, locale);
        // Device Type
        String deviceType = getDeviceType(locale, deviceName, deviceProductName);
        // To Portal(String)
        String toPortal = getStringProperty(KEY_MWS_GL_RUI_TO_PORTAL, locale);
        // LoginUserString
        String loginUser = getStringProperty(KEY_MWS_GL_RUI_LOGIN_USER, locale);
        // Login User Name
        String loginUserName = getLoginUserName(req, locale);
        // Logout
        String logout = getStringProperty(KEY_MWS_GL_RUI_LOGOUT, locale);
        // APPLICATION SETTINGS
        String applicationSettings = getStringProperty(KEY_MWS_GL_RUI_APPLICATION_SETTINGS, locale);
        // SETTING
        String settings = getStringProperty(KEY_MWS_GL_RUI_SETTINGS, locale);
        // get Challenge String
        String challengeString = _challengeStringUtil.getChallengeString(req);

        // APPLICATION NAME SETTINGS
        String applicationNameSettings = getStringProperty(
                KEY_MWS_GL_RUI_APPLICATION_NAME_SETTINGS, locale);
        // 1st line(String)
        String appletNameFirstLine = getStringProperty(
                KEY_MWS_GL_RUI_APPLET_NAME_FIRST_LINE, locale);
        // 2nd line(String)
        String appletNameSecondLine = getStringProperty(
                KEY_MWS_GL_RUI_APPLET_NAME_SECOND_LINE, locale);
        // (Maximum of 12 characters.)
        String maximum12CharactersFirstLine = getStringProperty(
                KEY_MWS_GL_RUI_MAXIMUM_12_CHARACTERS_1, locale);
        // (Maximum of 12 characters.)
        String maximum12CharactersSecondLine = getStringProperty(
                KEY_MWS_GL_RUI_MAXIMUM_12_CHARACTERS_2, locale);
        // URL SETTINGS
        String urlSettings = getStringProperty(KEY_MWS_GL_RUI_URL_SETTINGS,locale);
        // TopPage URL
        String topPageUrl = getStringProperty(KEY_MWS_GL_RUI_TOPPAGE_URL,locale);
        // Context Root URL
        String contextRootUrl = getStringProperty(KEY_MWS_GL_RUI_CONTEXTROOT_URL, locale);
        // (Enter the URL of a directory under the topmost level of the context root.)
        String contextRootUrlCaution = getStringProperty(
                KEY_MWS_GL_RUI_CONTEXTROOT_URL_CAUTION, locale);
        // ToTopPage(String)
        String toTopPage = getStringProperty(KEY_MWS_GL_RUI_TOP_OF_THIS_PAGE,locale);
        // Copyright
        String copyright = getCopyRight(locale);
        // *** get Validate Message ***
        String validateMessage = getValidateHtmlMessage(configrationHtmlBean);
        // *** get finish Message ***
        String finishConfigrationMessage = getFinishConfigrationMessage(req,
                configrationHtmlBean, locale);

        // Only the first line goes through removeUTF8BOM, because a byte order mark can only stand
        // at the start of the file, and Java's UTF-8 decoder keeps a leading BOM as a character.
        boolean isFirstLine = true;
        //write one line!
        while (true) {
            try {
                lineData = htmlBufferedReader.readLine();
            } catch (IOException e) {
                String errorMessage = new StringBuffer().append(
                        "MWSServlet-convertHtmlFileConfigurationScreen error. IOException-")
                        .append(e.getMessage()).toString();
                _context.getLogger().error(errorMessage);
                // A read failure is rethrown as an unchecked exception, so that it reaches the
                // caller's catch of Exception.
                throw new IllegalStateException(errorMessage);
            }

            if (lineData == null) {
                _context.getLogger().info("MWSServlet-convertHtmlFileConfigurationScreen: lineData == null.");
                break;
            }

            if (isFirstLine) {
                _context.getLogger().info("MWSServlet-convertHtmlFileConfigurationScreen: 1stlineData=" + lineData);
                lineData = _stringUtil.removeUTF8BOM(lineData);
                isFirstLine = false;
            }

            // replace string with mark (@ ... @), id and replace string
            // replace String RUI_SETTING_TITLE_STRING
            lineData = convertStringData(lineData, HTML_TITLE_STRING, titleString);
            // replace String RUI_SETTING_CSS_PATH
            lineData = convertStringData(lineData, HTML_CSS_PATH, cssPath);
            // replace String RUI_SETTING_DEVICE_TYPE
            lineData = convertStringData(lineData, HTML_DEVICE_TYPE, deviceType);
            // replace String RUI_SETTING_TO_PORTAL
            lineData = convertStringData(lineData, HTML_TO_PORTAL, toPortal);
            // replace String RUI_SETTING_LOGIN_USER
            lineData = convertStringData(lineData, HTML_LOGIN_USER, loginUser);
            // replace String RUI_SETTING_LOGIN_USER_NAME
            lineData = convertStringData(lineData, HTML_LOGIN_USER_NAME, loginUserName);
            // replace String RUI_SETTING_LOGOUT
            lineData = convertStringData(lineData, HTML_LOGOUT, logout);
            // replace String RUI_SETTING_OFFICIAL_APPLICATION_NAME
            lineData = convertStringData(lineData, HTML_OFFICIAL_APPLICATION_NAME, officialApplicationName);
            // replace String APPLICATION_SETTINGS
            lineData = convertStringData(lineData, HTML_APPLICATION_SETTINGS, applicationSettings);
            // replace String SETTINGS
            lineData = convertStringData(lineData, HTML_SETTINGS, settings);
            // replace String CHALLENGE_STRING
            lineData = convertStringData(lineData, HTML_CHALLENGE_STRING, challengeString);
            // replace String APPLICATION_NAME_SETTINGS
            lineData = convertStringData(lineData, HTML_APPLICATION_NAME_SETTINGS, applicationNameSettings);
            // replace String APPLET_NAME_FIRST_LINE
            lineData = convertStringData(lineData, HTML_APPLET_NAME_FIRST_LINE, appletNameFirstLine);
            // replace String APPLET_NAME_FIRST_LINE_ERROR
            lineData = convertStringData(lineData, HTML_APPLET_NAME_FIRST_LINE_ERROR,
                    checkConvertErrorMarker(configrationHtmlBean.isErrorAppletNameFirstLine()));
            // replace String APPLET_NAME_FIRST_LINE_VALUE
            lineData = convertStringData(lineData, HTML_APPLET_NAME_FIRST_LINE_VALUE,
                    setReplaceXSS(configrationHtmlBean.getAppletNameFirstLine()));
            // replace String APPLET_NAME_FIRST_LINE_MAXIMUM_12_CHARACTERS
            lineData = convertStringData(lineData, HTML_APPLET_NAME_FIRST_LINE_MAXIMUM_12_CHARACTERS, maximum12CharactersFirstLine);
            // replace String APPLET_NAME_SECOND_LINE
            lineData = convertStringData(lineData,HTML_APPLET_NAME_SECOND_LINE, appletNameSecondLine);
            // replace String APPLET_NAME_SECOND_LINE_ERROR
            lineData = convertStringData(lineData, HTML_APPLET_NAME_SECOND_LINE_ERROR,
                    checkConvertErrorMarker(configrationHtmlBean.isErrorAppletNameSecondLine()));
            // replace String APPLET_NAME_SECOND_LINE_VALUE
            lineData = convertStringData(lineData, HTML_APPLET_NAME_SECOND_LINE_VALUE,
                    setReplaceXSS(configrationHtmlBean.getAppletNameSecondLine()));
            // replace String APPLET_NAME_SECOND_LINE_MAXIMUM_12_CHARACTERS
            lineData = convertStringData(lineData, HTML_APPLET_NAME_SECOND_LINE_MAXIMUM_12_CHARACTERS, maximum12CharactersSecondLine);
            // replace String URL_SETTINGS
            lineData = convertStringData(lineData, HTML_URL_SETTINGS, urlSettings);
            // replace String TOPPAGE_URL
            lineData = convertStringData(lineData, HTML_TOPPAGE_URL, topPageUrl);
            // replace String TOPPAGE_URL_ERROR
            lineData = convertStringData(lineData, HTML_TOPPAGE_URL_ERROR, checkConvertErrorMarker(configrationHtmlBean.isErrorTopPageUrl()));
            // replace String TOPPAGE_URL_VALUE
            lineData = convertStringData(lineData, HTML_TOPPAGE_URL_VALUE, setReplaceXSS(configrationHtmlBean.getTopPageUrl()));
            // replace String CONTEXTROOT_URL
            lineData = convertStringData(lineData, HTML_CONTEXTROOT_URL, contextRootUrl);
            // replace String CONTEXTROOT_URL_ERROR
            lineData = convertStringData(lineData, HTML_CONTEXTROOT_URL_ERROR, checkConvertErrorMarker(configrationHtmlBean.isErrorContextRootUrl()));
            // replace String CONTEXTROOT_URL_VALUE
            lineData = convertStringData(lineData, HTML_CONTEXTROOT_URL_VALUE, setReplaceXSS(configrationHtmlBean.getContextRootUrl()));
            // replace String CONTEXTROOT_URL_CAUTION
            lineData = convertStringData(lineData, HTML_CONTEXTROOT_URL_CAUTION, contextRootUrlCaution);
            // replace String TOP_OF_THIS_PAGE
            lineData = convertStringData(lineData, HTML_TOP_OF_THIS_PAGE, toTopPage);
            // replace String COPYRIGHT
            lineData = convertStringData(lineData, HTML_COPYRIGHT, copyright);
            // replace String VALIDATE_MESSAGE
            lineData = convertStringData(lineData, HTML_VALIDATE_MESSAGE,validateMessage);
            // replace String FINISH_CONFIGRATION_MESSAGE
            lineData = convertStringData(lineData, HTML_FINISH_CONFIGRATION_MESSAGE, finishConfigrationMessage);

            //**** output ****
            printWriter.println(lineData);

        }

        // Placeholders are replaced in a fixed order on each line. Label texts from the bundle are
        // inserted as they are, while the four submitted values go through setReplaceXSS. The same
        // writer is returned, and the caller flushes and closes it.
        return printWriter;
    }

    /**
    * Description : check ConvertErrorMarker.
    *
    * @param isError bollean check Error
    * @return error marker html if isError is true
    */
    private String checkConvertErrorMarker(boolean isError) {
        // For a flagged field, returns the error span, which also carries a closing th tag;
        // otherwise returns an empty string.
        if (isError) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append (
                    "<span class=\"Vali_part\">Error!</span></th>");
            return stringBuffer.toString();
        } else {
            return "";
        }
    }

        /**
        * Description : Get finish configration message.
        *
        * @param HttpServletRequest HttpServletRequest
        * @param ConfigrationHtmlBean configrationHtmlBean
        * @param Locale locale Locale
        * @return MessageString
        */
    private String getFinishConfigrationMessage(HttpServletRequest req,
            ConfigrationHtmlBean configrationHtmlBean, Locale locale) {

        // The completion notice is shown only after a POST that produced no error messages; a GET,
        // or a POST with errors, yields an empty string. After a successful save,
        // servletMainConfigration builds a fresh bean from the stored settings, and that bean is
        // the one that reaches this check.
        List errorMessages = configrationHtmlBean.getErrorMessage();
        if ((errorMessages.size() == 0)
                && (CONST_POST.equals(req.getMethod()))) {
            // no validate error
            _context.getLogger().info("MWSServlet-getFinishConfigrationMessage: validateMessage is empty. ");
            StringBuffer stringBuffer = new StringBuffer("");
            stringBuffer.append("<div class=\"Normal_Info\" style=\"display:block;\" id=\"messFin\">");
            stringBuffer
                    .append(new StringBuffer()
                            .append("<p>")
                            .append(
                                    getStringProperty(KEY_MWS_MS_MWS_SETTING_FINISH_CONFIGURATION, locale))
                            .append("</p>").toString());
            stringBuffer.append("</div>");
            return stringBuffer.toString();

        } else {

            _context.getLogger().info("MWSServlet-getFinishConfigrationMessage: validateMessage is not empty. ");

            return "";
            // has validate error
        }
    }

    /**
     * Description : Get validate html message.
     * @param ConfigrationHtmlBean configrationHtmlBean
     * @return MessageString
     */

    private String getValidateHtmlMessage(ConfigrationHtmlBean configrationHtmlBean) {
        // Builds one list item per error message inside a MessageFrame_vali block; with no
        // messages it returns an empty string, so the placeholder disappears. Example: messages A
        // and B give <div class="MessageFrame_vali"><ul><li>A</li><li>B</li></ul></div>.
        List errorMessages = configrationHtmlBean.getErrorMessage();
        //has Validate Error
        if (errorMessages.size() == 0) {
            _context.getLogger().info("MWSServlet-getFinishConfigrationMessage: errorMessages is empty. ");
            // no error
            return "";
        }

        _context.getLogger().info("MWSServlet-getFinishConfigrationMessage: errorMessages is not empty. ");
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append("<div class=\"MessageFrame_vali\"><ul>");
        for (int i = 0; i < errorMessages.size(); i++) {
            stringBuffer.append(new StringBuffer().append("<li>").append((String) errorMessages
                            .get(i)).append("</li>").toString());
        }

        stringBuffer.append("</ul></div>");
        return stringBuffer.toString();
    }

    /**
     * Description : Get message Access Permission General User.
     * @param Locale locale
     * @return MessageString
     */
    private String getMessageAccessPermissionGeneralUser(Locale locale) {

        // Fills the bundle name into the localized no-permission text.
        ConfigurationManager configurationManager = _context.getConfigurationManager();

        // get Officical Name Of Application (Bundle-Name)
        String officialApplicationName = configurationManager
                .getConfigData(ConfigurationManager.NAME_BUNDLE_NAME);

        // You do not have the administrator privileges required in
        // order to change the settings.
        String errorMessage = getStringProperty(
KEY_MWS_MS_MWS_SETTING_WARNING_ACCESS_PERMISSION_GENERAL_USER, locale);

        // replace OFFICIAL_NAME_OF_APPLICATION_(BUNDLE-NAME)
        errorMessage = convertStringData(errorMessage,
                PROPERTY_OFFICIAL_APPLICATION_NAME, officialApplicationName);

        return errorMessage;
    }

    /**
     * Builds the page title from the localized template by filling in the bundle name, the device
     * name and the device model.
     */
    private String getTitleString(Locale locale, String officialApplicationName,
            String deviceName, String deviceProductName) {

        String titleString = "";

        // Applications + Device Information
        titleString = getStringProperty(
                KEY_MWS_GL_RUI_APPLICATION_AND_DEVICE_INFORMATION, locale);
        // replace OFFICIAL_NAME_OF_APPLICATION_(BUNDLE-NAME)
        titleString = convertStringData(titleString,
                PROPERTY_OFFICIAL_APPLICATION_NAME, officialApplicationName);
        // replace DEVICE_NAME
        titleString = convertStringData(titleString, PROPERTY_DEVICE_NAME,
                deviceName);
        // replace DEVICE_PRODUCT_NAME
        titleString = convertStringData(titleString,
                PROPERTY_DEVICE_PRODUCT_NAME, deviceProductName);

        return titleString;
    }

    /**
     * Description : getTitleString
     * @param Locale locale
     * @return String
     */
    private String getTitleString(Locale locale) {

        // Gathers the same values that the configuration screen uses, so error pages get the same
        // title.
        ConfigurationManager configurationManager = _context.getConfigurationManager();

        // get Officical Name Of Application (Bundle-Name)
        String officialApplicationName = configurationManager
                .getConfigData(ConfigurationManager.NAME_BUNDLE_NAME);
        // get Device Name
        String deviceName = _deviceInformationUtil.getDeviceName();
        // Device Product Name
        String deviceProductName = _deviceInformationUtil.getDeviceModel();

        return getTitleString(locale, officialApplicationName, deviceName, deviceProductName);
    }

    /**
     * Description : getDeviceType
     * @param Locale locale
     * @return String
     */
    private String getDeviceType(Locale locale, String deviceName, String deviceProductName) {


        // Fills the device name, model and locations into the localized device-information text. A
        // placeholder that the text lacks is skipped, because convertStringData replaces only what
        // it finds.
        String deviceTypeString = "";

        // Device Information
        deviceTypeString = getStringProperty(KEY_MWS_GL_RUI_DEVICE_INFORMATION,locale);
        // replace DEVICE_NAME
        deviceTypeString = convertStringData(deviceTypeString,PROPERTY_DEVICE_NAME,deviceName);
        // replace DEVICE_PRODUCT_NAME
        deviceTypeString = convertStringData(deviceTypeString,PROPERTY_DEVICE_PRODUCT_NAME,deviceProductName);
        // replace DEVICE_LOCATION
        deviceTypeString = convertStringData(deviceTypeString,PROPERTY_DEVICE_LOCATION,_deviceInformationUtil.getDeviceLocations());

        return deviceTypeString;

    }

    /**
     * Description : getLoginUserName
     * @param Locale locale
     * @return String
     */
    private String getLoginUserName(HttpServletRequest req, Locale locale) {

        // Login User Name
        String loginUserName = "";

        // Login User Name
        loginUserName = getStringProperty(KEY_MWS_GL_RUI_LOGIN_USER_NAME,locale);

        // The user name comes from the uid attribute of the login context, and only a hash of the
        // resulting text is logged.
        LoginContext loginContext = getLoginContext(req);

        if (loginContext != null) {
            // replace LOGIN_USER_NAME
            loginUserName = convertStringData(loginUserName, PROPERTY_LOGIN_USER_NAME, loginContext.getUserAttribute("uid"));
            _context.getLogger().info(new StringBuffer().append("MWSServlet-getLoginUserName: ").append(
                            StringUtil.getHashValue(loginUserName)).toString());
        } else {
            _context.getLogger().error("MWSServlet-getLoginUserName: getLoginContext error.");
            // Without a login context the header gets an empty string rather than the unfilled
            // template.
            return "";
        }

        return loginUserName;
    }

    /**
     * Description : getCopyRight
     * @param Locale locale
     * @return String
     */
    private String getCopyRight(Locale locale) {

        String copyRightString = "";
        String yearString;

        // Copyright
        copyRightString = getStringProperty(KEY_MWS_GL_RUI_COPYRIGHT,locale);

        try {
            yearString = _deviceInformationUtil.getProductionYear();
            if (yearString == "" || yearString == null){
                yearString = "";
                _context.getLogger().error("MWSServlet-getCopyRight: getProductionYear failed.");
            }

        } catch (Exception e) {
            String errorMessage = new StringBuffer().append(
                    "MWSServlet-getCopyRight error. Exception-").append(
                    e.getMessage()).toString();
            _context.getLogger().error(errorMessage);
            yearString = "";
        }

        // replace YEAR
        copyRightString = convertStringData(copyRightString, PROPERTY_YEAR, yearString);

        return copyRightString;
    }

    public String validate(String input) {
        // do nothing
        return input;
    }

    /**
    * Description : convert string data.
    *
    * @param inputString string data befor replace.
    * @param replaceBefore string data befor replace.
    * @param replaceAfter string data after replace.
    * @return string that is replaced.
    */
    private String convertStringData(String inputString,
           String replaceBefore, String replaceAfter) {

       // Replaces every occurrence of replaceBefore literally: \Q...\E makes the search text a
       // literal regex, and quoteReplacement stops $ and \ in the new text from being read as
       // group references. Example: replacing '@X@' with 'a$1' in 'p@X@q@X@' gives 'pa$1qa$1'. The
       // indexOf check skips the regex work when the marker is absent; inputString must not be
       // null.
       String outputString = inputString;

       int index = inputString.indexOf(replaceBefore);
       if (index != -1) {
           //exists replace keyword.
           outputString = inputString
               .replaceAll(new StringBuffer().append("\\Q").append(replaceBefore)
               .append("\\E").toString(), Matcher.quoteReplacement(replaceAfter));
       }

       return outputString;
   }

    /**
     * Replaces characters that XSS doesn't want with escape characters. Escaped
     * keywords should be defined in CONST_REPLACE_CHAR_XSS.
     *
     * @param linedata_in
     *                string before replacement
     * @return string that is replaced.
     */
    private String setReplaceXSS(String linedata_in) {

        // Escapes the six characters in table order and returns null unchanged. Example: 'a<b &
        // "c"' becomes 'a&lt;b &amp; &quot;c&quot;'; because & is handled first, the & of &lt; is
        // not turned into &amp;lt;.
        String linedata = linedata_in;
        /* checking null */
        if (linedata != null) {
            for (int i = 0; i < CONST_REPLACE_MAX_XSS; i++) {
                linedata = convertStringData(linedata,
                        CONST_REPLACE_CHAR_XSS[0][i],
                        CONST_REPLACE_CHAR_XSS[1][i]);
            }
        }

        return linedata;
    }

    /**
     * Description : set html content type and no-cache headers
     * @param HttpServletResponse res HttpServletResponse object.
     */
    public void changeCode(HttpServletResponse res) {
        // Sets the HTML content type with UTF-8 and three no-cache headers, and asks for the
        // connection to be closed. It must run before getWriter for the charset to apply to the
        // writer; Expires is '0' here, while responseJs uses '-1'.
        res.setContentType("text/html; charset=" + CONST_CLIENT_ENC);
        // no-cache
        res.setHeader(CONST_CACHE_CONTROL, CONST_NO_CACHE);
        res.setHeader(CONST_PRAGMA, CONST_NO_CACHE);
        res.setHeader(CONST_EXPIRES, "0");
        res.setHeader("Connection", "close");

    }

     /**
     * Description : get Locale from Cookie.
     * @param HttpServletRequest req HttpServletRequest object.
     * @return locale object
     */
    private Locale getLocaleFromCookie(HttpServletRequest req) {
        // Maps the portalLang cookie to a supported locale. Plain language codes such as 'ja' or
        // 'de' must match exactly, while the two Chinese variants are built as 'zh-CN' and 'zh-TW'
        // and match ignoring case, so 'zh-cn' selects simplified Chinese. An unknown value gives
        // English; no cookies, or none named portalLang, gives null, so that getLocale falls back
        // to the device locale.
        final String PORTALLANG_NAME = "portalLang";
        final Locale Locale_SPANISH = new Locale("es");
        final String LANGCOUNTRYKEY_DELIMI = "-";
        final String SIMPLIFIED_CHINESE_VALUE = new StringBuffer().append(
                Locale.SIMPLIFIED_CHINESE.getLanguage()).append("-").append(
                Locale.SIMPLIFIED_CHINESE.getCountry()).toString();
        final String TRADITIONAL_CHINESEL_VALUE = new StringBuffer().append(
                Locale.TRADITIONAL_CHINESE.getLanguage()).append("-").append(
                Locale.TRADITIONAL_CHINESE.getCountry()).toString();

        Cookie[] cookies = req.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {

                // The first cookie named portalLang decides, and later ones are not examined.
                if (cookies[i] != null && PORTALLANG_NAME.equals(cookies[i].getName())) {
                    final String portalLang = cookies[i].getValue();
                    if (Locale.JAPANESE.getLanguage().equals(portalLang)) {
                        return Locale.JAPANESE;
                    } else if (Locale.ENGLISH.getLanguage().equals(portalLang)) {
                        return Locale.ENGLISH;
                    } else if (Locale.FRENCH.getLanguage().equals(portalLang)) {
                        return Locale.FRENCH;
                    } else if (Locale.ITALIAN.getLanguage().equals(portalLang)) {
                        return Locale.ITALIAN;
                    } else if (Locale.GERMAN.getLanguage().equals(portalLang)) {
                        return Locale.GERMAN;
                    } else if (Locale_SPANISH.getLanguage().equals(portalLang)) {
                        return Locale_SPANISH;
                    } else if (Locale.KOREAN.getLanguage().equals(portalLang)) {
                        return Locale.KOREAN;
                    } else if (SIMPLIFIED_CHINESE_VALUE
                            .equalsIgnoreCase(portalLang)) {
                        return Locale.SIMPLIFIED_CHINESE;
                    } else if (TRADITIONAL_CHINESEL_VALUE
                            .equalsIgnoreCase(portalLang)) {
                        return Locale.TRADITIONAL_CHINESE;
                    } else {
                        // lang=Other, defaut ENGLISH
                        _context.getLogger().warn(new StringBuffer().append(
                                "MWSServlet-getLocaleFromCookie:" +
                                        " cookies[i].getValue=")
                                .append(cookies[i].getValue()).toString());
                        return Locale.ENGLISH;
                    }

                }
            }
            _context.getLogger().error("MWSServlet-getLocaleFromCookie: not found language.");
        } else {
            _context.getLogger().error("MWSServlet-getLocaleFromCookie: cookies is null.");
        }
        return null;
    }

    /**
     * Description : Get Locale from Http request.
     * @param HttpServletRequest req HttpServletRequest object.
     * @return locale  Locale object.
     */
    private Locale getLocale(HttpServletRequest req) {

        // Locale order: the JVM default when there is no request, otherwise the portalLang cookie,
        // otherwise the device locale.
        if (req == null) {
            _context.getLogger().error("MWSServlet-getLocale: input req is null.");
            // req is null, return Default
            return Locale.getDefault();
        } else {
            //get Portal Language Cookie
            Locale locale = getLocaleFromCookie(req);

            if (locale != null) {

                _context.getLogger().info("MWSServlet-getLocale: getLocaleFromCookie success.");
                // success get Portal Lang in cookie.
                return locale;
            }

            _context.getLogger().info("MWSServlet-getLocale: getLocaleFromCookie failed.");
            locale = _deviceInformationUtil.getDeviceLocale();
            return locale;
        }
    }

    /**
     * Description : get BufferedReader html file
     * @param String key HTML file key from resource file.
     * @return get String data read
     */
    private BufferedReader getHtmlFile(String key) {

        // Looks up the file name for key in the bundle of the JVM default locale, not the request
        // locale, then opens that class-path resource as UTF-8 text. Returns null when the key is
        // null or the resource is missing or cannot be opened; otherwise the caller must close the
        // reader.
        URL url = null;
        BufferedReader bufferedReader = null;

        if (key == null) {
            _context.getLogger().error("MWSServlet-getHtmlFile: input key is null.");
            return null;
        }

        Locale defaultLocale = Locale.getDefault();

        url = getOpenFileURL(defaultLocale, key);
        if (url == null) {

            _context.getLogger().error("MWSServlet-getHtmlFile: getOpenFileURL fail. url is null.");
            return null;
        }

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    url.openStream(), CONST_CLIENT_ENC));

        } catch (UnsupportedEncodingException e) {
            String errorMessage = new StringBuffer().append(
                    "MWSServlet-getHtmlFile: InputStreamReader error." +
                            " UnsupportedEncodingException-").append(
                    e.getMessage()).toString();
            _context.getLogger().error(errorMessage);
            return null;

        } catch (IOException e) {
            String errorMessage = new StringBuffer().append(
                    "MWSServlet-getHtmlFile: InputStreamReader error." +
                            " IOException-").append(e.getMessage()).toString();
            _context.getLogger().error(errorMessage);
            return null;
        }
        return bufferedReader;
    }

    /**
     * Description : getStringProperty from resource file.
     * @param String key key for resource file.
     * @param Locale locale  current locale.
     * @return String value by locale and key.
     */
    private String getStringProperty(String key, Locale locale) {

        // Reads key from the bundle for the given locale, with ResourceBundle's usual fallback to
        // less specific locales and the base file. Any failure, such as a missing bundle, a
        // missing key or a null locale, is logged and yields an empty string rather than null.
        String getString = "";
        try {
            getString = ResourceBundle.getBundle(_resourceName, locale).getString(key);

        } catch (Exception e) {
            String errorMessage = new StringBuffer().append(
                    "MWSServlet-getStringProperty:" +
                            " error. Exception-").append(e.getMessage()).toString();
            _context.getLogger().error(errorMessage);

        }
        return getString;
    }

    /**
     * Description : get URL (for BufferedReader html file)
     * @param Locale locale  current Locale.
     * @param String key      key for resource file
     * @return URL of the resource file, otherwise null is returned.
     */
    private URL getOpenFileURL(Locale locale, String key) {

        // Resolves key to a file name through getStringProperty, then to a resource URL through
        // this class's class loader; getResource returns null when no resource of that name is
        // found.
        String fname;

        try {
            fname = getStringProperty(key, locale);
            if (fname == null) {
                String errorMessage = new StringBuffer().append(
                        "MWSServlet-getOpenFileURL: " +
                                "getStringProperty is null.").toString();
                throw new IllegalStateException(errorMessage);
            }

        } catch (Exception e) {
            String errorMessage = new StringBuffer().append(
                    "MWSServlet-getOpenFileURL: getStringProperty" +
                            " error. Exception-").append(e.getMessage()).toString();
            _context.getLogger().error(errorMessage);
            return null;
        }
        ClassLoader classloader = getClass().getClassLoader();
        return classloader.getResource(fname);
    }

    /**
     * Description : get LoginSession from HttpServletRequest.
     * @param HttpServletRequest req HttpServletRequest object.
     * @return LoginSession the LoginSession object, otherwise null is returned.
    */
    private LoginSession getLoginSession(HttpServletRequest req) {
        // Returns null when the login service is absent; otherwise the login service decides what
        // to return for the request.
        if (_remoteLoginService != null) {
            return _remoteLoginService.getLoginSession(req);
        } else {
            _context.getLogger().error("MWSServlet-getLoginSession: _remoteLoginService is null.");
            return null;
        }
    }

    /**
     * Description : cancel session with HttpServletRequest.
     * @param HttpServletRequest req HttpServletRequest object.
    */
    public void cancelLoginSession(HttpServletRequest req) {
        // Cancels the request's login session if there is one; without one it only logs a warning.
        LoginSession session = getLoginSession(req);
        if (session == null) {
            _context.getLogger().warn("MWSServlet-cancelLoginSession: LoginSession is null.");
            return;
        } else {
            session.cancel();
        }
    }

    /**
     * Description : get LoginConetext from HttpServletRequest.
     * @param HttpServletRequest req HttpServletRequest object.
     * @return LoginContext the LoginContext object, otherwise null is returned.
    */
    private LoginContext getLoginContext(HttpServletRequest req) {
        // Looks up the session and then its context through the login service; the session is
        // passed on even when the lookup returned null.
        LoginContext loginContext = null;
        if (_remoteLoginService != null) {
            LoginSession session = _remoteLoginService.getLoginSession(req);
            loginContext = _remoteLoginService.getLoginContext(session);
            return loginContext;

        } else {
            _context.getLogger().error("MWSServlet-getLoginContext: _remoteLoginService is null.");
        }
        return null;
    }

    /**
     * Description : check isCheckAdministrator from HttpServletRequest.
     * @param  req HttpServletRequest object.
     * @return TRUE If login article is administrator other than false.
    */
    private boolean isCheckAdministrator(HttpServletRequest req) {
        // Without a login service nobody counts as an administrator; otherwise LoginContextUtil
        // decides, based on the request's login context.
        boolean ret = true;

        if (_remoteLoginService != null) {

            LoginContext loginContext = getLoginContext(req);
            ret = _loginContextUtil.isCheckAdministrator(loginContext);

        } else {
            _context.getLogger().error("MWSServlet-isCheckAdministrator: _remoteLoginService is null.");
            ret = false;
        }

        return ret;
    }
    /**
     * =============================================================
     * private class
     * =============================================================
     */
    private class ChallengeStringUtil {

        /**
         * Maps each login session object to its challenge string, wrapped with synchronizedMap so
         * that concurrent requests and session events can use it. Lookups rely on the login
         * service returning an equal session object for every request of the same session.
         */
        private Map challengeStringMap;
        /**
         * Source of the 24 random bytes in each challenge.
         */
        private SecureRandom _secureRandom = null;

        public ChallengeStringUtil() {
            // Created once per servlet, so a challenge string stays in the map until its session
            // is invalidated or the servlet is discarded.
            this.challengeStringMap = Collections.synchronizedMap(new HashMap());
            this._secureRandom = new SecureRandom();
        }

        /**
         * Description : Get ChallengeString from HttpServletRequest.
         * @param HttpServletRequest req HttpServletRequest object.
         * @return String the String object, otherwise null is returned.
        */
        public String getChallengeString(HttpServletRequest req) {
            // Without a login service the result is an empty string, not null.
            if (_remoteLoginService != null) {
                return (String) challengeStringMap.get(_remoteLoginService.getLoginSession(req));
            } else {
                return "";
            }
        }

        /**
         * Description : set ChallengeString from HttpServletRequest.
         * @param req HttpServletRequest object.
        */
        public void setChallengeString(HttpServletRequest req, String challengeString) {
            // A new string replaces any earlier one for the same session; without a login service
            // nothing is stored.
            if (_remoteLoginService != null) {
                challengeStringMap.put(_remoteLoginService.getLoginSession(req), challengeString);
            }
        }

        /**
         * Description : check argument String and ChallengeString from
         *               HttpServletRequest.
         * @param HttpServletRequest request HttpServletRequest object.
         * @return boolean TRUE or FALSE.
        */
        public boolean checkChallengeString(HttpServletRequest req, String cString) {
            // A null submitted value fails. Any other value must equal the stored string exactly,
            // so a session with no stored string fails, since equals(null) is false.
            boolean ret = false;
            if (cString == null) {
                _context.getLogger().warn("MWSServlet-checkChallengeString: cString is null.");
                return ret;
            }
            if (cString.equals(getChallengeString(req))) {
                ret = true;
            }
            return ret;
        }

        /**
         * Description : create ChallengeString
         * @return String ChallengeString.
        */
        public String makeChallengeString() {
            // Builds 32 bytes, 24 from SecureRandom followed by the current time in milliseconds
            // as 8 big-endian bytes, and returns them as a lowercase hex number. Leading zero
            // bytes are not printed, so the string has at most 64 characters and can be shorter.
            byte[] challengeData = new byte[32];
            // 24byte
            byte[] randomData = new byte[challengeData.length - 8];
            // Create 24byte of random data
            _secureRandom.nextBytes(randomData);
            // Copy from randomData to challengeData
            System.arraycopy(randomData, 0, challengeData, 0,
                    randomData.length);
            // The loop fills indexes 31 down to 24, each time taking the lowest byte of the time
            // and then shifting it right by 8, so index 31 gets the least significant byte.
            // Example: for time 0x0102, index 31 gets 0x02, index 30 gets 0x01, and indexes 24 to
            // 29 get 0.
            long time = System.currentTimeMillis();
            // Write "time" from the back of challengeData
            for (int i = challengeData.length - 1; i >= randomData.length; i--) {
                long d = time & 0xff;
                challengeData[i] = (byte) d;
                time = time >> 8;
            }
            // 16 binary number
            BigInteger challenge = new BigInteger(1,  challengeData);
            // BigInteger(1, ...) reads the bytes as a positive number, so a first byte of 0x80 or
            // above does not produce a minus sign in the hex text.
            String challengeStr = challenge.toString(16);
            return challengeStr;
        }

        /**
         * Description : Delete ChallengeString from SessionInvalidated event.
         * @param key login session.
        */
        private void deleteChallengeString(Object key) {
            // Called with the login session as the key; removing an absent key does nothing.
            challengeStringMap.remove(key);
        }

    }

    /**
     * Description : Receive SessionInvalidated event.
    */
    private class SessionEventReceiver implements SessionListener {

        /**
         * Serializes listener registration only; the invalidation path does not take this lock.
         */
        private Object lock = null;

        public SessionEventReceiver() {
            lock = new Object();
        }

        /**
         * Description : Add SessionInvalidated listener.
         * @param loginSession login session.
        */
        public void addListenerLoginSession (LoginSession loginSession) {
            synchronized (lock) {
                // The same receiver instance is added to every session; sessionInvalidated
                // detaches it again.
                loginSession.addSessionListener(this);
                _context.getLogger().info("MWSServlet-addListenerLoginSession: executed.");
            }
        }

        /**
         * Description : Delete ChallengeString from SessionInvalidated event.
         * @param sessionEvent session event.
        */
        public void sessionInvalidated(SessionEvent sessionEvent) {
            // Callback from the login service when a session is invalidated; it delegates using
            // the event's session.
            sessionInvalidated(sessionEvent.getLoginSession());
        }

        /**
         * Shared cleanup for the callback and for sendPortalPage: drops the session's challenge
         * string, then detaches this receiver, and logs a failure to detach instead of propagating
         * it.
         */
        private void sessionInvalidated(LoginSession loginSession) {
            if (loginSession == null) {
                _context.getLogger().warn("MWSServlet-sessionInvalidated: loginSession is null.");
                return;
            } else {
                //delete ChallengeString
                _challengeStringUtil.deleteChallengeString(loginSession);
                try {
                    //remove listener receiver
                    loginSession.removeSessionListener(this);
                } catch (Exception e) {
                    _context.getLogger().warn(new StringBuffer().append(
                                    "MWSServlet-sessionInvalidated: removeSessionListener. Exception-").append(e.getMessage()).toString());
                }

                _context.getLogger().info("MWSServlet-sessionInvalidated: executed.");
            }
        }
    }
}
