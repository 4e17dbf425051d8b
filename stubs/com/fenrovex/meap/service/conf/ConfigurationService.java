/* Stand-in for the device platform's ConfigurationService: application and shared
   configurations by name, held in memory. */
package com.fenrovex.meap.service.conf;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationService {

	private Map _application = new LinkedHashMap();

	private Map _shared = new LinkedHashMap();

	public String[] getApplicationConfigurationNameList() {
		return names(_application);
	}

	public Configuration getApplicationConfiguration(String name) {
		return get(_application, name);
	}

	public String[] getSharedConfigurationNameList() {
		return names(_shared);
	}

	public Configuration getSharedConfiguration(String name) {
		return get(_shared, name);
	}

	public synchronized void deleteSharedConfiguration(String name) {
		_shared.remove(name);
	}

	private synchronized String[] names(Map configurations) {
		return (String[]) configurations.keySet().toArray(new String[configurations.size()]);
	}

	private synchronized Configuration get(Map configurations, String name) {
		Configuration configuration = (Configuration) configurations.get(name);
		if (configuration == null) {
			configuration = new Configuration();
			configurations.put(name, configuration);
		}
		return configuration;
	}
}
