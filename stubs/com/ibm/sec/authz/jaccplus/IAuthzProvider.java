// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.sec.authz.jaccplus;

import com.ibm.sec.authz.xacml.provider.EntitlementRequest;
import com.ibm.sec.authz.xacml.provider.EntitlementResponse;
import com.ibm.sec.authz.xacml.provider.Request;
import com.ibm.sec.authz.xacml.provider.Response;

/**
 * Authorization provider that the server's JACC+ layer asks for XACML decisions.
 */
public interface IAuthzProvider {

	/** Starts the provider. */
	void startup();

	/** Stops the provider. */
	void shutdown();

	/**
	 * @param context the policy context to lock
	 */
	void lockPolicy(String context);

	/**
	 * @param context the policy context to unlock
	 */
	void unlockPolicy(String context);

	/** Refreshes the provider. */
	void refresh();

	/**
	 * @param request the XACML request
	 * @param contextId the policy context
	 * @return the decision
	 */
	Response evaluate(Request request, String contextId);

	/**
	 * @param request the entitlement request
	 * @param contextId the policy context
	 * @return the permitted actions
	 */
	EntitlementResponse getEntitlements(EntitlementRequest request, String contextId);
}
