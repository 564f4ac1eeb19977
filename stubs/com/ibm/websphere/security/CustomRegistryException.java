// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.websphere.security;

/**
 * The user registry failed.
 */
public class CustomRegistryException extends Exception {

	/** Generated serial ID */
	private static final long serialVersionUID = 1L;
}
