/*
 * Supplies the texts of the policy enforcement point's four log messages as a ListResourceBundle,
 * read by message key through getContents.
 */
package com.ibm.tscc.rtss.i18n.msgs;

import java.util.ListResourceBundle;

/**
 * Messages logged by the policy enforcement point.
 */
public class SecurityPEPMessages extends ListResourceBundle {

	/** The messages by key */
	private static final Object[][] _contents = {
		{"PEP_SUBJECT_CRED_EXCEPTION", "The credential of the subject could not be read."},
		{"PEP_QUERY_CXT_EXCEPTION", "The security context or the user registry could not be queried."},
		{"PEP_CLOSE_JNDI_WARNING", "The naming context could not be closed."},
		{"ERROR_CREATING_AUDIT_SUBJECT", "The requesting machine subject for audit could not be created."}
	};

	/**
	 * @see java.util.ListResourceBundle#getContents()
	 */
	@Override
	protected Object[][] getContents() {
		// ListResourceBundle builds its lookup table from these key and text pairs, so a key not
		// listed here makes getString throw MissingResourceException.
		return _contents;
	}
}
