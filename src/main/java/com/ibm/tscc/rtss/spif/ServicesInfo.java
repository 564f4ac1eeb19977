package com.ibm.tscc.rtss.spif;

/**
 * Describes the runtime that the services run in.
 */
public class ServicesInfo {

	/** Product id of the runtime */
	private String _id;

	/** True when the runtime is embedded in the calling process */
	private boolean _embedded = false;

	/**
	 * @param id the product id of the runtime
	 */
	public ServicesInfo(String id) {
		_id = id;
	}

	/**
	 * @param embedded true when the runtime is embedded in the calling process
	 */
	public void setEmbedded(boolean embedded) {
		_embedded = embedded;
	}
}
