package com.ibm.tscc.pep.common;

import com.ibm.sec.authz.xacml.datatypes.X500Name;
import com.ibm.sec.authz.xacml.provider.Attribute;
import com.ibm.tscc.rtss.i18n.msgs.SecurityPEPMessages;
import com.ibm.tscc.rtss.resources.MsgUtil;
import com.ibm.websphere.security.auth.CredentialDestroyedException;
import com.ibm.websphere.security.cred.WSCredential;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextException;

/**
 * This class builds a list of attributes that represent the subject (can be 
 * 1 or more JAAS Subjects).
 */
public class SubjectAttributeHandler {
	

	/** Source code ID. */
	public static final String SubjectAttributeHandler_java_sourceCodeID =
		"$Id: %Z%%M%  %I%  %W%  %G%  %U% $";

	/** Copyright notice. */
    private static final String SubjectAttributeHandler_java_copyright = "Licensed Materials - Property of Example Vendor\n" +
    "5724-S24\n" +
    "(C) Copyright Example Vendor 2008. All Rights Reserved.\n" +
    "U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
    "restricted by GSA ADP Schedule Contract with Example Vendor.\n";
	
	/** Logger instance. */
	private static final Logger _logger =
		Logger.getLogger(SubjectAttributeHandler.class.getName());
	
	/** Attribute ID for the subject ID */
	protected static final String SUBJECT_ATTRIBUTE_ID =
		"urn:oasis:names:tc:xacml:1.0:subject:subject-id";
	
	/** Attribute ID for the group ID */
	protected static final String GROUP_ATTRIBUTE_ID =
		"urn:oasis:names:tc:xacml:1.0:subject:group-id";
	
	/** Group manager, created on first use */
	private WASGroupManager _groupManager = null;
	
	/**
	 * Create a list of attributes that represent the Subject(s) 
	 * in the JACC runtime context. Supports X.500 attribute data type for subject and group IDs.
	 * 
	 * @return -- list of attributes, never null.
	 */
	public List<Attribute> getSubjectIds() {
		// Empty, not null, when there is no subject or a lookup fails.
		List<Attribute> retVal = new ArrayList<Attribute>();
		
		try {
			// Returns null when no subject is associated with the current thread.
			Subject subject =
				(Subject)PolicyContext
						.getContext("javax.security.auth.Subject.container");
			if (null != subject) {
				// There can be more than one WSCredential object
				// associated with the JAAS Subject.
				Set<WSCredential> creds =
					subject.getPublicCredentials(WSCredential.class);
				// Each credential adds a string subject-id. If X500Name accepts the name, it also
				// adds an x500Name subject-id. A credential can therefore add two attributes with
				// the same id.
				for (WSCredential thisCred : creds) {
					if (_logger.isLoggable(Level.FINEST)){
						_logger.log(Level.FINEST, "Found WSCredential object with the following values:");
						_logger.log(Level.FINEST, "AccessId: " + thisCred.getAccessId());
						_logger.log(Level.FINEST, "Security name: " + thisCred.getSecurityName());
						_logger.log(Level.FINEST, "Unique security name: " + thisCred.getUniqueSecurityName());
						_logger.log(Level.FINEST, "Using 'unique security name' as the subject-id");
					}
					// Use the unique security name as the subject-id
                    String subjectName = thisCred.getUniqueSecurityName();
                    
					// add the subject name
					Attribute subjectAttr = new Attribute(SUBJECT_ATTRIBUTE_ID,
							"http://www.w3.org/2001/XMLSchema#string", subjectName);
					retVal.add(subjectAttr);
					
                    // The string attribute is already added, so it is kept even when X.500
                    // conversion is rejected.
                    try {
                        Attribute subjectAttrX500 = new Attribute(SUBJECT_ATTRIBUTE_ID,
                                "urn:oasis:names:tc:xacml:1.0:data-type:x500Name", new X500Name(subjectName));
                        retVal.add(subjectAttrX500);
                    } catch (IllegalArgumentException e) {
                        if (_logger.isLoggable(Level.FINEST)){
                            _logger.log(Level.FINEST, "The group '" + subjectName + "' is not a valid X500 name.");
                        }
                    }
                                        
				}
			} else {
				if (_logger.isLoggable(Level.FINEST)){
					_logger.log(Level.FINEST, "JACC Subject container is null.");
				}
			}
		} catch (CredentialDestroyedException e) {
			// Attributes added before the failure stay in the returned list.
			String msg =
				MsgUtil.getString(SecurityPEPMessages.class.getName(),
						"PEP_SUBJECT_CRED_EXCEPTION");
			_logger.logp(Level.SEVERE, this.getClass().getName(),
					"getSubjectIds()", msg, e);
		} catch (CredentialExpiredException e) {
			String msg =
				MsgUtil.getString(SecurityPEPMessages.class.getName(),
						"PEP_SUBJECT_CRED_EXCEPTION");
			_logger.logp(Level.SEVERE, this.getClass().getName(),
					"getSubjectIds()", msg, e);
		} catch (PolicyContextException e) {
			String msg =
				MsgUtil.getString(SecurityPEPMessages.class.getName(),
						"PEP_QUERY_CXT_EXCEPTION");
			_logger.logp(Level.SEVERE, this.getClass().getName(),
					"getSubjectIds()", msg, e);
		}

		return retVal;
	}

