package com.ibm.tscc.rtss.spif.authz;

import com.ibm.tscc.rtss.exception.RTSSException;

/**
 * The authorization service of the runtime.
 */
public interface IAuthzRuntimeService {

	/**
	 * @param contextId the policy context
	 * @param request the XACML request
	 * @return the XACML response
	 * @throws RTSSException when the request can not be decided
	 */
	Object evaluate(String contextId, Object request) throws RTSSException;

	/**
	 * @param contextId the policy context
	 * @param request the entitlement request
	 * @return the entitlement response
	 * @throws RTSSException when the request can not be decided
	 */
	Object getEntitlements(String contextId, Object request) throws RTSSException;
}
