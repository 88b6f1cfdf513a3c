/*
 * Column mandatory state, converted to and from its exact server string in both directions.
 */
package com.belvivo.core.data;

public enum ColumnMandatoryType {
	NONE,
	MANDATORY,
	OPTIONAL,
	UNIQUE;

	/**
	 * fromString and toString read these same constants, so fromString(x.toString()) returns x for
	 * each value.
	 */
	private static final String NONE_STRING = "None";
	private static final String MANDATORY_STRING = "Mandatory";
	private static final String OPTIONAL_STRING = "Optional";
	private static final String UNIQUE_STRING = "Unique";


	public static ColumnMandatoryType fromString(final String typeString) {
		// Matching is case-sensitive; unknown text throws IllegalArgumentException, and null
		// throws NullPointerException from the string switch.
		switch (typeString) {
			case NONE_STRING:
				return NONE;
			case MANDATORY_STRING:
				return MANDATORY;
			case OPTIONAL_STRING:
				return OPTIONAL;
			case UNIQUE_STRING:
				return UNIQUE;
			default:
				throw new IllegalArgumentException("Unknown type named '" + typeString + "'.");
		}
	}


	@Override
	public String toString() {
		switch (this) {
			case NONE:
				return NONE_STRING;
			case MANDATORY:
				return MANDATORY_STRING;
			case OPTIONAL:
				return OPTIONAL_STRING;
			case UNIQUE:
				return UNIQUE_STRING;
			default:
				throw new IllegalArgumentException("Unknown type enum value '" + this + "'.");
		}
	}
}
