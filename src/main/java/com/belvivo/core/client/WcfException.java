/*
 * Carries the return code, the description and the full response of a WCF call that the service
 * answered with an error, so callers can branch on the code.
 */
package com.belvivo.core.client;

import com.belvivo.core.client.wcfresponses.ResponseBase;

/**
 * An application-level error: the service answered, but with a return code other than
 * rcSuccess.
 */
public final class WcfException extends Exception {

	private final String returnCode;

	private final String description;

	/**
	 * The whole response, so callers can read the fields of its concrete type. It is not
	 * serialized with the exception.
	 */
	private final transient ResponseBase response;

	public WcfException(String returnCode, String description, ResponseBase response) {
		// For example, rcLoginFailed without a description gives "The WCF service returned
		// 'rcLoginFailed'."; a description, when present, is added in quotes.
		super("The WCF service returned '" + returnCode + "'" + (description == null ? "." : " with description '" + description + "'."));

		this.returnCode = returnCode;
		this.description = description;
		// Because the field is transient, getResponse returns null on an exception restored by
		// Java deserialization.
		this.response = response;
	}

	public String getReturnCode() {
		return this.returnCode;
	}

	public String getDescription() {
		return this.description;
	}

	public ResponseBase getResponse() {
		return this.response;
	}
}
