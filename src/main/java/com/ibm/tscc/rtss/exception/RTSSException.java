package com.ibm.tscc.rtss.exception;

/**
 * Failure of a Runtime Security Services call.
 */
public class RTSSException extends Exception {

	/** Generated serial ID */
	private static final long serialVersionUID = 4273154316722436910L;

	/**
	 * @param message what failed
	 */
	public RTSSException(String message) {
		super(message);
	}

	/**
	 * @param message what failed
	 * @param cause the exception that caused the failure
	 */
	public RTSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
