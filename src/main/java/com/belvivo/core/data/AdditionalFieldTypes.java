/*
 * Short codes for additional field kinds, plus a check of which codes count as supported.
 */
package com.belvivo.core.data;

public final class AdditionalFieldTypes {
	public static final short COMBO_BOX = 1;
	public static final short NUMERIC_BOX = 2;
	public static final short RELATION = 3;
	public static final short CHECK_BOX = 4;
	public static final short LINK_TEXT_BOX = 5;
	public static final short TEXT_BOX = 0;
	public static final short DATE_EDIT = 6;
	public static final short MEMO_BOX = 7;
	public static final short MULTI_SELECT_CHECK_BOX = 8;

	/**
	 * Does af value supported and is not some technical one?
	 */
	public static boolean isSupported(final short afValue, final boolean isRealCheckbox) {
		// Because && binds tighter than ||, codes 0 to 7 pass, 8 passes only when isRealCheckbox
		// is true, and negatives or 9 and above fail.
		return afValue >= 0 && afValue <= MEMO_BOX || afValue == MULTI_SELECT_CHECK_BOX && isRealCheckbox;
	}
}
