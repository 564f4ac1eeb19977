// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.websphere.security;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The server's user registry.
 */
public interface UserRegistry {

	/**
	 * @param uniqueUserId the unique id of the user
	 * @return the unique ids of the user's groups
	 * @throws EntryNotFoundException when the registry does not know the user
	 * @throws CustomRegistryException when the registry fails
	 * @throws RemoteException when the registry can not be reached
	 */
	List<String> getUniqueGroupIds(String uniqueUserId)
		throws EntryNotFoundException, CustomRegistryException, RemoteException;
}
