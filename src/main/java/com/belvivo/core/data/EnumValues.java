package com.belvivo.core.data;

/**
 * Full names of hard-coded enum values.
 */
public final class EnumValues {

	/**
	 * Values are full names in the form "<enum type> - <value>", for example "JournalType - Call".
	 */
	public static final class JournalType {
		public static final String CALL = "JournalType - Call";
	}
}
