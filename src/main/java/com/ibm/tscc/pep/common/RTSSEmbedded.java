package com.ibm.tscc.pep.common;

import com.ibm.tscc.rtss.osgi.StubServicesManager;
import com.ibm.tscc.rtss.osgi.manager.OSGiServicesManager;
import com.ibm.tscc.rtss.productinfo.ProductInfo;
import com.ibm.tscc.rtss.spif.IServicesManager;
import com.ibm.tscc.rtss.spif.SecurityServiceFactory;
import com.ibm.tscc.rtss.spif.ServicesInfo;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;

/**
 * One-time setup of the RTSS product info and security service factory, shared by every provider
 * in the class loader.
 */
public class RTSSEmbedded {
	
	final String RTSSEmbedded_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";
	
	/** Copyright marker */
	public static final String RTSSEmbedded_java_copyright = "Licensed Materials - Property of Example Vendor\n" +
			"5724-S24\n" +
			"(C) Copyright Example Vendor 2008, 2010. All Rights Reserved.\n" +
			"U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	
	/** Logger instance */
	public static final Logger _logger =
		Logger.getLogger(RTSSEmbedded.class.getName());

    /** Product ID and name */
    public static final String RTSS_EMBEDDED_ID = "ertss";
    public static final String RTSS_EMBEDDED_NAME = "Example Vendor Tivoli Runtime Security Services Client";

    /** Flag indicating that the RTSS factories have been initialized */
    private static Boolean _initialized = Boolean.FALSE;
    
    /** Lock used to protect against two threads initializing at the same time */
    private static Lock _initLock = new ReentrantLock();

    /** Initialize the service factory. Should be called once before requesting factories */
	public static void initialize() {
		try {
			_initLock.lock();
			
			// The flag is read and written only under _initLock, so only the first caller runs the
			// setup. If a step throws, the flag stays FALSE and the next call repeats every step.
			if (_initialized.equals(Boolean.FALSE)) {
				
				// set product ID and name
				ProductInfo.setProductId(RTSS_EMBEDDED_ID);
				ProductInfo.setProductName(RTSS_EMBEDDED_NAME);
				
				OSGiServicesManager osm = OSGiServicesManager.getInstance();
				osm.init();

				IServicesManager ssm = StubServicesManager.getInstance();
				ssm.init();
				
				ServicesInfo ss = new ServicesInfo(RTSS_EMBEDDED_ID);
				ss.setEmbedded(true);
				SecurityServiceFactory.initialize(ssm, ss);
				
				// Set last, so the flag is TRUE only after every step has succeeded.
				_initialized = Boolean.TRUE;
			}
		} finally {
			_initLock.unlock();
		}
	}
}
