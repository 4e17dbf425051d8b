package com.fenrovex.meapweb.starter.activator;

import com.fenrovex.meap.service.portalservice.PortalProperties;

import java.util.Locale;

/**
 * <B>PortalPropertiesImpl class</B>
 * <P>Registration with the PortalService portal information.
 * This class register the information to PortalService,
 * the implementation class of PortalProperties .</P>
 */
public class PortalPropertiesImpl implements PortalProperties {
	/**
	 * Only these three keys are recognised; any other key, including null, gets the empty string.
	 */
	private static final String TITLE = "TITLE";
	private static final String ALIAS_URL = "ALIAS_URL";
	private static final String IMAGE_URL2 = "IMAGE_URL2";

	/**
	 * MWS applet name
	 */
	private String _bundleName = "";

	/**
	 * MWS Servlet url
	 */
	private String _servletUrl = "";

	/**
	 * Constructor
	 *
	 * @param bundleName    Applet name
	 * @param servletUrl    Servlet URL
	 */
	public PortalPropertiesImpl(String bundleName, String servletUrl) {
		// Values are stored as given; a null name or URL comes back as null for TITLE or
		// ALIAS_URL.
		_bundleName = bundleName;
		_servletUrl = servletUrl;
	}

	/**
	 * Portal information for registration. In this implementation is performed
	 * only the registration of the applet name and servlet URL.
	 * <P>{@code Value}</P>
	 * <UL>
	 * <LI>{@code TITLE:} Applet's name for portal.</LI>
	 * <LI>{@code ALIAS_URL:} URL to access the servlet for portal UI.</LI>
	 * <LI>{@code IMAGE_URL2:} No icon image is supplied; returns null.</LI>
	 * </UL>
	 * @param key key of the value that you want
	 * @param locale Specifies the location (for localization)
	 *
	 * @return Portal information.
	 */
	public String getStringProperty(String key, Locale locale) {

		// The locale is ignored, so every locale gets the same title and URL.
		if (TITLE.equals(key)) {
			return _bundleName;
		} else if (ALIAS_URL.equals(key)) {
			return _servletUrl;
		} else if(IMAGE_URL2.equals(key)) {
			// IMAGE_URL2 is the one key answered with null; unknown keys get the empty string
			// below.
			return null;
		} else {
			return "";
		}
	}
}
