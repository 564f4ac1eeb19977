// Stand-in for the class of the same name in the WebSphere application server, the host that
// loads this provider; the server can not be had here, so this holds only what the project calls.
package com.ibm.sec.authz.xacml.provider;

/**
 * An XACML attribute: id, data type and value.
 */
public class Attribute {

	/** Attribute id */
	private String _id;

	/** Data type */
	private String _dataType;

	/** Value */
	private Object _value;

	/**
	 * @param id the attribute id
	 * @param dataType the data type
	 * @param value the value
	 */
	public Attribute(String id, String dataType, Object value) {
		_id = id;
		_dataType = dataType;
		_value = value;
	}

	/**
	 * @return the attribute id
	 */
	public String getId() {
		return _id;
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return _value;
	}
}
