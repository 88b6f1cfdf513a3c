/*
 * Maps the GS integer for a company address kind, 0 to INVOICE and 1 to POST; other numbers throw
 * IllegalArgumentException.
 */
package com.belvivo.core.data;

public enum  CompanyAddressType {
	INVOICE,
	POST;


	public static CompanyAddressType fromGsNumber(final int csnumber) {
		switch (csnumber) {
			case 0:
				return INVOICE;
			case 1:
				return POST;
			default:
				throw new IllegalArgumentException("Unsupported GS int value '" + csnumber + "' for company address type.");
		}
	}
}
