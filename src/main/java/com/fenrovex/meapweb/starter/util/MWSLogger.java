package com.fenrovex.meapweb.starter.util;

import com.fenrovex.meap.service.log.LogService;
import com.fenrovex.meap.service.log.Logger;
import com.fenrovex.meap.util.jni.NativeLogger;
import com.fenrovex.meapweb.starter.config.ConfigurationManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * This class provides a simple wrapper around the system Logger Service
 */
public class MWSLogger {

	/**
	 * LogID(0001):MWS start message
	 */
	public static final String ID_0001 = "[0001] MWS start. GenMWSVersion=";

	/**
	 * LogID(0002):MWS stop message
	 */
	public static final String ID_0002 = "[0002] MWS stop.";

	/**
	 * Log group ID
	 */
	private static final int LOG_GROUP_ID = 0x058a;

	/**
	 * supporting MeapVersion
	 */
	private static final int SUPPORT_MEAPVER = 58;

	/**
	 * SimpleDateFormat is not thread-safe; this shared instance is used only inside the
	 * synchronized syslogInfo methods, which serialize access to it.
	 */
	private static final DateFormat syslogDf = new SimpleDateFormat("HH:mm:ss.SSS");
	/**
	 * Log service instance
	 */
	private LogService _logService = null;

	/**
	 * Service reference of the log service
	 */
	private ServiceReference _logServiceRef = null;

	/**
	 * EAGLELog Write/NoWrite
	 */
	private boolean _logWrite = false;

	/**
	 *  BundleContext
	 */
	private BundleContext _bundleContext = null;

	/**
	 * Application ID
	 */
	private String _applicationId = null;

	/**
	 * Constructor
	 */
	public MWSLogger(BundleContext bundleContext) {
		// Sets a parameter.
		_bundleContext = bundleContext;
		// Read once at construction and appended to every message in log(). ManifestUtil returns
		// an empty string, never null, when the header is absent.
		_applicationId = ManifestUtil.getProperty(_bundleContext, ConfigurationManager.NAME_APPLICATION_ID);
	}

	/**
	 * Initializes for logging. The spec version of the MEAP logging function is
	 * acquired. If it supports logging, the service reference of the logging
	 * function is acquired.
	 *
	 * @throws Exception
	 *             Failed to acquire a service reference of a logging function
	 */
	public void initialize() throws Exception {
		// If the MEAP logging function cannot be get, stops the process.
		if (!getSupportEAGLELog()) {
			// Not an error: _logService stays null and _logWrite stays false, so every later log()
			// call returns without output.
			return;
		}

		// Gets a service reference of the logging function.
		String LOGSERVICE_NAME = LogService.class.getName();
		_logServiceRef = _bundleContext.getServiceReference(LOGSERVICE_NAME);
		if (_logServiceRef == null) {
			// Failure here aborts initialization. No service has been obtained yet, so there is
			// nothing to release.
			throw new Exception("ServiceReference is null.");
		}
		// getService takes a usage count on the reference; terminate() must call ungetService to
		// release it.
		_logService = (LogService) _bundleContext.getService(_logServiceRef);
		if (_logService == null) {
			throw new Exception("LogService is null.");
		}

	}

	/**
	 * Ends logging.
	 */
	public void terminate() {
		if (_logServiceRef != null) {
			try {
				// A failure to release is only written to syslog, and the reference is cleared
				// either way.
				_bundleContext.ungetService(_logServiceRef);
			} catch (Exception e) {
				syslogInfo(e);
			}
			_logServiceRef = null;
		}
		if (_logService != null) {
			_logService = null;
		}
	}

	/**
	 * Outputs log. (Log level: FATAL)
	 *
	 * @param message
	 *            Log information
	 */
	public void crit(String message) {
		// The levels passed on run from 1 for FATAL to 5 for DEBUG.
		log(1, message);
	}

	/**
	 * Outputs log. (Log level: ERROR)
	 *
	 * @param message
	 *            Log information
	 */
	public void error(String message) {
		log(2, message);
	}

	/**
	 * Outputs log. (Log level: WARN)
	 *
	 * @param message
	 *            Log information
	 */
	public void warn(String message) {
		log(3, message);
	}

	/**
	 * Outputs log. (Log level: INFO)
	 *
	 * @param message
	 *            Log information
	 */
	public void info(String message) {
		log(4, message);
	}

	/**
	 * Outputs log. (Log level: DEBUG)
	 *
	 * @param message
	 *            Log information
	 */
	public void debug(String message) {
		log(5, message);
	}

