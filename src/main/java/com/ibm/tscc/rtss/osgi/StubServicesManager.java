package com.ibm.tscc.rtss.osgi;

import com.ibm.tscc.rtss.osgi.manager.OSGiServicesManager;
import com.ibm.tscc.rtss.spif.IServicesManager;

/**
 * The in-process services manager of the embedded runtime, asking the OSGi services manager.
 */
public class StubServicesManager implements IServicesManager {

	/** The one instance */
	private static final StubServicesManager _instance = new StubServicesManager();

	/** The manager of the running services */
	private OSGiServicesManager _manager = null;

	/**
	 * @return the one instance
	 */
	public static StubServicesManager getInstance() {
		return _instance;
	}

	/**
	 * @see com.ibm.tscc.rtss.spif.IServicesManager#init()
	 */
	public void init() {
		_manager = OSGiServicesManager.getInstance();
	}

	/**
	 * @see com.ibm.tscc.rtss.spif.IServicesManager#getService(java.lang.String)
	 */
	public Object getService(String serviceName) {
		return _manager.getService(serviceName);
	}
}
