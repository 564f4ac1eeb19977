package com.ibm.tscc.pep.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.sec.authz.xacml.datatypes.X500Name;
import com.ibm.sec.authz.xacml.provider.Attribute;
import com.ibm.websphere.security.EntryNotFoundException;
import com.ibm.websphere.security.UserRegistry;
import com.ibm.websphere.security.cred.WSCredential;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.security.auth.login.CredentialExpiredException;
import javax.security.jacc.PolicyContext;
import javax.security.jacc.PolicyContextHandler;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Subject and group attributes of the caller, from the JACC container subject and the user registry.
 */
public class SubjectAttributeHandlerTest {

	/** JACC key of the caller's subject */
	private static final String SUBJECT_KEY = "javax.security.auth.Subject.container";

	/** The subject that the JACC handler returns */
	private static Subject _subject;

	/** How often the registry was asked */
	private static int _registryCalls;

	/**
	 * Registers the JACC handler and binds the user registry, as the server does.
	 * 
	 * @throws Exception when either can not be set up
	 */
	@BeforeClass
	public static void setUpServer() throws Exception {
		// The true argument replaces a handler already registered under the key, so a second run
		// in the same JVM does not throw PolicyContextException.
		PolicyContext.registerHandler(SUBJECT_KEY, new PolicyContextHandler() {
			/** @see javax.security.jacc.PolicyContextHandler#getContext(java.lang.String, java.lang.Object) */
			public Object getContext(String key, Object data) {
				// This reads the static field at call time, so each case sets its caller before it
				// asks the handler.
				return _subject;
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
		// rebind, not bind, so a name already bound does not make the set-up fail.
		new InitialContext().rebind("UserRegistry", new UserRegistry() {
			/** @see com.ibm.websphere.security.UserRegistry#getUniqueGroupIds(java.lang.String) */
			public List<String> getUniqueGroupIds(String uniqueUserId) throws EntryNotFoundException {
				// Counted so that groupsCachedUntilRefresh can tell a cached answer from a fresh
				// one.
				_registryCalls++;
				if (!"uid=alice,o=acme".equals(uniqueUserId)) {
					// Any user but alice is unknown, which unknownUserGivesNoGroups relies on.
					throw new EntryNotFoundException(uniqueUserId);
				}
				return Arrays.asList("cn=managers,o=acme");
			}
		});
	}

	/** Starts each case with no caller and an unasked registry. */
	@Before
	public void setUp() {
		// The state is static and shared by all cases, so it is reset here to keep one case's
		// caller and count out of the next.
		_subject = null;
		_registryCalls = 0;
	}

	/**
	 * Makes the caller one whose credential has the given unique security name.
	 * 
	 * @param name the unique security name, or null for an expired credential
	 */
	private static void caller(final String name) {
		_subject = new Subject();
		_subject.getPublicCredentials().add(new WSCredential() {
			/** @see com.ibm.websphere.security.cred.WSCredential#getAccessId() */
			public String getAccessId() {
				return name;
			}
			/** @see com.ibm.websphere.security.cred.WSCredential#getSecurityName() */
			public String getSecurityName() {
				return name;
			}
			/** @see com.ibm.websphere.security.cred.WSCredential#getUniqueSecurityName() */
			public String getUniqueSecurityName() throws CredentialExpiredException {
				// Only the unique security name fails for a null name; the other getters just
				// return null.
				if (name == null) {
					throw new CredentialExpiredException("expired");
				}
				return name;
			}
		});
	}

	/**
	 * @param attributes the attributes
	 * @return their values as strings
	 */
	private static List<String> values(List<Attribute> attributes) {
		List<String> values = new ArrayList<String>();
		for (Attribute attribute : attributes) {
			// String.valueOf lets X500Name values be compared with plain strings through their
			// toString.
			values.add(String.valueOf(attribute.getValue()));
		}
		return values;
	}

	/** An X.500 name gives a string and an x500Name subject-id, a plain name only the string one. */
	@Test
	public void subjectIdsOfX500AndPlainNames() {
		caller("uid=alice,o=acme");
		List<Attribute> ids = new SubjectAttributeHandler().getSubjectIds();
		// The same name twice: first as a string, then as an X500Name.
		assertEquals(Arrays.asList("uid=alice,o=acme", "uid=alice,o=acme"), values(ids));
		assertEquals("urn:oasis:names:tc:xacml:1.0:subject:subject-id", ids.get(1).getId());
		assertTrue(ids.get(1).getValue() instanceof X500Name);
		// "alice" is not a valid X.500 name, so no x500Name subject-id comes with it.
		caller("alice");
		assertEquals(Arrays.asList("alice"), values(new SubjectAttributeHandler().getSubjectIds()));
	}

	/** No container subject, or an expired credential, gives no subject-ids. */
	@Test
	public void noSubjectOrExpiredCredentialGivesNoIds() {
		// setUp left no subject, so the JACC handler returns null here.
		assertTrue(new SubjectAttributeHandler().getSubjectIds().isEmpty());
		caller(null);
		assertTrue(new SubjectAttributeHandler().getSubjectIds().isEmpty());
	}

	/** The registry's groups come back as string and x500Name group-ids. */
	@Test
	public void groupIdsFromRegistry() {
		caller("uid=alice,o=acme");
		List<Attribute> groups = new SubjectAttributeHandler().getGroupIds();
		assertEquals(Arrays.asList("cn=managers,o=acme", "cn=managers,o=acme"), values(groups));
		assertEquals("urn:oasis:names:tc:xacml:1.0:subject:group-id", groups.get(0).getId());
		assertTrue(groups.get(1).getValue() instanceof X500Name);
	}

	/** A user the registry does not know has no groups. */
	@Test
	public void unknownUserGivesNoGroups() {
		caller("uid=mallory,o=acme");
		assertTrue(new SubjectAttributeHandler().getGroupIds().isEmpty());
	}

	/** With no registry bound, the caller has no groups. */
	@Test
	public void noRegistryGivesNoGroups() throws Exception {
		InitialContext context = new InitialContext();
		// Kept so that the finally block can bind it again; otherwise later cases would run with
		// no registry.
		Object registry = context.lookup("UserRegistry");
		context.unbind("UserRegistry");
		try {
			caller("uid=alice,o=acme");
			assertTrue(new SubjectAttributeHandler().getGroupIds().isEmpty());
		} finally {
			context.rebind("UserRegistry", registry);
		}
	}

	/** The registry is asked once per user until refresh, and again after it. */
	@Test
	public void groupsCachedUntilRefresh() {
		caller("uid=alice,o=acme");
		SubjectAttributeHandler handler = new SubjectAttributeHandler();
		handler.getGroupIds();
		// The second call must be answered from the cache, leaving the count at 1.
		handler.getGroupIds();
		assertEquals(1, _registryCalls);
		handler.refresh();
		handler.getGroupIds();
		assertEquals(2, _registryCalls);
	}
}
