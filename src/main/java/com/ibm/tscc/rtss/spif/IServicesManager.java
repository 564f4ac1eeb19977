package com.ibm.tscc.rtss.spif;

/**
 * Manager of the runtime services that the service factory hands out.
 */
public interface IServicesManager {

	/**
	 * Prepares the manager before services are requested.
	 */
	void init();

	/**
	 * @param serviceName the name of the service
	 * @return the service, or null if it can not be had
	 */
	Object getService(String serviceName);
}
