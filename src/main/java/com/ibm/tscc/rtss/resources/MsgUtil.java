package com.ibm.tscc.rtss.resources;

import java.util.ResourceBundle;

/**
 * Looks up the product's translated messages.
 */
public class MsgUtil {

	/**
	 * Returns a message of a resource bundle.
	 * 
	 * @param bundleName the class name of the resource bundle
	 * @param key the key of the message
	 * @return the message
	 */
	public static String getString(String bundleName, String key) {
		return ResourceBundle.getBundle(bundleName).getString(key);
	}
}
