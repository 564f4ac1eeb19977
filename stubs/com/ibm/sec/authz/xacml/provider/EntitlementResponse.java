// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.sec.authz.xacml.provider;

import java.util.List;

/**
 * The permitted actions of an entitlement request.
 */
public class EntitlementResponse {

	/** The permitted actions */
	private List<String> _actions;

	/**
	 * @param actions the permitted actions
	 */
	public EntitlementResponse(List<String> actions) {
		_actions = actions;
	}

	/**
	 * @return the permitted actions
	 */
	public List<String> getActions() {
		return _actions;
	}
}
