package com.ibm.tscc.pep.common;

import com.ibm.sec.authz.jaccplus.IAuthzProvider;
import com.ibm.sec.authz.xacml.provider.Attribute;
import com.ibm.sec.authz.xacml.provider.EntitlementRequest;
import com.ibm.sec.authz.xacml.provider.EntitlementResponse;
import com.ibm.sec.authz.xacml.provider.Request;
import com.ibm.sec.authz.xacml.provider.Response;
import com.ibm.sec.authz.xacml.provider.Subject;
import com.ibm.tscc.rtss.common.util.WASHelper;
import com.ibm.tscc.rtss.exception.RTSSException;
import com.ibm.tscc.rtss.i18n.msgs.SecurityPEPMessages;
import com.ibm.tscc.rtss.productinfo.ProductInfo;
import com.ibm.tscc.rtss.resources.MsgUtil;
import com.ibm.tscc.rtss.spif.SecurityServiceFactory;
import com.ibm.tscc.rtss.spif.authz.IAuthzRuntimeService;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Authorization provider that adds this server's requesting-machine subject to each XACML request
 * and passes it to the RTSS runtime service.
 */
public class RTSSAuthzProvider implements IAuthzProvider {

	final String RTSSAuthzProvider_java_sourceCodeID = "$Id: %Z%%M%    %I%  %W%  %G%  %U% $";
	
	/** Copyright marker */
	public static final String RTSSAuthzProvider_java_copyright = "Licensed Materials - Property of Example Vendor\n" +
			"5724-S24\n" +
			"(C) Copyright Example Vendor 2008, 2009. All Rights Reserved.\n" +
			"U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	
	/** Logger instance */
	public static final Logger _logger =
		Logger.getLogger(RTSSAuthzProvider.class.getName());
	
	/** XACML subject that represents the requesting machine */
	private Subject _reqMachineSubject = null;

	/**
	 * Constructor
	 */
	public RTSSAuthzProvider() {
		// Must run before the subject is built, because the subject reads the product name that
		// RTSSEmbedded.initialize sets.
		startup();
		setRequestingMachineSubject();
	}

	@Override
	public void startup() {
		// initialize the embedded runtime
		startOnce();
	}

	/** create the RTSS security service factory once per JVM. */
	private static void startOnce() {
		// Safe to call from every constructor, because initialize runs its setup only once.
		RTSSEmbedded.initialize();
	}

	@Override
	public void shutdown() {
	}

	/**
	 * Convenience method, returns the run time service from the service factory
	 * 
	 * @return the authorization runtime service
	 */
	private IAuthzRuntimeService getAuthzRuntimeService() {
		// The runtime service is looked up on every call, not cached.
		return (IAuthzRuntimeService)SecurityServiceFactory.getRuntimeService("com.ibm.tscc.rtss.authz.Authz");
	}

	/**
	 * Synchronized to protect the creation of the requesting machine's subject
	 */
	private synchronized void setRequestingMachineSubject() {
		_reqMachineSubject = createRequestingMachineSubject();
	}
	
	/**
	 * Returns an XACML subject that represents this access enforcement point
	 * 
	 * @return the requesting machine's subject
	 */
	private Subject getRequestingMachineSubject() {
		// Normally already set by the constructor. Otherwise it is created through the
		// synchronized setter.
		if (this._reqMachineSubject == null) {
			setRequestingMachineSubject();
		}
		return this._reqMachineSubject;
	}
	
	@Override
	public void lockPolicy(String context) {
		// nothing to do
	}

	@Override
	public void refresh() {
	}

	@Override
	public void unlockPolicy(String context) {
		// nothing to do
	}

	@Override
	public Response evaluate(Request request, String contextId) {
		final String methodName = "evaluate";
		// add the requesting machine's subject to the xacml request
		request.addSubject(getRequestingMachineSubject());
		Response response = null;
		// On RTSSException the error is only logged and null is returned, so callers must handle a
		// null Response.
		try {
			response =
				(Response)getAuthzRuntimeService().evaluate(contextId,
						request);
		} catch (RTSSException e) {
			_logger.logp(Level.SEVERE, RTSSAuthzProvider.class.getName(), methodName, e.getLocalizedMessage());
		}
		return response;
	}

	@Override
	public EntitlementResponse getEntitlements(EntitlementRequest request,
			String contextId) {
		final String methodName = "getEntitlements";
		// The same shared Subject instance is added to each request.
		request.getRequest().addSubject(getRequestingMachineSubject());
		EntitlementResponse response = null;
		// As in evaluate, a failure is logged and null is returned.
		try {
			response =
				(EntitlementResponse)getAuthzRuntimeService().getEntitlements(
						contextId, request);
		} catch (RTSSException e) {
			_logger.logp(Level.SEVERE, RTSSAuthzProvider.class.getName(), methodName, e.getLocalizedMessage());
		}
		return response;
	}

	/**
	 * Create the subject representing this machine (for audit)
	 * 
	 * Include audit attributes:
	 * <ul>
	 * <li>Component
	 * <li>ComponentIdType
	 * <li>ComponentType
	 * <li>ExecutionEnvironment
	 * </ul>
	 * 
	 * @return the requesting machine's subject
	 */
	private Subject createRequestingMachineSubject() {

		// Subject category
		Subject subj =
	            new Subject(
	                "urn:oasis:names:tc:xacml:1.0:subject-category:requesting-machine");

		// A failure here is logged as a warning. The subject is still returned, holding only the
		// category and whatever attributes were added before the failure.
		try {
			String cellName = WASHelper.getCellName();
			String nodeName = WASHelper.getNodeName();
			String serverName = WASHelper.getServerName();
			String wasVersion = WASHelper.getVersionString();
			String productName = ProductInfo.getProductName();
			
			// If one of the above is null, the subject id
			// might not be complete.
			Attribute subjectId =
				new Attribute("urn:oasis:names:tc:xacml:1.0:subject:subject-id",
						"http://www.w3.org/2001/XMLSchema#string", productName+"@ "+cellName+"/"+nodeName+"/"+serverName);
			// Format is product@ cell/node/server, with a space after the @. For example, "P@
			// c1/n1/s1". A null part appears as "null" through string concatenation.
			subj.addAttribute(subjectId);
						
			Attribute component =
				new Attribute("http://rtss.tscc.ibm.com/audit/component",
						"http://www.w3.org/2001/XMLSchema#string", productName);
			subj.addAttribute(component);
		
			Attribute componentIdType =
				new Attribute("http://rtss.tscc.ibm.com/audit/componentIdType",
						"http://www.w3.org/2001/XMLSchema#string", "Application");
			subj.addAttribute(componentIdType);
		
			Attribute componentType =
				new Attribute("http://rtss.tscc.ibm.com/audit/componentType",
						"http://www.w3.org/2001/XMLSchema#string", "Application Enforcement Point");
			subj.addAttribute(componentType);
			
			// For example, cell c1, node n1, server s1 and version 7 give "c1/n1/s1#[7]".
			Attribute executionEnvironment = 
				new Attribute("http://rtss.tscc.ibm.com/audit/executionEnvironment",
					"http://www.w3.org/2001/XMLSchema#string",
					cellName+"/"+nodeName+"/"+serverName+"#["+wasVersion + "]");
				subj.addAttribute(executionEnvironment);

		} catch (Exception e) {
			String error = MsgUtil.getString(SecurityPEPMessages.class.getName(), "ERROR_CREATING_AUDIT_SUBJECT");
			_logger.log(Level.WARNING, error, e);
		}
		
		return subj;
	}
}
