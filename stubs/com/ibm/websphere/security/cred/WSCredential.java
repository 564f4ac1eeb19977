// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.websphere.security.cred;

import com.ibm.websphere.security.auth.CredentialDestroyedException;

import javax.security.auth.login.CredentialExpiredException;

/**
 * The server's credential of an authenticated user.
 */
public interface WSCredential {

	/**
	 * @return the access id of the user
	 * @throws CredentialExpiredException when the credential has expired
	 * @throws CredentialDestroyedException when the credential has been destroyed
	 */
	String getAccessId() throws CredentialExpiredException, CredentialDestroyedException;

	/**
	 * @return the security name of the user
	 * @throws CredentialExpiredException when the credential has expired
	 * @throws CredentialDestroyedException when the credential has been destroyed
	 */
	String getSecurityName() throws CredentialExpiredException, CredentialDestroyedException;

	/**
	 * @return the unique security name of the user
	 * @throws CredentialExpiredException when the credential has expired
	 * @throws CredentialDestroyedException when the credential has been destroyed
	 */
	String getUniqueSecurityName() throws CredentialExpiredException, CredentialDestroyedException;
}
