package com.fenrovex.meapweb.starter.util;

import java.util.Dictionary;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Utility class to manipulate Manifest
 */
public class ManifestUtil {

	/**
	 * Acquires the setting value described in the Manifest file.
	 *
	 * @param bundleContext   Bundle context
	 * @param key Key for the setting value
	 * @return Setting value. If there is no such a setting value, an "empty" is returned.
	 */
	public static String getProperty(BundleContext bundleContext, String key) {

        // If the bundle context is null, IllegalArgumentException is thrown.
		if (bundleContext == null) {
			throw new IllegalArgumentException(
					"ManifestUtil.getProperty() bundleContext is null.");
		}

        // If the key for the setting value is null, IllegalArgumentException is thrown.
		if (key == null) {
			throw new IllegalArgumentException(
					"ManifestUtil.getProperty() key is null.");
		}

		// Get the bundle from the bundle context.
		Bundle bundle = bundleContext.getBundle();

		// Acquire the setting value from the Manifest headers of the bundle.
		Dictionary dic = bundle.getHeaders();
		// Bundle.getHeaders looks keys up without regard to case, as the OSGi spec requires.
		String property = (String)dic.get(key);

        // Return the setting value.
		if (property != null) {
			return property;
		} else {
			// A missing header yields an empty string rather than null, so callers can use the
			// result directly.
			return "";
		}
	}

}
