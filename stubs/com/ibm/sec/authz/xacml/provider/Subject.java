// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.sec.authz.xacml.provider;

import java.util.ArrayList;
import java.util.List;

/**
 * An XACML subject: a category and its attributes.
 */
public class Subject {

	/** Subject category */
	private String _category;

	/** Attributes of the subject */
	private List<Attribute> _attributes = new ArrayList<Attribute>();

	/**
	 * @param category the subject category
	 */
	public Subject(String category) {
		_category = category;
	}

	/**
	 * @param attribute the attribute to add
	 */
	public void addAttribute(Attribute attribute) {
		_attributes.add(attribute);
	}

	/**
	 * @return the subject category
	 */
	public String getCategory() {
		return _category;
	}

	/**
	 * @return the attributes of the subject
	 */
	public List<Attribute> getAttributes() {
		return _attributes;
	}
}
