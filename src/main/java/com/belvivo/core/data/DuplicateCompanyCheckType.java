/*
 * Turns the numeric global setting into a check mode through fromGsNumber, which accepts only 0, 1
 * and 2.
 */
package com.belvivo.core.data;

/**
 * Which company number the duplicity check compares, as chosen by the
 * CompanyDuplicityCheckEnabled global setting.
 */
public enum DuplicateCompanyCheckType {
	DISABLED,
	BY_IDENTIFICATION_NUMBER,
	BY_VAT_NUMBER;


	/**
	 * Maps 0 to DISABLED, 1 to BY_IDENTIFICATION_NUMBER and 2 to BY_VAT_NUMBER; any other number
	 * throws instead of falling back to a default.
	 */
	public static DuplicateCompanyCheckType fromGsNumber(final int gsNumber) {
		switch (gsNumber) {
			case 0:
				return DISABLED;
			case 1:
				return BY_IDENTIFICATION_NUMBER;
			case 2:
				return BY_VAT_NUMBER;
			default:
				// A new setting value needs its own case here, or reading it fails.
				throw new IllegalArgumentException("Unsupported GS int value '" + gsNumber + "' for duplicate company check type.");
		}
	}
}
