/*
 * Maps numeric field formats to codes 0 to 5 and back; both lookups throw
 * UnsupportedOperationException on unknown input.
 */
package com.belvivo.core.data;

public enum AdditionalFieldNumericFormat {
	NONE(0), DOUBLE(1), CURRENCY(2), INT(3), PERCENT(4), FILE_SIZE(5);


	public static AdditionalFieldNumericFormat fromString(final String format) {
		// Matching is case-sensitive, so "double" throws; a null format throws
		// NullPointerException from the string switch.
		switch (format) {
			case "None":
				return NONE;
			case "Double":
				return DOUBLE;
			case "Currency":
				return CURRENCY;
			case "Int":
				return INT;
			case "Percent":
				return PERCENT;
			case "FileSize":
				return FILE_SIZE;
			default:
				throw new UnsupportedOperationException(
					"Unsupported numeric af format '" + format + "'.");
		}
	}


	public static AdditionalFieldNumericFormat fromCode(final int code) {
		// Scans the six constants in turn, so code 4 returns PERCENT and code 6 throws.
		for (final AdditionalFieldNumericFormat format
			: AdditionalFieldNumericFormat.class.getEnumConstants()) {
			if (format.code == code) {
				return format;
			}
		}

		throw new UnsupportedOperationException(
			"Unsupported numeric af format code '" + code + "'.");
	}


	public int getCode() {
		return this.code;
	}


	AdditionalFieldNumericFormat(final int code) {
		this.code = code;
	}


	private final int code;
}