	/**
	 * Get a list of the groups associated with the Subject in the JACC runtime context.
	 * Supports X.500 attribute data type for subject and group IDs.
	 * 
	 * @return -- list of group attributes, never null.
	 */
	public List<Attribute> getGroupIds() {
		List<Attribute> retVal = new ArrayList<Attribute>();
		
		try {
			Subject subject =
				(Subject)PolicyContext
						.getContext("javax.security.auth.Subject.container");
			if (null != subject) {
				// There can be more than one WSCredential object
				// associated with the JAAS Subject.
				Set<WSCredential> creds =
					subject.getPublicCredentials(WSCredential.class);
				
				for (WSCredential thisCred : creds) {
					// Created on the first credential seen, so calls without a subject or
					// credentials never construct it.
					if(_groupManager == null){
						_groupManager = new WASGroupManager();
					}
					
					// Groups are listed separately for each credential. Duplicates across
					// credentials are kept.
					List<String> groupNames = _groupManager.getGroupsFromCredential(thisCred);
					
					// create groups attributes
					for(String thisName : groupNames){
						Attribute groupAttr = 
							new Attribute(GROUP_ATTRIBUTE_ID,
									"http://www.w3.org/2001/XMLSchema#string",
									thisName);
						retVal.add(groupAttr);
						
	                    // Like the subject-id, each group gives a string attribute and, when
	                    // X500Name accepts it, an x500Name attribute.
	                    try {
	                        Attribute groupAttrX500 = new Attribute(GROUP_ATTRIBUTE_ID,
	                                "urn:oasis:names:tc:xacml:1.0:data-type:x500Name", new X500Name(thisName));
	                        retVal.add(groupAttrX500);
	                    } catch (IllegalArgumentException e) {
	                        if (_logger.isLoggable(Level.FINEST)){
	                            _logger.log(Level.FINEST, "The group '" + thisName + "' is not a valid X500 name.");
	                        }
	                    }						
					}				
				}
			} else {
				if (_logger.isLoggable(Level.FINEST)){
					_logger.log(Level.FINEST, "JACC Subject container is null.");
				}
			}
		} catch (PolicyContextException e) {
			String msg =
				MsgUtil.getString(SecurityPEPMessages.class.getName(),
						"PEP_QUERY_CXT_EXCEPTION");
			_logger.logp(Level.SEVERE, this.getClass().getName(),
					"getGroupIds()", msg, e);
		}

		return retVal;	
	}
	
	/**
	 * Refreshes the group manager, if one has been created.
	 */
	public void refresh() {
		// Does nothing until getGroupIds has created the group manager.
		if(_groupManager != null){
			_groupManager.refresh();
		}
	}
	
}
