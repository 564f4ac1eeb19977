package com.ibm.tscc.rtss.osgi.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds the running services, each started on first use from the class of its name.
 */
public class OSGiServicesManager {

	/** Logger instance */
	private static final Logger _logger =
		Logger.getLogger(OSGiServicesManager.class.getName());

	/** The one instance */
	private static final OSGiServicesManager _instance = new OSGiServicesManager();

	/** The running services by name */
	private Map<String, Object> _services = null;

	/**
	 * @return the one instance
	 */
	public static OSGiServicesManager getInstance() {
		return _instance;
	}

	/**
	 * Makes the table of running services.
	 */
	public synchronized void init() {
		_services = new HashMap<String, Object>();
	}

	/**
	 * Returns the service of that name, starting it on first use.
	 * 
	 * @param name the class name of the service
	 * @return the service, or null if it can not be started
	 */
	public synchronized Object getService(String name) {
		Object service = _services.get(name);
		if (service == null) {
			try {
				service = Class.forName(name).newInstance();
				_services.put(name, service);
			} catch (Exception e) {
				_logger.log(Level.SEVERE, "The service " + name + " could not be started.", e);
			}
		}
		return service;
	}
}
