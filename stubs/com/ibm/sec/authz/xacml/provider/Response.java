// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.sec.authz.xacml.provider;

/**
 * An XACML response: the decision.
 */
public class Response {

	/** The decision */
	private String _decision;

	/**
	 * @param decision the decision
	 */
	public Response(String decision) {
		_decision = decision;
	}

	/**
	 * @return the decision
	 */
	public String getDecision() {
		return _decision;
	}
}
