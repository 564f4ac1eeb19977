// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.sec.authz.xacml.provider;

/**
 * Asks which actions of the request's resource its subjects may take.
 */
public class EntitlementRequest {

	/** The request */
	private Request _request;

	/**
	 * @param request the request, its action unset
	 */
	public EntitlementRequest(Request request) {
		_request = request;
	}

	/**
	 * @return the request
	 */
	public Request getRequest() {
		return _request;
	}
}
