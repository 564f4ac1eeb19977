package com.ibm.tscc.pep.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.sec.authz.xacml.provider.Attribute;
import com.ibm.sec.authz.xacml.provider.EntitlementRequest;
import com.ibm.sec.authz.xacml.provider.Request;
import com.ibm.sec.authz.xacml.provider.Subject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Decisions and entitlements of the provider, decided from a policy file.
 */
public class RTSSAuthzProviderTest {

	/** Folder of the policy files */
	@Rule
	public TemporaryFolder _policyDir = new TemporaryFolder();

	/** The provider under test */
	private RTSSAuthzProvider _provider;

	/**
	 * Writes the policy of context "payroll" and starts the provider.
	 * 
	 * @throws IOException when the policy can not be written
	 */
	@Before
	public void setUp() throws IOException {
		// The stub engine reads the policy of a context from the file named after it in
		// rtss.policy.dir, so "payroll" here must match the context id the cases pass.
		FileWriter writer = new FileWriter(new File(_policyDir.getRoot(), "payroll.properties"));
		// Managers may only view, and payroll may only edit. The entitlement case relies on
		// managers not getting "edit".
		writer.write("/payroll/report#view=cn=managers,o=acme\n/payroll/report#edit=cn=payroll,o=acme\n");
		writer.close();
		System.setProperty("rtss.policy.dir", _policyDir.getRoot().getPath());
		// These three names must match the cell/node/server part of the requesting-machine value
		// that evaluateAddsRequestingMachine expects.
		System.setProperty("was.cell", "cell1");
		System.setProperty("was.node", "node1");
		System.setProperty("was.server", "server1");
		_provider = new RTSSAuthzProvider();
	}

	/**
	 * @param action the action, or null for an entitlement request
	 * @param group the group the caller belongs to
	 * @return a request for /payroll/report by a caller of that group
	 */
	private Request request(String action, String group) {
		Subject subject = new Subject("urn:oasis:names:tc:xacml:1.0:subject-category:access-subject");
		subject.addAttribute(new Attribute("urn:oasis:names:tc:xacml:1.0:subject:group-id",
				"http://www.w3.org/2001/XMLSchema#string", group));
		// A null action is only meant for requests wrapped in an EntitlementRequest.
		Request request = new Request("/payroll/report", action);
		request.addSubject(subject);
		return request;
	}

	/** A listed group is permitted, another is denied. */
	@Test
	public void evaluatePermitsListedGroupOnly() {
		assertEquals("Permit", _provider.evaluate(request("view", "cn=managers,o=acme"), "payroll").getDecision());
		assertEquals("Deny", _provider.evaluate(request("view", "cn=staff,o=acme"), "payroll").getDecision());
	}

	/** Evaluate adds the requesting machine's subject to the request. */
	@Test
	public void evaluateAddsRequestingMachine() {
		Request request = request("view", "cn=managers,o=acme");
		_provider.evaluate(request, "payroll");
		// Index 1, because the caller's subject was added first and sits at 0.
		Subject machine = request.getSubjects().get(1);
		assertEquals("urn:oasis:names:tc:xacml:1.0:subject-category:requesting-machine", machine.getCategory());
		assertEquals("Example Vendor Tivoli Runtime Security Services Client@ cell1/node1/server1",
				machine.getAttributes().get(0).getValue());
	}

	/** The entitlements are the permitted actions of the resource. */
	@Test
	public void getEntitlementsListsPermittedActions() {
		// "edit" is listed for cn=payroll only, so a manager is entitled to "view" alone.
		assertEquals(Arrays.asList("view"), _provider.getEntitlements(
				new EntitlementRequest(request(null, "cn=managers,o=acme")), "payroll").getActions());
	}

	/** A context with no policy file gives no decision. */
	@Test
	public void contextWithoutPolicyGivesNull() {
		// With no policy file, the stub engine throws RTSSException, and the provider is expected
		// to give null rather than pass the exception on.
		assertNull(_provider.evaluate(request("view", "cn=managers,o=acme"), "nosuch"));
		assertNull(_provider.getEntitlements(new EntitlementRequest(request(null, "cn=managers,o=acme")), "nosuch"));
	}
}
