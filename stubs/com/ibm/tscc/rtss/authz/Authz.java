// Stand-in for the Runtime Security Services authorization engine, which can not be had here: a
// plain decision engine that reads each context's policy from <rtss.policy.dir>/<contextId>.properties,
// entries <resource>#<action>=<id>|<id>|..., and permits when a subject attribute value is listed.
package com.ibm.tscc.rtss.authz;

import com.ibm.sec.authz.xacml.provider.Attribute;
import com.ibm.sec.authz.xacml.provider.EntitlementRequest;
import com.ibm.sec.authz.xacml.provider.EntitlementResponse;
import com.ibm.sec.authz.xacml.provider.Request;
import com.ibm.sec.authz.xacml.provider.Response;
import com.ibm.sec.authz.xacml.provider.Subject;
import com.ibm.tscc.rtss.exception.RTSSException;
import com.ibm.tscc.rtss.spif.authz.IAuthzRuntimeService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Decides XACML requests from the policy file of the context.
 */
public class Authz implements IAuthzRuntimeService {

	/**
	 * @see com.ibm.tscc.rtss.spif.authz.IAuthzRuntimeService#evaluate(java.lang.String, java.lang.Object)
	 */
	public Object evaluate(String contextId, Object request) throws RTSSException {
		Request xacmlRequest = (Request)request;
		boolean permitted = isPermitted(loadPolicy(contextId), xacmlRequest,
				xacmlRequest.getResourceId() + "#" + xacmlRequest.getActionId());
		return new Response(permitted ? "Permit" : "Deny");
	}

	/**
	 * @see com.ibm.tscc.rtss.spif.authz.IAuthzRuntimeService#getEntitlements(java.lang.String, java.lang.Object)
	 */
	public Object getEntitlements(String contextId, Object request) throws RTSSException {
		Request xacmlRequest = ((EntitlementRequest)request).getRequest();
		Properties policy = loadPolicy(contextId);
		String prefix = xacmlRequest.getResourceId() + "#";
		List<String> actions = new ArrayList<String>();
		for (String key : new TreeSet<String>(policy.stringPropertyNames())) {
			if (key.startsWith(prefix) && isPermitted(policy, xacmlRequest, key)) {
				actions.add(key.substring(prefix.length()));
			}
		}
		return new EntitlementResponse(actions);
	}

	/**
	 * @param policy the policy of the context
	 * @param request the request
	 * @param key the policy entry, resource#action
	 * @return true when an attribute value of a subject of the request is listed in the entry
	 */
	private boolean isPermitted(Properties policy, Request request, String key) {
		String entry = policy.getProperty(key);
		if (entry == null) {
			return false;
		}
		List<String> ids = Arrays.asList(entry.split("\\|"));
		for (Subject subject : request.getSubjects()) {
			for (Attribute attribute : subject.getAttributes()) {
				if (ids.contains(String.valueOf(attribute.getValue()))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param contextId the policy context
	 * @return the policy of the context
	 * @throws RTSSException when the context has no readable policy file
	 */
	private Properties loadPolicy(String contextId) throws RTSSException {
		File file = new File(System.getProperty("rtss.policy.dir", "."), contextId + ".properties");
		Properties policy = new Properties();
		try {
			InputStream in = new FileInputStream(file);
			try {
				policy.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RTSSException("No policy for context " + contextId + ": " + file, e);
		}
		return policy;
	}
}
