// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.sec.authz.xacml.datatypes;

import javax.security.auth.x500.X500Principal;

/**
 * The XACML x500Name data type.
 */
public class X500Name {

	/** The name */
	private String _name;

	/**
	 * @param name the X.500 name
	 * @throws IllegalArgumentException when the name is not a valid X.500 name
	 */
	public X500Name(String name) {
		new X500Principal(name);
		_name = name;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return _name;
	}
}
