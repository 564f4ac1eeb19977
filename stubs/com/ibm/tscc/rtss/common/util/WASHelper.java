// Stand-in for the product's helper that asks the WebSphere server where it runs; no server runs
// here, so the cell, node, server and version are read from system properties (null when unset).
package com.ibm.tscc.rtss.common.util;

/**
 * Names the server that this process runs in.
 */
public class WASHelper {

	/**
	 * @return the cell name, from the system property was.cell
	 */
	public static String getCellName() {
		return System.getProperty("was.cell");
	}

	/**
	 * @return the node name, from the system property was.node
	 */
	public static String getNodeName() {
		return System.getProperty("was.node");
	}

	/**
	 * @return the server name, from the system property was.server
	 */
	public static String getServerName() {
		return System.getProperty("was.server");
	}

	/**
	 * @return the server version, from the system property was.version
	 */
	public static String getVersionString() {
		return System.getProperty("was.version");
	}
}
