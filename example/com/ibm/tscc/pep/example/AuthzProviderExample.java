package com.ibm.tscc.pep.example;

import com.ibm.sec.authz.xacml.provider.Attribute;
import com.ibm.sec.authz.xacml.provider.EntitlementRequest;
import com.ibm.sec.authz.xacml.provider.EntitlementResponse;
import com.ibm.sec.authz.xacml.provider.Request;
import com.ibm.sec.authz.xacml.provider.Response;
import com.ibm.sec.authz.xacml.provider.Subject;
import com.ibm.tscc.pep.common.RTSSAuthzProvider;
import com.ibm.tscc.pep.common.SubjectAttributeHandler;
import com.ibm.websphere.security.EntryNotFoundException;
import com.ibm.websphere.security.UserRegistry;
import com.ibm.websphere.security.cred.WSCredential;

import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextHandler;

/**
 * Does the server's part for one caller and asks the provider for a decision and the entitlements.
 * Usage: AuthzProviderExample &lt;contextId&gt; &lt;resource&gt; &lt;action&gt; &lt;user&gt; [&lt;group&gt;...]
 */
public class AuthzProviderExample {

	/** JACC key of the caller's subject */
	private static final String SUBJECT_KEY = "javax.security.auth.Subject.container";

	/**
	 * @param args the context id, resource, action, user and the user's groups
	 * @throws Exception when the JACC handler or the user registry can not be set up
	 */
	public static void main(String[] args) throws Exception {
		final String user = args[3];
		final List<String> groups = Arrays.asList(args).subList(4, args.length);

		// the caller's subject, as the server's JACC layer holds it
		final WSCredential cred = new WSCredential() {
			/** @see com.ibm.websphere.security.cred.WSCredential#getAccessId() */
			public String getAccessId() {
				return user;
			}
			/** @see com.ibm.websphere.security.cred.WSCredential#getSecurityName() */
			public String getSecurityName() {
				return user;
			}
			/** @see com.ibm.websphere.security.cred.WSCredential#getUniqueSecurityName() */
			public String getUniqueSecurityName() {
				return user;
			}
		};
		PolicyContext.registerHandler(SUBJECT_KEY, new PolicyContextHandler() {
			/** @see javax.security.jacc.PolicyContextHandler#getContext(java.lang.String, java.lang.Object) */
			public Object getContext(String key, Object data) {
				javax.security.auth.Subject subject = new javax.security.auth.Subject();
				subject.getPublicCredentials().add(cred);
				return subject;
			}
			/** @see javax.security.jacc.PolicyContextHandler#getKeys() */
			public String[] getKeys() {
				return new String[] {SUBJECT_KEY};
			}
			/** @see javax.security.jacc.PolicyContextHandler#supports(java.lang.String) */
			public boolean supports(String key) {
				return SUBJECT_KEY.equals(key);
			}
		}, true);

		// the server's user registry, knowing this user only
		new InitialContext().rebind("UserRegistry", new UserRegistry() {
			/** @see com.ibm.websphere.security.UserRegistry#getUniqueGroupIds(java.lang.String) */
			public List<String> getUniqueGroupIds(String uniqueUserId) throws EntryNotFoundException {
				if (!user.equals(uniqueUserId)) {
					throw new EntryNotFoundException(uniqueUserId);
				}
				return groups;
			}
		});

		RTSSAuthzProvider provider = new RTSSAuthzProvider();
		SubjectAttributeHandler handler = new SubjectAttributeHandler();
		Subject subject = new Subject("urn:oasis:names:tc:xacml:1.0:subject-category:access-subject");
		for (Attribute attribute : handler.getSubjectIds()) {
			subject.addAttribute(attribute);
		}
		for (Attribute attribute : handler.getGroupIds()) {
			subject.addAttribute(attribute);
		}

		Request request = new Request(args[1], args[2]);
		request.addSubject(subject);
		Response response = provider.evaluate(request, args[0]);
		System.out.println("decision: " + (response == null ? "none" : response.getDecision()));

		Request entitlementRequest = new Request(args[1], null);
		entitlementRequest.addSubject(subject);
		EntitlementResponse entitlements =
			provider.getEntitlements(new EntitlementRequest(entitlementRequest), args[0]);
		System.out.println("entitled actions: " + (entitlements == null ? "none" : entitlements.getActions()));
	}
}
