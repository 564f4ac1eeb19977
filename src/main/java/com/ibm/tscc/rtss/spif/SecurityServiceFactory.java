package com.ibm.tscc.rtss.spif;

/**
 * Hands out the runtime security services of the services manager it is initialized with.
 */
public class SecurityServiceFactory {

	/** Manager of the running services */
	private static IServicesManager _servicesManager = null;

	/** The runtime the services run in */
	private static ServicesInfo _servicesInfo = null;

	/**
	 * Sets the services manager and the runtime description.
	 * 
	 * @param servicesManager the manager of the running services
	 * @param servicesInfo the runtime the services run in
	 */
	public static void initialize(IServicesManager servicesManager, ServicesInfo servicesInfo) {
		_servicesManager = servicesManager;
		_servicesInfo = servicesInfo;
	}

	/**
	 * @param name the name of the service
	 * @return the service, or null if it can not be had
	 */
	public static Object getRuntimeService(String name) {
		return _servicesManager.getService(name);
	}
}
