package com.ibm.tscc.pep.common;

import com.ibm.tscc.rtss.i18n.msgs.SecurityPEPMessages;
import com.ibm.tscc.rtss.resources.MsgUtil;
import com.ibm.websphere.security.CustomRegistryException;
import com.ibm.websphere.security.EntryNotFoundException;
import com.ibm.websphere.security.UserRegistry;
import com.ibm.websphere.security.auth.CredentialDestroyedException;
import com.ibm.websphere.security.cred.WSCredential;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.login.CredentialExpiredException;

public class WASGroupManager {

	public final static String WASGroupManager_java_sourceCodeID="$Id: %Z%%M%  %I%  %W%  %G%  %U% $";
	public static final Logger _logger = Logger.getLogger(WASGroupManager.class.getName());
	
	//Fields
	UserRegistry _userRegistry = null;
	
	//A limited-size linked hashmap caching the groups of each user.
	//Refresh clears this cache.
	private Map<String, List<String>> _groupLookupCache = new SizeLimitedLinkedHashMap<String, List<String>>(25, 100);

	/**
	 * Given a credential, return the groups as strings. The groups are looked up by the user's unique security name.
	 * @param cred
	 * @return List of groups
	 */
	public List<String> getGroupsFromCredential(WSCredential cred)
	{
		List<String> retVal = new ArrayList<String>();

		// The registry is looked up lazily and kept only once found. A failed lookup leaves it
		// null, so the next call tries JNDI again.
		if (_userRegistry == null)
			_userRegistry = getUserRegistry();
		// Without a registry the caller gets an empty list, never null.
		if (_userRegistry == null)
			return retVal;
		
		// Failures are logged and never cached, so the same user is queried again on the next
		// call. This call returns the empty list from above.
		try 
		{
			// The cache is keyed by the unique security name, so different credentials for one
			// user share an entry.
			String userUniqueSecurityName = cred.getUniqueSecurityName();
			
			//First check if the user id is part of the cache.
			if (_groupLookupCache.containsKey(userUniqueSecurityName))
			{
				//We have the values already.
				retVal = _groupLookupCache.get(userUniqueSecurityName);
			}else{
				//We have not executed this query yet, so now we do.				
				List<String> groupsForUser = _userRegistry.getUniqueGroupIds(userUniqueSecurityName);
				
				//Store it in the cache.
				_groupLookupCache.put(userUniqueSecurityName, groupsForUser);
				
				//Now return the groups.
				retVal=groupsForUser;
			}
			
		} catch (EntryNotFoundException e) {
			String msg = MsgUtil.getString(SecurityPEPMessages.class.getName(), "PEP_QUERY_CXT_EXCEPTION");
			_logger.logp(Level.SEVERE, this.getClass().getName(), "getGroupsFromCredential()", msg, e);
		} catch (CustomRegistryException e) {
			String msg = MsgUtil.getString(SecurityPEPMessages.class.getName(), "PEP_QUERY_CXT_EXCEPTION");
			_logger.logp(Level.SEVERE, this.getClass().getName(), "getGroupsFromCredential()", msg, e);
		} catch (RemoteException e) {
			String msg = MsgUtil.getString(SecurityPEPMessages.class.getName(), "PEP_QUERY_CXT_EXCEPTION");
			_logger.logp(Level.SEVERE, this.getClass().getName(), "getGroupsFromCredential()", msg, e);
		} catch (CredentialExpiredException e) {
			String msg = MsgUtil.getString(SecurityPEPMessages.class.getName(), "PEP_SUBJECT_CRED_EXCEPTION");
			_logger.logp(Level.SEVERE, this.getClass().getName(), "getGroupsFromCredential()", msg, e);
		} catch (CredentialDestroyedException e) {
			String msg = MsgUtil.getString(SecurityPEPMessages.class.getName(), "PEP_SUBJECT_CRED_EXCEPTION");
			_logger.logp(Level.SEVERE, this.getClass().getName(), "getGroupsFromCredential()", msg, e);
		}

		// After a hit or a fresh query this is the list held in the cache, so changing it changes
		// what later calls return for this user.
		return retVal;
	}
	
	/**
	 * Returns null when the lookup or the cast fails, after logging the error.
	 */
	private UserRegistry getUserRegistry() {
		
		InitialContext ctx = null;
		UserRegistry reg = null;
		try {
			ctx = new InitialContext();
			reg = (UserRegistry)ctx.lookup("UserRegistry");
		} catch (Exception e) {
			String message = MsgUtil.getString(SecurityPEPMessages.class.getName(), "PEP_QUERY_CXT_EXCEPTION");		
			_logger.logp(Level.SEVERE, this.getClass().getName(), "getUserRegistry()", message, e);
		} finally {
			// The context is closed whether or not the lookup succeeded. A close failure is only a
			// warning and keeps a registry already found.
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
					String message = MsgUtil.getString(SecurityPEPMessages.class.getName(), "PEP_CLOSE_JNDI_WARNING");		
					_logger.logp(Level.WARNING, this.getClass().getName(), "getUserRegistry()", message, e);
				}
			}
		}
		return reg;
	}
	
	/**
	 * Clears the group lookup cache.
	 */
	public void refresh()
	{
		//Clear out the cache.
		_groupLookupCache.clear();
	}
}