	/**
	 * Outputs log.
	 *
	 * @param level
	 *            Log level
	 * @param message
	 *            Log information
	 */
	public void log(int level, String message) {
		// _logWrite is set only by getSupportEAGLELog, so messages are dropped until initialize()
		// has run and found a supported version.
		if (!_logWrite) {
			return;
		}

		try {
			if (_logService != null) {
				Logger logger = _logService.getLogger(4097);
				StringBuffer sb = new StringBuffer();
				sb.append(message);
				sb.append(" [");
				sb.append(_applicationId);
				sb.append("]");
				// For example, message "[0002] MWS stop." with application ID "A1" is logged as
				// "[0002] MWS stop. [A1]".
				logger.log(null, level, LOG_GROUP_ID, sb.toString());
			}

		} catch (Exception ex) {
			// Logging failures never reach the caller; they go to syslog instead.
			syslogInfo(ex);
		}
	}

	/**
	 * Acquires the information about whether the MEAP logging function is
	 * supported or not by the MEAP system properties. If the version of the
	 * supported version, returns true.
	 *
	 * @return whether the MEAP logging function is supported or not
	 */
	private boolean getSupportEAGLELog() {
		try {
			// Acquires the spec version of the MEAP logging function.
			String strMeapVer = System.getProperty("meap.spec_version");
			syslogInfo("meap.spec_version : " + strMeapVer);
			// The property is a comma-separated list such as "57,58", which passes because 58 >=
			// 58. A missing property, or a token that is not a plain integer (" 58" included),
			// throws and yields false, even if a later token would qualify.
			StringTokenizer st = new StringTokenizer(strMeapVer, ",");

			while (st.hasMoreTokens()) {
				// If the spec version is above the supporting spec version,
				// _logWrite is changed to true.
				if (Integer.valueOf(st.nextToken()).intValue() >= SUPPORT_MEAPVER) {
					_logWrite = true;
					return true;
				}
			}

		} catch (Exception e) {
			// If it fails to be get, false is set to as default.
			syslogInfo(e);
		}
		_logWrite = false;
		return false;
	}

	public static synchronized void syslogInfo(String msg) {

		if (msg == null) return;

		// Index 1 of a fresh stack trace is the caller of this method, so the prefix names the
		// calling class and method. "com.a.Foo" is shortened to "Foo", giving
		// "12:00:00.000[Foo#bar] msg".
		String classname = (new Throwable()).getStackTrace()[1].getClassName();
		msg = syslogDf.format(new Date()) + "[" + classname.substring(classname.lastIndexOf(".") + 1) +  "#" +(new Throwable()).getStackTrace()[1].getMethodName() + "] " + msg;
		// getBytes uses the platform default charset.
		NativeLogger.syslog(LOG_GROUP_ID, 6, msg.getBytes());
	}

	public static synchronized void syslogInfo(Exception ex) {

		if (ex == null) return;

		String classname = (new Throwable()).getStackTrace()[1].getClassName();

		String msg = syslogDf.format(new Date()) + "[" + classname.substring(classname.lastIndexOf(".") + 1)  + "#" + (new Throwable()).getStackTrace()[1].getMethodName() + "] " + ex.getClass().getName()
		                 + " :" + ex.getMessage();
		NativeLogger.syslog(LOG_GROUP_ID, 6, msg.getBytes());
	}

	/**
	 * Unlike syslogInfo, this writes the message as is, with no timestamp or caller prefix.
	 */
	public static void syslogLog(String msg) {

		if (msg == null) return;

		// Execute the system log output.
		NativeLogger.syslog(LOG_GROUP_ID,5,msg.getBytes() );

	}

	public static void syslogWarn(Exception ex)  {

		if (ex == null) return;

		// Gets log information.
		String msg = "[" + (new Throwable()).getStackTrace()[1].getClassName() + "#"
		                 + (new Throwable()).getStackTrace()[1].getMethodName() + "]";
		msg += ex.toString();
		// Execute the system log output.
		NativeLogger.syslog(LOG_GROUP_ID,4,msg.getBytes() );
	}

	public static void syslogWarn(String msg) {

		if (msg == null) return;

		String val = "";
		// Gets log information.
		val = "[" + (new Throwable()).getStackTrace()[1].getClassName() + "#"
		         + (new Throwable()).getStackTrace()[1].getMethodName()  + "] " + msg;
		// Execute the system log output.
		NativeLogger.syslog(LOG_GROUP_ID, 4, val.getBytes());

	}

	public static void syslogCrit(String msg) {

		if (msg == null) return;

		// The message is written as is, with no prefix.
		NativeLogger.syslog(LOG_GROUP_ID,2,msg.getBytes() );

	}

}
