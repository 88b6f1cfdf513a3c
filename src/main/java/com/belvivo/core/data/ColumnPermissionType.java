/*
 * Column permission level, converted to and from its exact server string in both directions.
 */
package com.belvivo.core.data;

public enum ColumnPermissionType {
	NONE,
	ALL,
	OWN,
	READONLY,
	INVISIBLE;

	/**
	 * Both methods share these constants, so fromString(x.toString()) returns x for each of the
	 * five values.
	 */
	private static final String NONE_STRING = "None";
	private static final String ALL_STRING = "All";
	private static final String OWN_STRING = "Own";
	private static final String READONLY_STRING = "Readonly";
	private static final String INVISIBLE_STRING = "Invisible";


	public static ColumnPermissionType fromString(final String typeString) {
		// Matching is exact: "ReadOnly" throws IllegalArgumentException where "Readonly" returns
		// READONLY, and null throws NullPointerException.
		switch (typeString) {
			case NONE_STRING:
				return NONE;
			case ALL_STRING:
				return ALL;
			case OWN_STRING:
				return OWN;
			case READONLY_STRING:
				return READONLY;
			case INVISIBLE_STRING:
				return INVISIBLE;
			default:
				throw new IllegalArgumentException("Unknown  type named '" + typeString + "'.");
		}
	}


	/**
	 * Overriding toString makes concatenation and logging print the server form, e.g. READONLY
	 * prints Readonly.
	 */
	@Override
	public String toString() {
		switch (this) {
			case NONE:
				return NONE_STRING;
			case ALL:
				return ALL_STRING;
			case OWN:
				return OWN_STRING;
			case READONLY:
				return READONLY_STRING;
			case INVISIBLE:
				return INVISIBLE_STRING;
			default:
				throw new IllegalArgumentException("Unknown type enum value '" + this + "'.");
		}
	}
}
