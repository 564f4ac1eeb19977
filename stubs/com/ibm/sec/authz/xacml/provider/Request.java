// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.sec.authz.xacml.provider;

import java.util.ArrayList;
import java.util.List;

/**
 * An XACML request: subjects, a resource and an action.
 */
public class Request {

	/** Resource id */
	private String _resourceId;

	/** Action id */
	private String _actionId;

	/** Subjects of the request */
	private List<Subject> _subjects = new ArrayList<Subject>();

	/**
	 * @param resourceId the resource id
	 * @param actionId the action id
	 */
	public Request(String resourceId, String actionId) {
		_resourceId = resourceId;
		_actionId = actionId;
	}

	/**
	 * @param subject the subject to add
	 */
	public void addSubject(Subject subject) {
		_subjects.add(subject);
	}

	/**
	 * @return the subjects of the request
	 */
	public List<Subject> getSubjects() {
		return _subjects;
	}

	/**
	 * @return the resource id
	 */
	public String getResourceId() {
		return _resourceId;
	}

	/**
	 * @return the action id
	 */
	public String getActionId() {
		return _actionId;
	}
}
